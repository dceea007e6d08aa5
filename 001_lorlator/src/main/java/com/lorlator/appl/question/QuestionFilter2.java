package com.lorlator.appl.question;

/**
 * Which question statuses a listing takes: the pending ones, the published ones.
 */
public class QuestionFilter2 {

    public final boolean includePending;

    public final boolean includePublished;

    public QuestionFilter2(boolean includePending, boolean includePublished) {
        this.includePending = includePending;
        this.includePublished = includePublished;
    }
}
