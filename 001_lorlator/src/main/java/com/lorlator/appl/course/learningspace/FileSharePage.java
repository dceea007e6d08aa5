package com.lorlator.appl.course.learningspace;

import com.lorlator.appl.AppArea;
import com.lorlator.transaction.TransactionContext;

/**
 * The page of the file share area of the learner's courses.
 */
public class FileSharePage extends LearningSpacePage {

    public FileSharePage(final TransactionContext context, final AppArea area) {
        super(context, area);
    }
}
