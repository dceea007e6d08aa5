package com.lorlator.appl.course.learningspace;

import com.lorlator.appl.AppArea;
import com.lorlator.transaction.TransactionContext;

/**
 * The page of the resources of the learner's courses.
 */
public class ResourcePage extends LearningSpacePage {

    public ResourcePage(final TransactionContext context, final AppArea area) {
        super(context, area);
    }
}
