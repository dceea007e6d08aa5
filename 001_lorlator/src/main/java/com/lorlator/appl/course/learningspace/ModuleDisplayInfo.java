package com.lorlator.appl.course.learningspace;

import com.lorlator.appl.AppArea;
import com.lorlator.transaction.TransactionContext;

/**
 * The page of the comments that the learner's peers made on the learner's modules.
 */
public class ModuleDisplayInfo extends LearningSpacePage {

    public ModuleDisplayInfo(final TransactionContext context, final AppArea area) {
        super(context, area);
    }
}
