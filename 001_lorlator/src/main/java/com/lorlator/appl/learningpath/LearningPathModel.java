package com.lorlator.appl.learningpath;

import com.lorlator.util.DatabaseSession;

/** A learning path as its page shows it: the path, read on the session's connection. */
public class LearningPathModel {

    public final DatabaseSession session;

    public final LearningPathUtil path;

    public final boolean readOnly;

    public LearningPathModel(final DatabaseSession session, final LearningPathUtil path, final boolean readOnly) {
        this.session = session;
        this.path = path;
        this.readOnly = readOnly;
    }
}
