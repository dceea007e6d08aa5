package com.lorlator.aicc.model.status;

/** The status of a lesson (AICC). */
public enum LessonStatus {
    PASSED, COMPLETED, FAILED, INCOMPLETE, BROWSED, NOT_ATTEMPTED
}
