/*
 * Deletes peer course comments and records votes on them inside Spring transactions, using the
 * TransactionContext for permission checks, the connection and the current assignment. Both public
 * methods run the same steps: require PEER_COMMENTS, then load the comment through findComment.
 * They then apply an ownership-based rule from Review, change and persist the comment, and
 * recalculate the course aggregate through SetPeerComm. Each builds its response meta from a
 * CommentSummary. A static contextTag, set by voteReview and read by deleteReview, couples the two
 * methods with PageContext flags.
 */
package com.lorlator.api.rest.coursereviews.b;

import com.lorlator.api.rest.core.exception.ResourceNotFoundException;
import com.lorlator.api.rest.coursereviews.dto.Review;
import com.lorlator.api.rest.coursereviews.dto.ReviewResponse;
import com.lorlator.api.rest.coursereviews.dto.ReviewsResponse;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.PeerComment;
import com.lorlator.appl.permission.PermissionDeniedException;
import com.lorlator.appl.user.Assignment;
import com.lorlator.dao.appl.CommentRepo;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.comment.CommentSummary;
import com.lorlator.tx.comment.SetPeerComm;
import com.lorlator.view.PageContext;

import java.sql.Connection;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CourseReviewsService {

    /**
     * Static and mutable, so it is shared across requests. It is null after class initialization,
     * set to TOKEN by voteReview when PageContext has no flags, and read at the start of
     * deleteReview.
     */
    private static String contextTag;
    private static final String TOKEN;

    static {
        setContextTag(null);
        char[] charArray = "".toCharArray();
        int length = charArray.length;
        int i = 0;
        // Decode each character with a position-dependent mask
        do {
            int mask;
            switch (i % 7) {
            case 0:
                mask = 92;
                break;
            case 1:
                mask = 38;
                break;
            case 2:
                mask = 52;
                break;
            case 3:
                mask = 249;
                break;
            case 4:
                mask = 122;
                break;
            case 5:
                mask = 197;
                break;
            default:
                mask = 173;
            }
            // Each character is XORed with 172 ^ mask, with mask cycling through seven values by
            // position.
            charArray[i] = (char) (charArray[i] ^ (172 ^ mask));
            i++;
        } while (i < length);
        TOKEN = new String(charArray).intern();
    }

    @Transactional
    public ReviewsResponse deleteReview(TransactionContext context, int reviewId) {
        // Captured at entry; the flags check before returning uses this snapshot, not any value
        // set while the call runs.
        String f = getContextTag();

        // Check PEER_COMMENTS
        try {
            // The catch passes the same exception to rethrow, which returns it unchanged, so a
            // refused permission propagates as the original PermissionDeniedException.
            if (!context.getAccessControl().hasPermission(Permission.PEER_COMMENTS)) {
                throw new PermissionDeniedException();
            }
        } catch (PermissionDeniedException e) {
            throw rethrow(e);
        }

        // Check deletable
        PeerComment comment = findComment(context, reviewId);
        boolean isCommentOwner = Review.isCommentOwner(context, comment);
        try {
            // Deletion depends on two inputs only: whether the caller is a system administrator
            // and whether they own the comment.
            if (!Review.isDeletable(context.isSystemAdministrator(), isCommentOwner)) {
                throw new PermissionDeniedException();
            }
        } catch (PermissionDeniedException e) {
            throw rethrow(e);
        }

        // Delete comment
        String courseCode = comment.getCourseCode();
        // Read before the delete, so it still counts this comment; the summary rebuilt after the
        // delete removes it by hand.
        CommentSummary summary = newCommentDao(context).getSummary(courseCode);
        Connection conn = context.getConnection();
        Assignment assignment = context.assignment().get();
        comment.delete(conn, assignment);
        // Runs after the delete, for the course code taken from the comment before it was deleted.
        SetPeerComm.recalculate(context, courseCode);
        // The rating comes from the in-memory comment object after its delete. Example: 5 comments
        // with rating total 20, after deleting one rated 4, give 4 comments with total 16.
        summary = new CommentSummary(summary.count - 1, summary.ratingTotal - comment.getRating());

        try {
            ReviewsResponse reviewsResponse = ReviewsResponse.builder().meta(Review.toMeta(summary)).build();

            // Only a non-null tag captured at entry makes PageContext flags a one-element array.
            if (f != null) {
                PageContext.setFlags(new String[1]);
            }

            return reviewsResponse;
        } catch (PermissionDeniedException e) {
            throw rethrow(e);
        }
    }

    @Transactional
    public ReviewResponse voteReview(TransactionContext context, int reviewId, boolean isUseful) {
        getContextTag();

        // Check PEER_COMMENTS
        try {
            if (!context.getAccessControl().hasPermission(Permission.PEER_COMMENTS)) {
                throw new PermissionDeniedException();
            }
        } catch (PermissionDeniedException e) {
            throw rethrow(e);
        }

        // Check available
        PeerComment comment = findComment(context, reviewId);
        boolean isCommentOwner = Review.isCommentOwner(context, comment);
        try {
            // Voting is gated by ownership alone; administrator status is not consulted here.
            if (!Review.isVoteAvailable(isCommentOwner)) {
                throw new PermissionDeniedException();
            }
        } catch (PermissionDeniedException e) {
            throw rethrow(e);
        }

        // Update comment
        String courseCode = comment.getCourseCode();
        // Read before the counts change and before recalculation, so the response meta reflects
        // the summary as of the start of the update.
        CommentSummary summary = newCommentDao(context).getSummary(courseCode);
        try {
            // Every vote increments the vote count, and only a useful vote also increments the
            // useful count. Example: 3 votes and 2 useful with isUseful false become 4 and 2.
            comment.setVoteCount(comment.getVoteCount() + 1);
            if (isUseful) {
                comment.setUsefulCount(comment.getUsefulCount() + 1);
            }
        } catch (PermissionDeniedException e) {
            throw rethrow(e);
        }

        // Save comment
        try {
            Connection conn = context.getConnection();
            comment.save(conn);
            // Called after the comment is saved, for the same course code.
            SetPeerComm.recalculate(context, courseCode);

            ReviewResponse result = ReviewResponse
                    .builder()
                    .data(Review.toReview(context, comment))
                    .meta(Review.toMeta(summary))
                    .build();

            // Setting the shared contextTag to TOKEN here makes a later deleteReview set
            // PageContext flags.
            if (PageContext.getFlags() == null) {
                setContextTag(TOKEN);
            }

            return result;
        } catch (PermissionDeniedException e) {
            throw rethrow(e);
        }
    }

    /**
     * Loads the comment by id over the context connection. It returns the comment only if it
     * exists and its course offering is available. A missing comment raises
     * ResourceNotFoundException, and an unavailable offering raises PermissionDeniedException.
     */
    private static PeerComment findComment(TransactionContext context, int commentId) {
        // Load comment
        Connection conn = context.getConnection();
        PeerComment comment = CommentRepo.findById(conn, commentId);
        try {
            if (comment == null) {
                throw new ResourceNotFoundException();
            }
        } catch (PermissionDeniedException e) {
            throw rethrow(e);
        }

        // Check the comment's course offering
        CourseOffering courseOffering = context.getContextManager().getOfferings().findOffering(conn,
                comment.getCourseCode());
        // The offering was looked up by the comment's course code through the context manager's
        // offerings.
        try {
            if (!courseOffering.isAvailable()) {
                throw new PermissionDeniedException();
            }
            return comment;
        } catch (PermissionDeniedException e) {
            throw rethrow(e);
        }
    }

    /**
     * Builds a new CommentRepo on each call from the context's connection and permitted object
     * pool; both public methods use it only to read the course summary.
     */
    private static CommentRepo newCommentDao(TransactionContext context) {
        return new CommentRepo(context.getConnection(), context.getPermittedObjectPool());
    }

    public static void setContextTag(String contextTag) {
        CourseReviewsService.contextTag = contextTag;
    }

    public static String getContextTag() {
        return CourseReviewsService.contextTag;
    }

    /**
     * Returns the exception unchanged so callers can write throw rethrow(e).
     */
    private static PermissionDeniedException rethrow(PermissionDeniedException e) {
        return e;
    }
}
