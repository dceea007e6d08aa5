package com.lorlator.appl.question;

import java.util.Locale;

import com.lorlator.util.LocaleBundles;

/**
 * The statuses a question can be filtered by: each has its stored code, whether it is still pending (not yet
 * published) or published, and the message key of its label.
 */
public enum QuestionFilter {
    Q_ALL("ALL", false, false),
    Q_WORK_IN_PROGRESS("WORK_IN_PROGRESS", true, false),
    Q_UNDER_REVIEW("UNDER_REVIEW", true, false),
    Q_REVIEWED("REVIEWED", true, false),
    Q_APPROVED("APPROVED", false, true),
    Q_ACTIVE("ACTIVE", false, true),
    Q_RETIRED("RETIRED", false, false),
    Q_NO_DEFAULT("NO_DEFAULT", false, false);

    private final String code;
    private final boolean pending;
    private final boolean published;

    QuestionFilter(String code, boolean pending, boolean published) {
        this.code = code;
        this.pending = pending;
        this.published = published;
    }

    /** The value of the status's option. */
    public String getValue() {
        return code;
    }

    public String getLabel(Locale locale) {
        return LocaleBundles.getString("question.status." + code.toLowerCase(Locale.ROOT), locale);
    }

    public boolean isPending() {
        return pending;
    }

    public boolean isPublished() {
        return published;
    }

    /** The status of the code; {@link #Q_NO_DEFAULT} for an unknown one. */
    public static QuestionFilter fromCode(String code) {
        for (QuestionFilter filter : values()) {
            if (filter.code.equals(code)) {
                return filter;
            }
        }
        return Q_NO_DEFAULT;
    }
}
