package com.lorlator.dao.appl.course;

/** The stored record of the course that an import creates or updates. */
public final class CourseRecord
{
}
