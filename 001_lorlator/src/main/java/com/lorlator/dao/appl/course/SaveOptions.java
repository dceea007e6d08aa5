package com.lorlator.dao.appl.course;

/** How a course is saved; handed on to the save unchanged. */
public class SaveOptions {
}
