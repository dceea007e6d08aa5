package com.lorlator.appl.goal;

/**
 * The kinds of goal: organization goals and personal goals. Each opens in its transaction, for the appraisee or (in
 * review) for the appraiser.
 */
public enum GoalCategory {
    ORG_GOAL("OrgGoal"),
    PERSONAL_GOAL("PersonalGoal");

    private final String code;

    GoalCategory(final String code) {
        this.code = code;
    }

    /** The code of the transaction that shows a goal of the kind. */
    public String action(final boolean appraiserView) {
        return actionFor(appraiserView, false);
    }

    /** The code of the transaction that edits a goal of the kind. */
    public String editAction(final boolean appraiserView) {
        return actionFor(appraiserView, true);
    }

    /** The code of the transaction that shows (or edits) a goal of the kind, for the appraiser or the appraisee. */
    public String actionFor(final boolean appraiserView, final boolean edit) {
        return (edit ? "Edit" : "View") + code + (appraiserView ? "Review" : "");
    }
}
