package com.lorlator.api.rest.course.dto;

import lombok.Data;

/** The body of an enrollment request: the session to enroll in. */
@Data
public class EnrollRequestBody {
    private String sessionId;
}
