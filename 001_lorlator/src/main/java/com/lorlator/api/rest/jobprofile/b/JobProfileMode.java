package com.lorlator.api.rest.jobprofile.b;

/** Which job profiles a list shows: those the user holds, those the user doesn't hold, or both. */
public enum JobProfileMode {
    ASSOCIATED,
    UNASSOCIATED,
    ALL
}
