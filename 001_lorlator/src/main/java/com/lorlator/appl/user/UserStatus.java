package com.lorlator.appl.user;

import java.util.Locale;

/**
 * Status of a user account. The ordinal is the code stored in the database.
 */
public enum UserStatus {
    ACTIVE("Active"),
    LOCKED("Locked"),
    SUSPENDED("Suspended"),
    SYNCHRONIZED("Synchronized"),
    IN_APPROVAL("In approval"),
    SELF_REGISTRATION_USER_PEND_FOR_APPROVAL("Pending approval"),
    ACCOUNT_CLOSED("Account closed");

    private final String displayName;

    UserStatus(final String displayName) {
        this.displayName = displayName;
    }

    /** The status stored under the given code, or null if there is none. */
    public static UserStatus fromCode(final int code) {
        final UserStatus[] all = values();
        return code >= 0 && code < all.length ? all[code] : null;
    }

    public String getDisplayName(final Locale locale) {
        return displayName;
    }
}
