/*
 * Carries one competency's stored ratings, rating assignments, rating types, comments and flags
 * from each position in an appraisal, plus fields that the loader sets afterwards. The constructor
 * fixes the stored values, while competency, rating scheme, options, assessor key and exclusion
 * are set later. getValue serves section columns through RatedEntry, and compareTo orders entries
 * by competency name.
 */
package com.lorlator.appl.appraisal;

import com.lorlator.skill.model.Assignment;
import java.util.List;

/**
 * An entry of a past competency section: the ratings, rating assignments (dual rating), comments and flags that the
 * positions gave a competency in an appraisal. The competency, its rating options and its assessor are filled in
 * when the entry is loaded.
 */
public class ProfileType implements RatedEntry, Comparable<ProfileType> {

    /**
     * Fixed at construction: the appraisee's, appraiser's and agreed values of the rating,
     * assignment and rating type, plus the n/a and copy flags and the two comments.
     */
    public final String id;
    public final String appraisalId;
    public final String sectionId;
    public final String competencyId;
    public final String appraiseeRating;
    public final String appraiserRating;
    public final String agreedRating;
    public final Assignment appraiseeAssignment;
    public final Assignment appraiserAssignment;
    public final Assignment agreedAssignment;
    public final String appraiseeRatingType;
    public final String appraiserRatingType;
    public final String agreedRatingType;
    public final boolean ratingNa;
    public final boolean allowCopy;
    public final String appraiseeComments;
    public final String appraiserComments;

    /** The competency rated. */
    public CompetencyInfo competency;
    /** The rating scheme of the competency and its options (dual rating). */
    public String ratingSchemeId;
    /**
     * Stays null until it is set, like competency and ratingSchemeId above.
     */
    public List<Assignment> ratingOptions;
    /**
     * These two start as null and false and change only through their setters.
     */
    private String assessorKey;
    private boolean excluded;

    /**
     * Stores each argument as given, with no checks, so a null argument stays null.
     */
    public ProfileType(final String id, final String appraisalId, final String sectionId, final String competencyId, final String appraiseeRating,
            final String appraiserRating, final String agreedRating, final Assignment appraiseeAssignment, final Assignment appraiserAssignment,
            final Assignment agreedAssignment, final String appraiseeRatingType, final String appraiserRatingType, final String agreedRatingType,
            final boolean ratingNa, final boolean allowCopy, final String appraiseeComments, final String appraiserComments) {
        this.id = id;
        this.appraisalId = appraisalId;
        this.sectionId = sectionId;
        this.competencyId = competencyId;
        this.appraiseeRating = appraiseeRating;
        this.appraiserRating = appraiserRating;
        this.agreedRating = agreedRating;
        this.appraiseeAssignment = appraiseeAssignment;
        this.appraiserAssignment = appraiserAssignment;
        this.agreedAssignment = agreedAssignment;
        this.appraiseeRatingType = appraiseeRatingType;
        this.appraiserRatingType = appraiserRatingType;
        this.agreedRatingType = agreedRatingType;
        this.ratingNa = ratingNa;
        this.allowCopy = allowCopy;
        this.appraiseeComments = appraiseeComments;
        this.appraiserComments = appraiserComments;
    }

    /** The key under which the competency's rating assignments (assessor types) are found. */
    public String getAssessorKey() {
        return assessorKey;
    }

    public void setAssessorKey(final String assessorKey) {
        this.assessorKey = assessorKey;
    }

    /** Whether the competency is left out of the appraisal. */
    public boolean isExcluded() {
        return excluded;
    }

    public void setExcluded(final boolean excluded) {
        this.excluded = excluded;
    }

    /**
     * These three return the rating type fields, not the ratings; getValue gives the ratings by
     * column.
     */
    public String getAppraiseeRatingValue() {
        return appraiseeRatingType;
    }

    public String getAppraiserRatingValue() {
        return appraiserRatingType;
    }

    public String getAgreedRatingValue() {
        return agreedRatingType;
    }

    public String getAppraiseeCommentsValue() {
        return appraiseeComments;
    }

    public String getAppraiserCommentsValue() {
        return appraiserComments;
    }

    @Override
    public Object getValue(final Column column) {
        // Only the ratings, comments and two flags are served; any other column, including the
        // assignments and rating types, gives null.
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
            case RATING_NA:
                // The two flags come back boxed as Boolean.
                return ratingNa;
            case ALLOW_COPY:
                return allowCopy;
            default:
                return null;
        }
    }

    /** Entries are listed by the competency's name. */
    @Override
    public int compareTo(final ProfileType other) {
        // A missing competency or name counts as the empty string, so such entries sort before
        // named ones.
        final String a = competency == null || competency.getName() == null ? "" : competency.getName();
        final String b = other.competency == null || other.competency.getName() == null ? "" : other.competency.getName();
        // Case is ignored: Apple and apple compare as 0, and Apple against budget gives a negative
        // result.
        return a.compareToIgnoreCase(b);
    }
}
