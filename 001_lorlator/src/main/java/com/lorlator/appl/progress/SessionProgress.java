package com.lorlator.appl.progress;

/** How far a user got in a course: the percentage completed. */
public class SessionProgress {

    private final int percentComplete;

    public SessionProgress(final int percentComplete) {
        this.percentComplete = percentComplete;
    }

    public int getPercentComplete() {
        return percentComplete;
    }
}
