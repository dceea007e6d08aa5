package com.lorlator.access.control.model.role;

/** Kind of role an administrator's organization scope belongs to. */
public enum RoleType {
    DEFAULT
}
