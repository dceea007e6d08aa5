/*
 * Holds one learner's transcript record of a course: the user, record, parent record, course and
 * attempt ids, the status, and an optional status date. The public predicate and functions let
 * Guava filters and transforms keep the records that need nodes and map records to record or exam
 * ids. The package-level static accessors expose fields, including the parent id, to other code in
 * the package.
 */
package com.lorlator.appl.course;

import com.google.common.base.Function;
import com.google.common.base.Predicate;

import java.sql.Timestamp;

/** A learner's transcript record of a course, as the transcript writer reads it. */
public class TranscriptItem {

    /** The items that get transcript nodes: all but administrative entries. */
    public static final Predicate<TranscriptItem> NEEDS_TRANSCRIPT = item -> item.status != CourseStatus.ADMINISTRATIVE_ENTRY;

    /**
     * Maps a record to its own transcript id, for keying or collecting records by id.
     */
    public static final Function<TranscriptItem, String> TO_ENTRY_ID = item -> item.transcriptId;

    /** The exam session of the item's attempt; null where there is none. */
    public static final Function<TranscriptItem, String> TO_EXAM_ID = item -> item.attemptId;

    private final String userId;

    private final String transcriptId;

    private final String parentTranscriptId;

    private final String courseId;

    private final String attemptId;

    private final CourseStatus status;

    /**
     * The only field that is not final. Only the package-level constructor sets it; the public
     * constructor leaves it null, so getStatusDate can return null.
     */
    private Timestamp statusDate;

    public TranscriptItem(String userId, String transcriptId, String parentTranscriptId, String courseId,
            String attemptId, CourseStatus status) {
        this.userId = userId;
        this.transcriptId = transcriptId;
        this.parentTranscriptId = parentTranscriptId;
        this.courseId = courseId;
        this.attemptId = attemptId;
        this.status = status;
    }

    TranscriptItem(String userId, String transcriptId, String parentTranscriptId, String courseId, String attemptId,
            CourseStatus status, Timestamp statusDate) {
        this(userId, transcriptId, parentTranscriptId, courseId, attemptId, status);
        this.statusDate = statusDate;
    }

    public String getUserId() {
        return userId;
    }

    public String getTranscriptId() {
        return transcriptId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getAttemptId() {
        return attemptId;
    }

    public CourseStatus getStatus() {
        return status;
    }

    public Timestamp getStatusDate() {
        return statusDate;
    }

    static String userIdOf(TranscriptItem item) {
        return item.userId;
    }

    static String transcriptIdOf(TranscriptItem item) {
        return item.transcriptId;
    }

    /**
     * The parent record's id is readable only through this package-level accessor, since the class
     * has no public getter for it.
     */
    static String parentTranscriptIdOf(TranscriptItem item) {
        return item.parentTranscriptId;
    }

    static String courseIdOf(TranscriptItem item) {
        return item.courseId;
    }
}
