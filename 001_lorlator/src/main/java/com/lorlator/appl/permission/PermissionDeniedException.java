package com.lorlator.appl.permission;

/**
 * The user may not do what was asked.
 */
public class PermissionDeniedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public PermissionDeniedException() {
        super();
    }

    public PermissionDeniedException(final String message) {
        super(message);
    }

    /** The user may not reach the object of the type. */
    public PermissionDeniedException(final String userId, final String objectType, final String objectId) {
        super(userId + " may not reach " + objectType + " " + objectId);
    }
}
