/*
 * Carries one goal's saved results as public final fields, and exposes the ratings and comments to
 * the entry filters column by column through getValue.
 */
package com.lorlator.appl.appraisal;

/** The results of a goal on a goal results page: the goal's key, its row, the three ratings and the comments. */
public class GoalEntry implements RatedEntry {

    public final String goalId;
    public final String rowId;
    public final String appraiseeRating;
    public final String appraiserRating;
    public final String agreedRating;
    public final boolean locked;
    public final String appraiseeComments;
    public final String appraiserComments;

    public GoalEntry(final String goalId, final String rowId, final String appraiseeRating, final String appraiserRating, final String agreedRating,
            final boolean locked, final String appraiseeComments, final String appraiserComments) {
        this.goalId = goalId;
        this.rowId = rowId;
        this.appraiseeRating = appraiseeRating;
        this.appraiserRating = appraiserRating;
        this.agreedRating = agreedRating;
        this.locked = locked;
        this.appraiseeComments = appraiseeComments;
        this.appraiserComments = appraiserComments;
    }

    @Override
    public Object getValue(final Column column) {
        switch (column) {
            case APPRAISEE_RATING:
                return appraiseeRating;
            case APPRAISER_RATING:
                return appraiserRating;
            case AGREED_RATING:
                return agreedRating;
            case APPRAISEE_COMMENTS:
                return appraiseeComments;
            case APPRAISER_COMMENTS:
                return appraiserComments;
            // Any other column yields null, RATING_NA among them. EntryFilter.accepts therefore
            // never passes a goal entry as not applicable, and it treats any other required column
            // as empty. The keys and the lock are not reachable through getValue.
            default:
                return null;
        }
    }
}
