package com.lorlator.appl.course.learningspace;

/**
 * The actions of the {@link ResourcePage}.
 */
public enum ResourceAction implements PageAction<ResourcePage> {
    VIEW_RESOURCE;

    @Override
    public void perform(final ResourcePage page) {
        page.show();
    }
}
