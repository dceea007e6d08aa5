package com.lorlator.appl.course.approval;

/** The states of an approval queue step; each is stored under its code. */
public enum ApprovalStatus {
    SUSPENDED,
    CANCELED,
    CLOSED,
    WAIVED,
    DEFERRED,
    REFUSED,
    ANSWERED,
    IN_PROCESS;

    /** Each state as a filter option: its code and its name. */
    public static final com.google.common.base.Function<ApprovalStatus, com.lorlator.util.Pair<String, com.lorlator.util.Localizable>> TO_DISPLAY_LABEL =
            status -> com.lorlator.util.Pair.<String, com.lorlator.util.Localizable>of(status.code, new com.lorlator.util.FixedLocalizable(status.name()));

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
