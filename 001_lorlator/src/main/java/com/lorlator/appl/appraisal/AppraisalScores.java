package com.lorlator.appl.appraisal;

/** How far a form is in use, for its designer: the appraisals made with it and those already rated. A form in use is locked. */
public class AppraisalScores {

    /** The appraisals made with the form. */
    public final int count;

    /** The appraisals made with the form. */
    public final int usageCount;

    private final int ratingCount;

    public AppraisalScores(final int count, final int ratingCount) {
        this.count = count;
        this.usageCount = count;
        this.ratingCount = ratingCount;
    }

    public int getCount() {
        return count;
    }

    /** The appraisals that hold ratings. */
    public int getRatingCount() {
        return ratingCount;
    }

    /** Whether the form is in use, so that its columns and settings stay as they are. */
    public boolean isLocked() {
        return count > 0;
    }

    public boolean getOptions() {
        return isLocked();
    }

    public boolean getFields() {
        return isLocked();
    }

    public boolean getColumnOptions() {
        return isLocked();
    }

    public boolean getColumnUsage() {
        return isLocked();
    }
}
