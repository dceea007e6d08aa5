package com.lorlator.appl.courselist;

/** The source of a list's catalog items; owner of the functions that give an item's code and title. */
class CourseItemSource {
}
