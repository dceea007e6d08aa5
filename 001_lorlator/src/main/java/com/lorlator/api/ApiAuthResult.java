package com.lorlator.api;

/**
 * Who an API request's credentials belong to.
 */
public final class ApiAuthResult {

    public final String assignmentId;
    public final String userId;

    public ApiAuthResult(String assignmentId, String userId) {
        this.assignmentId = assignmentId;
        this.userId = userId;
    }
}
