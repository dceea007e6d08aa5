/*
 * Reads a learner's active rows (ACTIVE = 'Y') from the TRANSCRIPT table over one shared JDBC
 * connection. Queries for a single learner go through an Owned view from withOwner, which binds
 * the user id and uses the outer connection; load and findTranscripts take the user id directly.
 * Each query maps rows into TranscriptRecord2 objects, keeping a null status as null, and wraps
 * them as CourseRecord, CourseDescriptor or TranscriptRecords values.
 */
package com.lorlator.dao.transcript;

import java.sql.Connection;

import com.lorlator.core.ContextManager;

/**
 * The access to learners' transcripts; the key under which the transcript lookup is registered.
 */
public class TranscriptDaoKey {

    protected final ContextManager contextManager;

    /**
     * Every query here and in Owned runs on this connection; nothing in this class opens or closes
     * it.
     */
    protected final Connection connection;

    public TranscriptDaoKey(ContextManager contextManager, Connection connection) {
        this.contextManager = contextManager;
        this.connection = connection;
    }

    /** The records of the learner (by user id). */
    public Owned withOwner(String userId) {
        // Each call builds a new view that holds only the user id and queries through this
        // object's connection.
        return new Owned(userId);
    }

    /** The transcript records of one learner. */
    public final class Owned {

        private final String userId;

        Owned(String userId) {
            this.userId = userId;
        }

        /** The learner's active records taken within the course group (program) with the id. */
        public java.util.List<com.lorlator.appl.transcript.CourseRecord> findByParent(String parentId) {
            // Rows come back in enrollment-id order; each record's group id is the argument rather
            // than a column read back, and the session id goes onto both the record and the
            // CourseRecord.
            return com.lorlator.A.values.QueryRunner.queryForList("TranscriptDaoKey.findByParent", connection,
                    "SELECT COURSE_ID, SESSION_ID, STATUS, START_DATE, COMPLETION_DATE FROM TRANSCRIPT"
                            + " WHERE USER_ID = ? AND GROUP_ID = ? AND ACTIVE = 'Y' ORDER BY ENROLLMENT_ID",
                    (com.lorlator.clock.RowMapper<com.lorlator.appl.transcript.CourseRecord>) rs -> {
                        com.lorlator.appl.transcript.TranscriptRecord2 record = new com.lorlator.appl.transcript.TranscriptRecord2();
                        record.setUserId(userId);
                        record.setCourseId(rs.getString(1));
                        record.setGroupId(parentId);
                        record.setSessionId(rs.getString(2));
                        String status = rs.getString(3);
                        // A null STATUS stays null instead of being passed to valueOf.
                        record.setStatus(status == null ? null : com.lorlator.appl.course.CourseStatus.valueOf(status));
                        record.setStartDate(rs.getTimestamp(4));
                        record.setCompletionDate(rs.getTimestamp(5));
                        return new com.lorlator.appl.transcript.CourseRecord(record, userId, parentId, rs.getString(2));
                    }, new com.lorlator.A.values.StringParam(userId), new com.lorlator.A.values.StringParam(parentId));
        }

