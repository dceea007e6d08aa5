/*
 * Gathers one learner's course completion through chained setters and freezes it into a
 * Completion, which CourseGroup.recordCompletion writes to the transcript row. Setters may run in
 * any order before build, and a field never set stays null or false.
 */
package com.lorlator.appl.course;

import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.clock.ClockSource;

import java.sql.Timestamp;

/** Builds the completion of a course by a learner that {@link CourseGroup#recordCompletion} records. */
final class CourseGroupBuilder {

    /** A learner's completion of a course on a transcript record. */
    static final class Completion {

        final String userId;

        final String courseId;

        /**
         * Matched against the transcript's ENROLLMENT_ID column when the completion is recorded.
         */
        final String transcriptId;

        /**
         * Written as the transcript's COMPLETION_DATE.
         */
        final Timestamp statusDate;

        final ClockSource clock;

        final AuditContext auditContext;

        /**
         * Stored as "Y" or "N" in the transcript's ACTIVE column.
         */
        final boolean active;

        /**
         * When false, the update only touches a row whose COMPLETION_DATE is still null, so an
         * earlier completion is kept; when true, it overwrites it.
         */
        final boolean forced;

        /**
         * Copies each builder field once, so setter calls made on the builder afterwards do not
         * change this Completion.
         */
        Completion(CourseGroupBuilder b) {
            this.userId = b.userId;
            this.courseId = b.courseId;
            this.transcriptId = b.transcriptId;
            this.statusDate = b.statusDate;
            this.clock = b.clock;
            this.auditContext = b.auditContext;
            this.active = b.active;
            this.forced = b.forced;
        }
    }

    private String userId;

    private String courseId;

    private String transcriptId;

    private Timestamp statusDate;

    private ClockSource clock;

    private AuditContext auditContext;

    private boolean active;

    /**
     * Defaults to false, so a build without forced(true) records only a first completion.
     */
    private boolean forced;

    static CourseGroupBuilder create() {
        return new CourseGroupBuilder();
    }

    CourseGroupBuilder userId(String userId) {
        this.userId = userId;
        return this;
    }

    CourseGroupBuilder courseId(String courseId) {
        this.courseId = courseId;
        return this;
    }

    CourseGroupBuilder transcriptId(String transcriptId) {
        this.transcriptId = transcriptId;
        return this;
    }

    CourseGroupBuilder statusDate(Timestamp statusDate) {
        this.statusDate = statusDate;
        return this;
    }

    CourseGroupBuilder clock(ClockSource clock) {
        this.clock = clock;
        return this;
    }

    CourseGroupBuilder auditContext(AuditContext auditContext) {
        this.auditContext = auditContext;
        return this;
    }

    CourseGroupBuilder active(boolean active) {
        this.active = active;
        return this;
    }

    CourseGroupBuilder forced(boolean forced) {
        this.forced = forced;
        return this;
    }

    /**
     * Each call makes a new Completion from the current values, so the builder can be reused for
     * another one.
     */
    Completion build() {
        return new Completion(this);
    }
}
