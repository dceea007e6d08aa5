package com.lorlator.appl.appraisal;

import java.sql.Timestamp;

/**
 * A cell of a past achievements table: the row and column (category) it stands in, the objective of its row, its
 * target date, how it was done, its details, the three ratings and its flags (copy to the next appraisal, locked,
 * not applicable).
 */
public class AchievementEntry implements RatedEntry {

    public final String id;
    public final String appraisalId;
    public final String sectionId;
    public final int rowIndex;
    public final int columnIndex;
    private final String objective;
    public final Timestamp targetDate;
    private final String how;
    private final String details;
    private final String appraiseeRating;
    private final String appraiserRating;
    private final String agreedRating;
    public final boolean allowCopy;
    public final boolean locked;
    private final boolean notApplicable;
    private boolean rowLocked;
    private boolean rowBlank;

    public AchievementEntry(final String id, final String appraisalId, final String sectionId, final int rowIndex, final int columnIndex,
            final String objective, final Timestamp targetDate, final String how, final String details, final String appraiseeRating,
            final String appraiserRating, final String agreedRating, final boolean allowCopy, final boolean locked, final boolean notApplicable) {
        this.id = id;
        this.appraisalId = appraisalId;
        this.sectionId = sectionId;
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
        this.objective = objective;
        this.targetDate = targetDate;
        this.how = how;
        this.details = details;
        this.appraiseeRating = appraiseeRating;
        this.appraiserRating = appraiserRating;
        this.agreedRating = agreedRating;
        this.allowCopy = allowCopy;
        this.locked = locked;
        this.notApplicable = notApplicable;
    }

    public String getObjective() {
        return objective;
    }

    public String getHow() {
        return how;
    }

    public String getDetails() {
        return details;
    }

    public String getAppraiseeRating() {
        return appraiseeRating;
    }

    public String getAppraiserRating() {
        return appraiserRating;
    }

    public String getAgreedRating() {
        return agreedRating;
    }

    public boolean isNotApplicable() {
        return notApplicable;
    }

    /** Whether a cell of the entry's row is locked. */
    public boolean isRowLocked() {
        return rowLocked;
    }

    public void setRowLocked(final boolean rowLocked) {
        this.rowLocked = rowLocked;
    }

    /** Whether no cell of the entry's row holds text. */
    public boolean isRowBlank() {
        return rowBlank;
    }

    public void setRowBlank(final boolean rowBlank) {
        this.rowBlank = rowBlank;
    }

    @Override
    public Object getValue(final Column column) {
        switch (column) {
            case OBJECTIVES:
                return objective;
            case PAST_TARGET_DATE:
                return targetDate;
            case HOW:
                return how;
            case DETAILS:
                return details;
            case RATING_NA:
                return notApplicable;
            case APPRAISEE_RATING:
                return appraiseeRating;
            case APPRAISER_RATING:
                return appraiserRating;
            case AGREED_RATING:
                return agreedRating;
            case ALLOW_COPY:
            case AUTO_COPY:
                return allowCopy;
            default:
                return null;
        }
    }

    /** Whether the entry's row does not count among the rows of the table (it is not applicable), so that one more row is shown. */
    public static boolean needsExtraRow(final AchievementEntry entry) {
        return entry.notApplicable;
    }

    public static String objectiveOf(final AchievementEntry entry) {
        return entry.objective;
    }

    public static String howOf(final AchievementEntry entry) {
        return entry.how;
    }

    public static String detailsOf(final AchievementEntry entry) {
        return entry.details;
    }

    public static String appraiseeRatingOf(final AchievementEntry entry) {
        return entry.appraiseeRating;
    }

    public static String appraiserRatingOf(final AchievementEntry entry) {
        return entry.appraiserRating;
    }

    public static String agreedRatingOf(final AchievementEntry entry) {
        return entry.agreedRating;
    }
}
