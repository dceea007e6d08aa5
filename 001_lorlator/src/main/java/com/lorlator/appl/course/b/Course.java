package com.lorlator.appl.course.b;

/** The course that an import creates or updates. */
public final class Course
{
}
