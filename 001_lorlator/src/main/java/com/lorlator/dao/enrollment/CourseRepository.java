package com.lorlator.dao.enrollment;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.aicc.runtime.data.session.AiccSession;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.log.Logger;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

/** Writes learners' transcript records of courses ({@code TRANSCRIPT} table) and their sessions. */
public class CourseRepository {

    private final Connection connection;

    public CourseRepository(Connection connection, com.lorlator.core.Settings settings) {
        this.connection = connection;
    }

    public CourseRepository(Connection connection, com.lorlator.appl.settings.ArticleSettings settings) {
        this.connection = connection;
    }

    public CourseRepository(Connection connection, com.lorlator.core.SessionContext sessionContext) {
        this.connection = connection;
    }

    /**
     * Enrolls the user in the course's session with the status (a {@link CourseStatus} ordinal) where the user has
     * no record of the session yet.
     *
     * @return the new record's id, or null where the user already had one
     */
    public String createEntry(String userId, String courseId, String sessionId, com.lorlator.appl.nav.NavItem itemType,
            int status) {
        final Integer existing = QueryRunner.queryOne("CourseRepository.createEntry", connection,
                "SELECT COUNT(*) FROM TRANSCRIPT WHERE USER_ID = ? AND COURSE_ID = ? AND SESSION_ID = ?",
                rs -> rs.getInt(1), new StringParam(userId), new StringParam(courseId), new StringParam(sessionId));
        if (existing != null && existing.intValue() > 0) {
            return null;
        }
        final String id = java.util.UUID.randomUUID().toString();
        QueryRunner.update("CourseRepository.createEntry", connection,
                "INSERT INTO TRANSCRIPT (ENROLLMENT_ID, USER_ID, COURSE_ID, SESSION_ID, STATUS, REGISTRATION_DATE)"
                        + " VALUES (?, ?, ?, ?, ?, ?)",
                new StringParam(id), new StringParam(userId), new StringParam(courseId), new StringParam(sessionId),
                new StringParam(CourseStatus.values()[status].name()), TimestampParam.now());
        return id;
    }

    /** Notes on the record who changed it, and when. */
    public void updateAudit(String transcriptId, String courseId, AuditContext audit) {
        QueryRunner.update("CourseRepository.updateAudit", connection,
                "UPDATE TRANSCRIPT SET LAST_UPDATED_BY = ?, LAST_UPDATED_DATE = ? WHERE ENROLLMENT_ID = ? AND COURSE_ID = ?",
                new StringParam(audit.getLastUpdatedByUid()), new TimestampParam(new Timestamp(System.currentTimeMillis())),
                new StringParam(transcriptId), new StringParam(courseId));
    }

    /** Closes the record's session. */
    public void closeSession(Logger logger, String transcriptId, String sessionId, Timestamp closedAt) {
        QueryRunner.update("CourseRepository.closeSession", connection,
                "UPDATE aicc_runtime_session SET closed = TRUE WHERE session_id = ?", new StringParam(sessionId));
    }

    /** Gives the record the course's completion status (by its code), date and note. */
    public void updateCompletion(String transcriptId, int statusCode, Timestamp statusDate, String note) {
        QueryRunner.update("CourseRepository.updateCompletion", connection,
                "UPDATE TRANSCRIPT SET STATUS = ?, COMPLETION_DATE = ?, STATUS_NOTE = ? WHERE ENROLLMENT_ID = ?",
                new StringParam(CourseStatus.fromCode(statusCode).get().getValue()), new TimestampParam(statusDate),
                new StringParam(note), new StringParam(transcriptId));
    }

    /** Notes that the records were written for the course. */
    public void markRecorded(List<?> transcriptIds, String courseId) {
        for (Object id : transcriptIds) {
            QueryRunner.update("CourseRepository.markRecorded", connection,
                    "INSERT INTO transcript_recorded (enrollment_id, course_id) VALUES (?, ?)", new StringParam((String) id),
                    new StringParam(courseId));
        }
    }

    /** Gives each record (by transcript id) the session it is tracked in. */
    public void saveSessions(Map<String, AiccSession> sessions, String courseId) {
        for (Map.Entry<String, AiccSession> e : sessions.entrySet()) {
            QueryRunner.update("CourseRepository.saveSessions", connection,
                    "UPDATE TRANSCRIPT SET SESSION_ID = ? WHERE ENROLLMENT_ID = ?",
                    new StringParam(e.getValue().getSessionId()), new StringParam(e.getKey()));
        }
    }
}
