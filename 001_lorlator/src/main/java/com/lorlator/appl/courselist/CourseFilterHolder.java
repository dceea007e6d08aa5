package com.lorlator.appl.courselist;

/** Holds the filters of a learner's course list; owner of its course predicates. */
class CourseFilterHolder {
}
