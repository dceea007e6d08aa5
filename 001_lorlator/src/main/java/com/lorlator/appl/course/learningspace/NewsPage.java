package com.lorlator.appl.course.learningspace;

import com.lorlator.appl.AppArea;
import com.lorlator.transaction.TransactionContext;

/**
 * The page of the news of the learner's courses.
 */
public class NewsPage extends LearningSpacePage {

    public NewsPage(final TransactionContext context, final AppArea area) {
        super(context, area);
    }

    /** The action that shows the page. */
    public PageAction<NewsPage> getViewAction() {
        return LearningSpacePage::show;
    }
}
