/*
 * Holds one sign-off record as plain public fields: the three final comments, the compliance text,
 * the career dialogue flag, one acceptance flag per role and the time of the last update. The
 * constructor sets every field and neither checks nor copies its arguments, so null strings or a
 * null timestamp are kept as given.
 */
package com.lorlator.appl.appraisal;

import java.sql.Timestamp;

/** The sign-off of an appraisal's section: final comments, compliance, career dialogue and the acceptances of each role. */
public class CommentRecord {

    /**
     * Unlike every other field, id is not final, so code holding the record may assign it after
     * construction.
     */
    public String id;
    public final String appraisalId;
    public final int sequence;
    public final String appraiseeComment;
    public final String appraiserComment;
    public final String superAppraiserComment;
    public final String complianceAttitude;
    public final boolean appraiseeAcceptance;
    public final boolean appraiserAcceptance;
    public final boolean superAppraiserAcceptance;
    public final boolean careerDevDialogue;
    public final Timestamp updatedAt;

    public CommentRecord(final String id, final String appraisalId, final int sequence, final String appraiseeComment, final String appraiserComment,
            final String superAppraiserComment, final String complianceAttitude, final boolean appraiseeAcceptance, final boolean appraiserAcceptance,
            final boolean superAppraiserAcceptance, final boolean careerDevDialogue, final Timestamp updatedAt) {
        this.id = id;
        this.appraisalId = appraisalId;
        this.sequence = sequence;
        this.appraiseeComment = appraiseeComment;
        this.appraiserComment = appraiserComment;
        this.superAppraiserComment = superAppraiserComment;
        this.complianceAttitude = complianceAttitude;
        this.appraiseeAcceptance = appraiseeAcceptance;
        this.appraiserAcceptance = appraiserAcceptance;
        this.superAppraiserAcceptance = superAppraiserAcceptance;
        this.careerDevDialogue = careerDevDialogue;
        this.updatedAt = updatedAt;
    }
}
