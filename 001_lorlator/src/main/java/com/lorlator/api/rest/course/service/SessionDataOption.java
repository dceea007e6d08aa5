package com.lorlator.api.rest.course.service;

/** The parts of a session that a REST response includes. */
public enum SessionDataOption {
    CLASS_SCHEDULE,
    ENROLLMENT_AVAILABILITY
}
