package com.lorlator.txserver;

/** Saving a new user would exceed the number of users that the licence allows. */
public class LicenseTotalUsersLimitException extends Exception {

    private static final long serialVersionUID = 1L;

    public LicenseTotalUsersLimitException(final int limit) {
        super(String.valueOf(limit));
    }
}
