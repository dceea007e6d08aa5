package com.lorlator.appl.course.learningspace;

import com.lorlator.appl.AppArea;
import com.lorlator.transaction.TransactionContext;

/**
 * The page of the forums of the learner's courses.
 */
public class ForumPage extends LearningSpacePage {

    public ForumPage(final TransactionContext context, final AppArea area) {
        super(context, area);
    }
}
