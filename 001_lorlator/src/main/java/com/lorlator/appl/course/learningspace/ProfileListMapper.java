package com.lorlator.appl.course.learningspace;

import com.lorlator.appl.AppArea;
import com.lorlator.transaction.TransactionContext;

/**
 * The page of the learner's transcript.
 */
public class ProfileListMapper extends LearningSpacePage {

    public ProfileListMapper(final TransactionContext context, final AppArea area) {
        super(context, area);
    }
}
