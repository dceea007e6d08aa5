/*
 * Holds the settings of a goal results page. The full constructor takes every value and the
 * no-argument constructor fills in defaults; afterwards only the scale key, the goal type and the
 * role resolver can change. The least and most goals feed the limit checks of
 * CompletedModulePredicate.
 */
package com.lorlator.appl.appraisal;

/**
 * The settings of a goal results page: the goals' period, the audience, the rating scale and the rating and comment
 * columns shown (and which comments are required), the rating lock, the summary row, and the least and most goals.
 */
public class GoalPageSettings {

    private String label;
    private RatingScale ratingScale;
    /**
     * Derived from ratingScale when the object is built, but it can then be replaced on its own
     * through setScaleKey.
     */
    private String scaleKey;
    private GoalType goalType;
    private RoleResolver roleResolver;
    private boolean appraiseeRating;
    private boolean appraiserRating;
    private boolean agreedRating;
    private RatingLock ratingLock;
    private boolean appraiseeComments;
    private boolean appraiserComments;
    private SummaryType summaryType;
    private String description;
    private boolean appraiseeCommentsRequired;
    private boolean appraiserCommentsRequired;
    /**
     * A most of 0 means no upper limit to CompletedModulePredicate.isWithinLimits and
     * limitMessage.
     */
    private int minimumGoals;
    private int maximumGoals;

    /** The settings of a new page: working period goals, open to all, both comments, no ratings. */
    public GoalPageSettings() {
        // The defaults are no rating scale (so the scale key is null), all three rating columns
        // off, an unlocked rating lock, both comment columns on but not required, and no summary
        // row. The limits of 0 and 0 pass validateGoalLimits and read as "at least none, no upper
        // limit".
        this("", null, GoalType.WORKING_PERIOD, RoleResolver.ALL, false, false, false, new RatingLock(false), true, true, SummaryType.NONE, "",
                false, false, 0, 0);
    }

    public GoalPageSettings(final String label, final RatingScale ratingScale, final GoalType goalType, final RoleResolver roleResolver,
            final boolean appraiseeRating, final boolean appraiserRating, final boolean agreedRating, final RatingLock ratingLock,
            final boolean appraiseeComments, final boolean appraiserComments, final SummaryType summaryType, final String description,
            final boolean appraiseeCommentsRequired, final boolean appraiserCommentsRequired, final int minimumGoals, final int maximumGoals) {
        this.label = label;
        this.ratingScale = ratingScale;
        // A null scale gives a null key; otherwise the key is copied from the scale once, here.
        this.scaleKey = ratingScale == null ? null : ratingScale.getKey();
        this.goalType = goalType;
        this.roleResolver = roleResolver;
        this.appraiseeRating = appraiseeRating;
        this.appraiserRating = appraiserRating;
        this.agreedRating = agreedRating;
        this.ratingLock = ratingLock;
        this.appraiseeComments = appraiseeComments;
        this.appraiserComments = appraiserComments;
        this.summaryType = summaryType;
        this.description = description;
        this.appraiseeCommentsRequired = appraiseeCommentsRequired;
        this.appraiserCommentsRequired = appraiserCommentsRequired;
        // The limits are stored unchecked. CompletedModulePredicate.validateGoalLimits rejects
        // negatives and a least above a nonzero most: 5 and 3 throws, but 5 and 0 passes because 0
        // sets no upper limit.
        this.minimumGoals = minimumGoals;
        this.maximumGoals = maximumGoals;
    }

    public String getLabel() {
        return label;
    }

    public RatingScale getRatingScale() {
        return ratingScale;
    }

    /** The key of the chosen rating scale. */
    public String getScaleKey() {
        return scaleKey;
    }

    /**
     * Changes only the key, while getRatingScale keeps returning the scale that was given to the
     * constructor, so after this call the two can disagree.
     */
    public void setScaleKey(final String scaleKey) {
        this.scaleKey = scaleKey;
    }

    public GoalType getGoalType() {
        return goalType;
    }

    public void setGoalType(final GoalType goalType) {
        this.goalType = goalType;
    }

    public RoleResolver getRoleResolver() {
        return roleResolver;
    }

    public void setRoleResolver(final RoleResolver roleResolver) {
        this.roleResolver = roleResolver;
    }

    public boolean isAppraiseeRating() {
        return appraiseeRating;
    }

    public boolean isAppraiserRating() {
        return appraiserRating;
    }

    public boolean isAgreedRating() {
        return agreedRating;
    }

    public RatingLock getRatingLock() {
        return ratingLock;
    }

    public boolean isAppraiseeComments() {
        return appraiseeComments;
    }

    public boolean isAppraiserComments() {
        return appraiserComments;
    }

    public SummaryType getSummaryType() {
        return summaryType;
    }

    /** The text of the summary row. */
    public String getDescription() {
        return description;
    }

    public boolean isAppraiseeCommentsRequired() {
        return appraiseeCommentsRequired;
    }

    public boolean isAppraiserCommentsRequired() {
        return appraiserCommentsRequired;
    }

    public int getMinimumGoals() {
        return minimumGoals;
    }

    public int getMaximumGoals() {
        return maximumGoals;
    }
}
