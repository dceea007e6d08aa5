package com.lorlator.mekp.host.handler;

import com.lorlator.appl.course.Course;

/** Readies a course revision for an offline client: a revision without a workflow state is sent with an empty one. */
class MekpRevisionPatcher {

    void patch(Course course) {
        if (course.getWorkflowState() == null) {
            course.setWorkflowState("");
        }
    }
}
