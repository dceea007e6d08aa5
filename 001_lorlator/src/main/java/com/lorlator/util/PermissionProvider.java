package com.lorlator.util;

import com.lorlator.appl.permission.PermissionSet;
import com.lorlator.core.ServerContext;

import java.sql.Connection;

/** Gives the permissions of an assignment, and checks its access to repository paths and course resources. */
public class PermissionProvider {

    private final String assignmentId;

    public PermissionProvider(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    PermissionSet resolvePermissions(Connection connection) {
        return new PermissionSet(assignmentId);
    }

    /** Whether the assignment may open the repository path or course resource. */
    public boolean canAccess(Connection connection, String path, ServerContext context) {
        return new ResourceAccessCheck(path, context, this).perform(connection);
    }
}
