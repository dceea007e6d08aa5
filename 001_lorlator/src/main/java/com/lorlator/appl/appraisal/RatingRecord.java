/*
 * Holds one row of a career development plan, placed by appraisal, section key, rater key and
 * index, which stay fixed after construction. The row's key and its content fields are public and
 * writable.
 */
package com.lorlator.appl.appraisal;

import java.sql.Timestamp;

/** A row of a career development plan: under a rater of a section of an appraisal, at its index. */
public class RatingRecord {

    /**
     * The key is the only identifying field left writable.
     */
    public String id;
    public final String appraisalId;
    public final String sectionKey;
    public final String raterKey;
    public final int index;
    /**
     * These content fields and the target date are stored as given and may be null.
     */
    public String objectives;
    public String how;
    public String details;
    public String measure;
    public Timestamp targetDate;

    public RatingRecord(final String id, final String appraisalId, final String sectionKey, final String raterKey, final int index, final String objectives,
            final String how, final String details, final String measure, final Timestamp targetDate) {
        this.id = id;
        this.appraisalId = appraisalId;
        this.sectionKey = sectionKey;
        this.raterKey = raterKey;
        this.index = index;
        this.objectives = objectives;
        this.how = how;
        this.details = details;
        this.measure = measure;
        this.targetDate = targetDate;
    }
}
