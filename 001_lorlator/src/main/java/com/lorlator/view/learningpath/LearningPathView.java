/*
 * Holds, unchanged, everything a learning path page is drawn from: the request with its page
 * context and URL helpers, the path's model, the user's assignment, a display mode and three
 * flags; it computes nothing itself, and every getter returns the stored value.
 */
package com.lorlator.view.learningpath;

import com.lorlator.appl.learningpath.LearningPathModel;
import com.lorlator.appl.user.Assignment;
import com.lorlator.view.ContextView;

/** The page of a learning path, for the request, of the model, shown to the user. */
public class LearningPathView implements ContextView {

    private final LearningPathRequest request;

    private final LearningPathModel model;

    private final Assignment user;

    /**
     * Kept apart from the request's own mode; the constructor does not check that the two agree.
     */
    private final int mode;

    private final boolean expanded;

    private final boolean accessAllowed;

    private final boolean printable;

    /**
     * No argument is checked, so nulls are stored as given.
     */
    public LearningPathView(final LearningPathRequest request, final LearningPathModel model, final Assignment user, final int mode,
            final boolean expanded, final boolean accessAllowed, final boolean printable) {
        this.request = request;
        this.model = model;
        this.user = user;
        this.mode = mode;
        this.expanded = expanded;
        this.accessAllowed = accessAllowed;
        this.printable = printable;
    }

    public LearningPathRequest getRequest() {
        return request;
    }

    public LearningPathModel getModel() {
        return model;
    }

    public Assignment getUser() {
        return user;
    }

    public int getMode() {
        return mode;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isAccessAllowed() {
        return accessAllowed;
    }

    public boolean isPrintable() {
        return printable;
    }
}
