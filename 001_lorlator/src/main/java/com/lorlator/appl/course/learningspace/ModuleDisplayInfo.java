package com.lorlator.appl.course.learningspace;

import com.lorlator.appl.AppArea;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.PageContext;

/**
 * The page of the comments that the learner's peers made on the learner's modules.
 */
public class ModuleDisplayInfo extends LearningSpacePage {

    public ModuleDisplayInfo(final TransactionContext context, final AppArea area) {
        super(context, area);
    }

    /** Writes each peer's review of the learner's courses: the course, the rating and the text. */
    @Override
    public void display(final PageContext page) {
        writeLearnerRows(page, "SELECT o.title, c.rating, c.comment_text FROM peer_comment c JOIN course_offering o ON o.code = c.course_code"
                + " WHERE o.id IN (SELECT COURSE_ID FROM TRANSCRIPT WHERE USER_ID = ?) AND c.user_id <> ? ORDER BY o.title, c.id");
    }
}
