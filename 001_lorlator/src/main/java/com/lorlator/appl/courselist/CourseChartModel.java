package com.lorlator.appl.courselist;

/** The table model of a course's charges; owner of its columns. */
class CourseChartModel {
}
