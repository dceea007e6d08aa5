package com.lorlator.appl.course.learningspace;

/**
 * The actions of the {@link CertificationPage}.
 */
public enum CertificationAction implements PageAction<CertificationPage> {
    VIEW;

    @Override
    public void perform(final CertificationPage page) {
        page.show();
    }
}
