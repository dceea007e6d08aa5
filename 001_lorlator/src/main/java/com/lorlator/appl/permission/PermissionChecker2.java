package com.lorlator.appl.permission;

import com.lorlator.appl.user.Assignment;
import com.lorlator.objects.ObjectType;

/** Checks which user attribute values the assignment may give a user. */
public class PermissionChecker2 {

    private final PermittedObjectPool pool;

    public PermissionChecker2(final PermittedObjectPool pool, final Assignment assignment) {
        this.pool = pool;
    }

    /** Whether the pool permits the attribute value. */
    public boolean isPermitted(final String value) {
        return pool.isVisible(ObjectType.USER_ATTRIBUTE_EXTENSION_VALUE, value);
    }
}
