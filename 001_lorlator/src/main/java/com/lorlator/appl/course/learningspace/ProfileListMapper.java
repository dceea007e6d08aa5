package com.lorlator.appl.course.learningspace;

import com.lorlator.A.values.StringParam;
import com.lorlator.appl.AppArea;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.PageContext;

/**
 * The page of the learner's transcript.
 */
public class ProfileListMapper extends LearningSpacePage {

    public ProfileListMapper(final TransactionContext context, final AppArea area) {
        super(context, area);
    }

    /** Writes the learner's active transcript records: the course, the status and the completion date. */
    @Override
    public void display(final PageContext page) {
        writeLearnerRows(page, "SELECT COALESCE(o.title, t.COURSE_ID), t.STATUS, t.COMPLETION_DATE FROM TRANSCRIPT t"
                + " LEFT JOIN course_offering o ON o.id = t.COURSE_ID WHERE t.USER_ID = ? AND t.ACTIVE = ?"
                + " ORDER BY t.REGISTRATION_DATE, t.ENROLLMENT_ID", new StringParam("Y"));
    }
}
