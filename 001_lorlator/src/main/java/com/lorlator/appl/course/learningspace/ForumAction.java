package com.lorlator.appl.course.learningspace;

/**
 * The actions of the {@link ForumPage}.
 */
public enum ForumAction implements PageAction<ForumPage> {
    VIEW_FORUM;

    @Override
    public void perform(final ForumPage page) {
        page.show();
    }
}
