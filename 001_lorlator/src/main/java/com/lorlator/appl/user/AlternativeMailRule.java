package com.lorlator.appl.user;

/** What the user form does with the alternative e-mail address. */
public enum AlternativeMailRule {
    CHANGE,
    LEAVE,
    CHECK,
    REMOVE
}
