package com.lorlator.appl.exam.records;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.assessment.result.status.TestStatus;
import com.lorlator.clock.RowMapper;
import com.lorlator.log.Logger;
import com.lorlator.log.TransactionType;

import java.sql.Connection;
import java.util.List;

/**
 * The stored record of an exam attempt (table exam_record): who took it, the score and the pass mark,
 * and the status last worked out from them.
 */
public class ExamRecord {

    private static final String COLUMNS = "session_key, user_id, candidate_id, score, pass_score, status";

    private static final RowMapper<ExamRecord> MAPPER = rs -> new ExamRecord(rs.getString(1), rs.getString(2),
            rs.getString(3), rs.getFloat(4), rs.getFloat(5), rs.getString(6));

    private final String key;
    private final String userId;
    private final String candidateId;
    private final float score;
    private final float passScore;
    private final String status;

    ExamRecord(String key, String userId, String candidateId, float score, float passScore, String status) {
        this.key = key;
        this.userId = userId;
        this.candidateId = candidateId;
        this.score = score;
        this.passScore = passScore;
        this.status = status;
    }

    private float baseValue;
    private float totalValue;
    private String comment;

    /** The record of the exam session with its base and total values and comment, or null if there is none. */
    public static ExamRecord loadByCode(Connection connection, String key) {
        return QueryRunner.queryOne("examRecord.loadByCode", connection,
                "SELECT " + COLUMNS + ", base_value, total_value, comment_text FROM exam_record WHERE session_key = ?", rs -> {
                    ExamRecord record = MAPPER.mapRow(rs);
                    record.baseValue = rs.getFloat(7);
                    record.totalValue = rs.getFloat(8);
                    record.comment = rs.getString(9);
                    return record;
                }, new StringParam(key));
    }

    /** The score that the exam's points are counted from. */
    public float getBaseValue() {
        return baseValue;
    }

    /** The total of the points that the exam gives. */
    public float getTotalValue() {
        return totalValue;
    }

    public String getComment() {
        return comment;
    }

    /** The record of the exam session, or null if there is none. */
    /** The same as {@link #find}, under the name the attempt API calls. */
    public static ExamRecord load(Connection connection, String key) {
        return find(connection, key);
    }

    public float getScore() {
        return score;
    }

    /** The number of the user's attempts at the exam. */
    public static int countAttempts(Connection connection, String userId, String examTitle) {
        Integer count = QueryRunner.selectValue("examRecord.countAttempts", connection,
                "SELECT COUNT(*) FROM exam_record WHERE user_id = ? AND exam_title = ?", com.lorlator.clock.ColumnType.INTEGER,
                new StringParam(userId), new StringParam(examTitle));
        return count == null ? 0 : count;
    }

    /** When the user last attempted the exam; null where never. */
    public static java.util.Date getLastAttemptDate(Connection connection, String examTitle, String userId) {
        return QueryRunner.selectValue("examRecord.lastAttempt", connection,
                "SELECT MAX(attempted_at) FROM exam_record WHERE exam_title = ? AND user_id = ?",
                com.lorlator.clock.ColumnType.TIMESTAMP, new StringParam(examTitle), new StringParam(userId));
    }

    /** The session of the exam started for the record and not submitted; null where none is. */
    public static String findUncompletedSessionId(Connection connection, String examTitle, String transcriptId) {
        return QueryRunner.selectValue("examRecord.uncompleted", connection,
                "SELECT session_id FROM exam_session WHERE exam_id = ? AND transcript_id = ? AND submitted = FALSE",
                com.lorlator.clock.ColumnType.STRING, new StringParam(examTitle), new StringParam(transcriptId));
    }

    /** Until when the user may not take the exam again ({@code exam_blacklist} table); null where no such time is set. */
    public java.sql.Timestamp getBlacklistTime(String examTitle, String userId) {
        return QueryRunner.selectValue("examRecord.blacklist", connection,
                "SELECT MAX(until) FROM exam_blacklist WHERE exam_title = ? AND user_id = ?",
                com.lorlator.clock.ColumnType.TIMESTAMP, new StringParam(examTitle), new StringParam(userId));
    }

