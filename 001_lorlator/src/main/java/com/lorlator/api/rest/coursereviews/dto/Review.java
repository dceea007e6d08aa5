package com.lorlator.api.rest.coursereviews.dto;

import com.lorlator.appl.PeerComment;
import com.lorlator.appl.user.Assignment;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.comment.CommentSummary;

/**
 * A peer review as the API shows it, and the rules of who may delete it or vote on it.
 */
public class Review {

    private final int id;

    private final int rating;

    private final String text;

    private final int voteCount;

    private final int usefulCount;

    private final boolean deletable;

    private final boolean voteAvailable;

    public Review(final int id, final int rating, final String text, final int voteCount, final int usefulCount,
            final boolean deletable, final boolean voteAvailable) {
        this.id = id;
        this.rating = rating;
        this.text = text;
        this.voteCount = voteCount;
        this.usefulCount = usefulCount;
        this.deletable = deletable;
        this.voteAvailable = voteAvailable;
    }

    /** Whether the signed-in user wrote the review. */
    public static boolean isCommentOwner(final TransactionContext context, final PeerComment comment) {
        final Assignment assignment = context.assignmentOrNull();
        return assignment != null && assignment.getUserId() != null && assignment.getUserId().equals(comment.getUserId());
    }

    /** A review may be deleted by the user who wrote it and by a system administrator. */
    public static boolean isDeletable(final boolean systemAdministrator, final boolean commentOwner) {
        return systemAdministrator || commentOwner;
    }

    /** A review may be voted on by anyone but the user who wrote it. */
    public static boolean isVoteAvailable(final boolean commentOwner) {
        return !commentOwner;
    }

    public static ReviewsMeta toMeta(final CommentSummary summary) {
        return new ReviewsMeta(summary.count, summary.count == 0 ? 0 : (double) summary.ratingTotal / summary.count);
    }

    public static Review toReview(final TransactionContext context, final PeerComment comment) {
        final boolean owner = isCommentOwner(context, comment);
        return new Review(comment.getId(), comment.getRating(), comment.getText(), comment.getVoteCount(), comment.getUsefulCount(),
                isDeletable(context.isSystemAdministrator(), owner), isVoteAvailable(owner));
    }

    public int getId() {
        return id;
    }

    public int getRating() {
        return rating;
    }

    public String getText() {
        return text;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public int getUsefulCount() {
        return usefulCount;
    }

    public boolean isDeletable() {
        return deletable;
    }

    public boolean isVoteAvailable() {
        return voteAvailable;
    }
}
