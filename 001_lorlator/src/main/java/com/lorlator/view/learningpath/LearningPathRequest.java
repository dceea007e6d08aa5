package com.lorlator.view.learningpath;

import com.lorlator.view.PageContext;

/** The request to show a learning path: the page's context, the path and the user it is shown for. */
public class LearningPathRequest {

    private final PageContext context;

    private final boolean readOnly;

    private final boolean enrollAllowed;

    private final String pathId;

    private final int mode;

    private final String userId;

    public LearningPathRequest(final PageContext context, final boolean readOnly, final boolean enrollAllowed, final String pathId, final int mode,
            final String userId) {
        this.context = context;
        this.readOnly = readOnly;
        this.enrollAllowed = enrollAllowed;
        this.pathId = pathId;
        this.mode = mode;
        this.userId = userId;
    }

    public PageContext getContext() {
        return context;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isEnrollAllowed() {
        return enrollAllowed;
    }

    public String getPathId() {
        return pathId;
    }

    public int getMode() {
        return mode;
    }

    public String getUserId() {
        return userId;
    }
}
