package com.lorlator.appl.course.learningspace;

/**
 * The actions of the {@link ContactPage}.
 */
public enum ContactAction implements PageAction<ContactPage> {
    VIEW_LEARNING_GROUP_USERS,
    VIEW_INSTRUCTORS;

    @Override
    public void perform(final ContactPage page) {
        page.show();
    }
}
