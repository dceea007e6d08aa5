package com.lorlator.appl.course.learningspace;

import com.lorlator.appl.AppArea;
import com.lorlator.transaction.TransactionContext;

/**
 * The page of the learner's certifications.
 */
public class CertificationPage extends LearningSpacePage {

    public CertificationPage(final TransactionContext context, final AppArea area) {
        super(context, area);
    }
}
