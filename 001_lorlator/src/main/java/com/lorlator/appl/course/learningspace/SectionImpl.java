package com.lorlator.appl.course.learningspace;

/**
 * The actions of the transcript page ({@link ProfileListMapper}).
 */
public enum SectionImpl implements PageAction<ProfileListMapper> {
    VIEW;

    @Override
    public void perform(final ProfileListMapper page) {
        page.show();
    }
}
