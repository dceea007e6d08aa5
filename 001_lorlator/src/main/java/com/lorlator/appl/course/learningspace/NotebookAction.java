package com.lorlator.appl.course.learningspace;

/**
 * The actions of the {@link NotebookPage}.
 */
public enum NotebookAction implements PageAction<NotebookPage> {
    VIEW;

    @Override
    public void perform(final NotebookPage page) {
        page.show();
    }
}
