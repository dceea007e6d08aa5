package com.lorlator.access.control.model.scope;

/** Kind of organization scope. */
public enum ScopeType {
    DEFAULT
}
