package com.lorlator.appl.appraisal;

/** The kinds of section an appraisal form holds; each kind has its own section class. */
public enum ScreenType {
    SIGN_OFF,
    CAREER_DEVELOPMENT,
    FUTURE_OBJECTIVES,
    PAST_ACHIEVEMENTS,
    PAST_COMPETENCY,
    SUCCESSION_PLANNING,
    GOAL_RESULTS
}
