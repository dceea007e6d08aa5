package com.lorlator.mekp.common.messages;

import com.lorlator.appl.course.Course;

/** A course revision sent to a client, with its workflow state. */
public class CourseRevisionMessage {

    private final Course course;

    public CourseRevisionMessage(Course course) {
        this.course = course;
    }
}