    /** Stores the record of the submitted session with its score. */
    public static void insert(Connection connection, String userName, String userId, String sessionId, int revision,
            String examTitle, String courseId, String courseTitle, boolean preview, Object reviewPolicy, Logger log,
            com.lorlator.appl.esignature.AssignmentIdHelper aiHelper, float score, boolean graded, String bundleId) {
        QueryRunner.update("examRecord.insert", connection,
                "INSERT INTO exam_record (session_key, user_id, course_id, candidate_id, score, status, exam_title, attempted_at)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                new StringParam(sessionId), new StringParam(userId), new StringParam(courseId), new StringParam(userName),
                new com.lorlator.A.values.FloatParameter(score), new StringParam(TestStatus.UNKNOWN.name()),
                new StringParam(examTitle), new com.lorlator.A.values.TimestampParam(new java.sql.Timestamp(System.currentTimeMillis())));
    }

    public static ExamRecord find(Connection connection, String key) {
        return QueryRunner.queryOne("examRecord.find", connection,
                "SELECT " + COLUMNS + " FROM exam_record WHERE session_key = ?", MAPPER, new StringParam(key));
    }

    /** The stored status of the exam session; UNKNOWN if it has no record. */
    public static TestStatus statusOf(Connection connection, String key) {
        ExamRecord record = find(connection, key);
        return record == null ? TestStatus.UNKNOWN : record.getStatus();
    }

    /** Stores the status that the session's score gives, and logs the change. */
    public static void update(Connection connection, String key, Logger log) {
        ExamRecord record = find(connection, key);
        if (record != null) {
            record.storeScoreStatus(connection, log);
        }
    }

    /** Stores the status that the score gives in each of the participant's records, and logs each change. */
    public static void updateParticipant(Connection connection, String participantId, Logger log) {
        List<ExamRecord> records = QueryRunner.queryForList("examRecord.participant", connection,
                "SELECT " + COLUMNS + " FROM exam_record WHERE user_id = ?", MAPPER, new StringParam(participantId));
        for (ExamRecord record : records) {
            record.storeScoreStatus(connection, log);
        }
    }

    private Connection connection;

    public ExamRecord(Connection connection) {
        this(null, null, null, 0f, 0f, null);
        this.connection = connection;
    }

    /** Stores the status that each session's score gives. */
    public void updateAll(List<String> keys) {
        for (String key : keys) {
            update(connection, key, com.lorlator.log.LoggerFactory.getLogger(com.lorlator.core.ContextManager.getInstance(), key));
        }
    }

    /** Stores the status that the score gives in each record of the course. */
    public static void refreshForCourse(Connection connection, String courseId) {
        List<ExamRecord> records = QueryRunner.queryForList("examRecord.course", connection,
                "SELECT " + COLUMNS + " FROM exam_record WHERE course_id = ?", MAPPER, new StringParam(courseId));
        for (ExamRecord record : records) {
            record.storeScoreStatus(connection,
                    com.lorlator.log.LoggerFactory.getLogger(com.lorlator.core.ContextManager.getInstance(), courseId));
        }
    }

    private void storeScoreStatus(Connection connection, Logger log) {
        TestStatus scoreStatus = getScoreStatus();
        if (scoreStatus != getStatus()) {
            QueryRunner.update("examRecord.status", connection, "UPDATE exam_record SET status = ? WHERE session_key = ?",
                    new StringParam(scoreStatus.name()), new StringParam(key));
            log.logUpdate(connection, TransactionType.TX, key, scoreStatus.name());
        }
    }

    /** The status last stored. */
    public TestStatus getStatus() {
        return status == null ? TestStatus.UNKNOWN : TestStatus.valueOf(status);
    }

    /** The status that the score gives against the pass mark. */
    public TestStatus getScoreStatus() {
        return score >= passScore ? TestStatus.PASSED : TestStatus.FAILED;
    }

    public String getUserId() {
        return userId;
    }

    public String getCandidateId() {
        return candidateId;
    }

    /** The exam records of the learner (by user id), by the course they were taken in. */
    public static java.util.Map<String, List<ExamRecord>> loadByCourseKey(Connection connection, String userId) {
        final java.util.Map<String, List<ExamRecord>> out = new java.util.HashMap<String, List<ExamRecord>>();
        QueryRunner.queryForList("examRecord.byCourse", connection,
                "SELECT course_id, " + COLUMNS + " FROM exam_record WHERE user_id = ?", rs -> {
                    ExamRecord record = new ExamRecord(rs.getString(2), rs.getString(3), rs.getString(4), rs.getFloat(5),
                            rs.getFloat(6), rs.getString(7));
                    out.computeIfAbsent(rs.getString(1), k -> new java.util.ArrayList<ExamRecord>()).add(record);
                    return record;
                }, new StringParam(userId));
        return out;
    }
}
