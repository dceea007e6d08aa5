package com.lorlator.appl.course.learningspace;

import com.lorlator.appl.AppArea;
import com.lorlator.transaction.TransactionContext;

/**
 * The page of the learner's personal notebook.
 */
public class NotebookPage extends LearningSpacePage {

    public NotebookPage(final TransactionContext context, final AppArea area) {
        super(context, area);
    }
}
