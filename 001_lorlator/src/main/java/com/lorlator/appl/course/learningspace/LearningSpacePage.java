package com.lorlator.appl.course.learningspace;

import com.lorlator.appl.AppArea;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.ContextView;

/**
 * A page of a learner's space: the request it answers and the area it is shown in. Its actions
 * run on it; the view action shows it as the request's view.
 */
public abstract class LearningSpacePage implements ContextView {

    private final TransactionContext context;

    private final AppArea area;

    protected LearningSpacePage(final TransactionContext context, final AppArea area) {
        this.context = context;
        this.area = area;
    }

    public TransactionContext getContext() {
        return context;
    }

    public AppArea getArea() {
        return area;
    }

    /** Shows this page as the request's view. */
    public void show() {
        context.setView(this);
    }
}
