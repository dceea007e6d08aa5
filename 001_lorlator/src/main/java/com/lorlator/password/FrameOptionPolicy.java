package com.lorlator.password;

/**
 * Whether pages may be shown inside frames of other sites.
 */
public enum FrameOptionPolicy {
    ALLOW, SAMEORIGIN
}