        /** The learner's active records of the courses, each as the description of its course, by course id. */
        public java.util.Map<String, com.lorlator.appl.transcript.CourseDescriptor> findByCourses(
                java.util.Set<String> courseIds) {
            java.util.Map<String, com.lorlator.appl.transcript.CourseDescriptor> found =
                    new java.util.HashMap<String, com.lorlator.appl.transcript.CourseDescriptor>();
            // One query runs per course id, so an empty set runs none and returns an empty map.
            for (String courseId : courseIds) {
                // The ORDER BY puts the row with the lowest enrollment id first when the learner
                // has several active rows for the course.
                com.lorlator.appl.transcript.TranscriptRecord2 record = com.lorlator.A.values.QueryRunner.queryFirst(
                        "TranscriptDaoKey.findByCourses", connection,
                        "SELECT ENROLLMENT_ID, SESSION_ID, STATUS, START_DATE, COMPLETION_DATE FROM TRANSCRIPT"
                                + " WHERE USER_ID = ? AND COURSE_ID = ? AND ACTIVE = 'Y' ORDER BY ENROLLMENT_ID",
                        (com.lorlator.clock.RowMapper<com.lorlator.appl.transcript.TranscriptRecord2>) rs -> {
                            com.lorlator.appl.transcript.TranscriptRecord2 r = new com.lorlator.appl.transcript.TranscriptRecord2();
                            r.setId(rs.getString(1));
                            r.setUserId(userId);
                            r.setCourseId(courseId);
                            r.setSessionId(rs.getString(2));
                            String status = rs.getString(3);
                            r.setStatus(status == null ? null : com.lorlator.appl.course.CourseStatus.valueOf(status));
                            r.setStartDate(rs.getTimestamp(4));
                            r.setCompletionDate(rs.getTimestamp(5));
                            return r;
                        }, new com.lorlator.A.values.StringParam(userId), new com.lorlator.A.values.StringParam(courseId));
                // Courses with no active row are left out; for example, ids {A, B} with only A
                // active give a map holding just A.
                if (record != null) {
                    found.put(courseId, new com.lorlator.appl.transcript.CourseDescriptor(courseId, record));
                }
            }
            return found;
        }
    }

    /** The transcripts of the learners (by user id), by user id. */
    public java.util.Map<String, com.lorlator.appl.transcript.TranscriptRecords> findTranscripts(
            java.util.Collection<String> userIds) {
        java.util.Map<String, com.lorlator.appl.transcript.TranscriptRecords> transcripts = new java.util.HashMap<>();
        // Each user id costs one load query; a repeated id is loaded again and its entry replaced.
        for (String userId : userIds) {
            transcripts.put(userId, load(userId));
        }
        return transcripts;
    }

    /** The transcript of the learner (by user id): the learner's records, by course id and enrollment id. */
    public com.lorlator.appl.transcript.TranscriptRecords load(String userId) {
        // Cells are keyed by course id (row) and enrollment id (column); Guava's builder rejects a
        // null key or value on put and a repeated pair on build.
        final com.google.common.collect.ImmutableTable.Builder<String, String, com.lorlator.appl.transcript.CourseRecord> records =
                com.google.common.collect.ImmutableTable.builder();
        // The table is filled as each row is mapped, so the result comes from the builder, not
        // from the list this call returns.
        com.lorlator.A.values.QueryRunner.queryForList("TranscriptDaoKey.load", connection,
                "SELECT ENROLLMENT_ID, COURSE_ID, SESSION_ID, STATUS, START_DATE, COMPLETION_DATE FROM TRANSCRIPT"
                        + " WHERE USER_ID = ? AND ACTIVE = 'Y'",
                rs -> {
                    com.lorlator.appl.transcript.TranscriptRecord2 record = new com.lorlator.appl.transcript.TranscriptRecord2();
                    record.setId(rs.getString(1));
                    record.setUserId(userId);
                    record.setCourseId(rs.getString(2));
                    // This query reads no title or group, so the name is set to the course id and
                    // the parent name to an empty string.
                    record.setName(rs.getString(2));
                    record.setParentName("");
                    record.setSessionId(rs.getString(3));
                    String status = rs.getString(4);
                    record.setStatus(status == null ? null : com.lorlator.appl.course.CourseStatus.valueOf(status));
                    record.setStartDate(rs.getTimestamp(5));
                    record.setCompletionDate(rs.getTimestamp(6));
                    records.put(rs.getString(2), rs.getString(1),
                            new com.lorlator.appl.transcript.CourseRecord(record, userId, null, rs.getString(3)));
                    return record;
                }, new com.lorlator.A.values.StringParam(userId));
        return new com.lorlator.appl.transcript.TranscriptRecords(records.build());
    }
}
