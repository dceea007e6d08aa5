package com.lorlator.appl.appraisal;

/** The kinds of section an appraisal form holds; each kind has its own section class. */
public enum ScreenType {
    SIGN_OFF,
    CAREER_DEVELOPMENT,
    FUTURE_OBJECTIVES,
    PAST_ACHIEVEMENTS,
    PAST_COMPETENCY,
    SUCCESSION_PLANNING,
    GOAL_RESULTS,
    /** A question answered by one of its choices (the planning report reads these). */
    SINGLE_CHOICE,
    /** A question answered by free text (the planning report reads these). */
    FREE_TEXT;

    /** The kind's code in the stored forms. */
    public String getCode() {
        return name();
    }
}
