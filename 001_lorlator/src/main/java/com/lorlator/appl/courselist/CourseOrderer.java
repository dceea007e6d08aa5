package com.lorlator.appl.courselist;

/** Orders a learner's course list; owner of its course comparator. */
class CourseOrderer {
}
