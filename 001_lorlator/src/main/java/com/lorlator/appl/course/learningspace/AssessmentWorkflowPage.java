package com.lorlator.appl.course.learningspace;

import com.lorlator.appl.AppArea;
import com.lorlator.transaction.TransactionContext;

/**
 * The page of the learner's assessment workflows.
 */
public class AssessmentWorkflowPage extends LearningSpacePage {

    public AssessmentWorkflowPage(final TransactionContext context, final AppArea area) {
        super(context, area);
    }

    /** The action that shows the page. */
    public PageAction<AssessmentWorkflowPage> getViewAction() {
        return LearningSpacePage::show;
    }
}
