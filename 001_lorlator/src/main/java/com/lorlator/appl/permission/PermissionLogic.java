package com.lorlator.appl.permission;

/** How a permission's conditions combine. */
public enum PermissionLogic {
    AND,
    OR
}
