package com.lorlator.appl.appraisal;

/** The schedule of an appraisal: its current period and how ratings are shown. */
public class AppraisalSchedule {

    private final AppraisalPeriod currentPeriod;
    private final RatingOptions ratingOptions;

    public AppraisalSchedule(final AppraisalPeriod currentPeriod, final RatingOptions ratingOptions) {
        this.currentPeriod = currentPeriod;
        this.ratingOptions = ratingOptions;
    }

    public AppraisalPeriod getCurrentPeriod() {
        return currentPeriod;
    }

    public RatingOptions getRatingOptions() {
        return ratingOptions;
    }
}
