package com.lorlator.tx.comment;

/**
 * The peer reviews of a course in sum: how many there are and the total of their ratings.
 */
public class CommentSummary {

    public final int count;

    public final int ratingTotal;

    public CommentSummary(final int count, final int ratingTotal) {
        this.count = count;
        this.ratingTotal = ratingTotal;
    }
}
