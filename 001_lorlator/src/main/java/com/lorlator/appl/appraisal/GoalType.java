package com.lorlator.appl.appraisal;

import java.util.Locale;

/** The period whose goals a goal results page lists. */
public enum GoalType {
    WORKING_PERIOD,
    FUTURE_PERIOD,
    WORKING_AND_FUTURE_PERIOD;

    /** The type's code in requests and stored settings. */
    public String getCode() {
        return name();
    }

    /** The bundle key of the type's name. */
    public String getLabelKey() {
        return "appraisal.goal.type." + name().toLowerCase(Locale.ROOT);
    }

    /** The type of the code; WORKING_PERIOD where there is none. */
    public static GoalType fromCode(final String code) {
        for (final GoalType type : values()) {
            if (type.name().equals(code)) {
                return type;
            }
        }
        return WORKING_PERIOD;
    }

    /** Whether goals may be entered on a page of the type: it has one. */
    public static boolean allowsEntry(final GoalType type) {
        return type != null;
    }
}
