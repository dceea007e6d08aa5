package com.lorlator.appl.appraisal;

import java.util.List;

/** Builds a new section of a form, with its defaults, by its kind. */
public final class FormSections {

    private FormSections() {
    }

    /** A new section of the kind, titled, at its place in the form, worked on by the positions. */
    public static FormSection create(final ScreenType type, final String title, final int sequence, final List<Appraisee> appraisees) {
        switch (type) {
            case SIGN_OFF:
                return FinalComments.create(title, sequence, appraisees);
            case CAREER_DEVELOPMENT:
                return CareerDevelopmentSection.create(title, sequence, appraisees);
            case PAST_ACHIEVEMENTS:
                return PastAchievementSection.create(title, sequence, appraisees);
            case PAST_COMPETENCY:
                return PastCompetencySection.createDefault(title, sequence, appraisees);
            case FUTURE_OBJECTIVES:
                return ObjectivesSection.create(title, sequence, appraisees);
            case SUCCESSION_PLANNING:
                return new SuccessionPlanningSection(null, title, "", "", sequence, appraisees, RoleResolver.ALL, "", null,
                        new java.util.ArrayList<Answer>(), null, null);
            case GOAL_RESULTS:
                return new AppraisalGoalPage(title, "", "", "", sequence, appraisees, null, null);
            default:
                throw new IllegalArgumentException("No new section of the kind " + type);
        }
    }

    /** The form's sections in their order, each of its kind with its defaults, worked on by the positions. */
    public static AppraisalForm load(final java.sql.Connection connection, final String formId, final PositionLookup positions) {
        return new AppraisalForm(com.lorlator.A.values.QueryRunner.queryList("appraisalForm.sections", connection,
                "SELECT screen_type, title, sequence FROM appraisal_form_section WHERE form_id = ? ORDER BY sequence",
                rs -> create(ScreenType.valueOf(rs.getString(1)), rs.getString(2), rs.getInt(3), positions.getAppraisees()),
                new com.lorlator.A.values.StringParam(formId)), positions);
    }

    /** The section with the settings of the designer's request. */
    public static FormSection readSettings(final FormSection section, final com.lorlator.transaction.TransactionContext context,
            final ScaleCatalog scales, final PositionLookup positions) throws com.lorlator.appl.ApplicationException {
        return section.loadFrom(context, scales, positions);
    }
}
