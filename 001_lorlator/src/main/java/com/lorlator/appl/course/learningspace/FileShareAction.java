package com.lorlator.appl.course.learningspace;

/**
 * The actions of the {@link FileSharePage}.
 */
public enum FileShareAction implements PageAction<FileSharePage> {
    VIEW_FILE_SHARE;

    @Override
    public void perform(final FileSharePage page) {
        page.show();
    }
}
