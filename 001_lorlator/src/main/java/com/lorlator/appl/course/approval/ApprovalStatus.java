package com.lorlator.appl.course.approval;

/** The states of an approval queue step; each is stored under its code. */
public enum ApprovalStatus {
    SUSPENDED,
    CANCELED,
    CLOSED,
    WAIVED,
    DEFERRED,
    REFUSED,
    ANSWERED;

    /** The state's stored code. */
    public final String code = name();

    /** The state of the code, or null. */
    public static ApprovalStatus fromCode(final String code) {
        for (final ApprovalStatus status : values()) {
            if (status.code.equals(code)) {
                return status;
            }
        }
        return null;
    }
}
