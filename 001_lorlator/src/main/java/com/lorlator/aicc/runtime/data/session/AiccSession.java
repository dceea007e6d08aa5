package com.lorlator.aicc.runtime.data.session;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.clock.ClockSource;
import com.lorlator.core.KeyGenerator;
import com.lorlator.log.Logger;

import java.sql.Connection;
import java.util.List;

/** A session in which a learner works through a course's content item ({@code aicc_runtime_session} table). */
public class AiccSession {

    private final String sessionId;

    private final String courseId;

    private final String contentId;

    private final String userId;

    private final java.sql.Timestamp startedAt;

    private AiccSession(String sessionId, String courseId, String contentId, String userId, java.sql.Timestamp startedAt) {
        this.sessionId = sessionId;
        this.courseId = courseId;
        this.contentId = contentId;
        this.userId = userId;
        this.startedAt = startedAt;
    }

    /** A new session, of a new id, started now. */
    public static AiccSession create(String courseId, String contentId, String userId, ClockSource clock) {
        return new AiccSession(new KeyGenerator().nextKey(), courseId, contentId, userId, clock.now());
    }

    public String getSessionId() {
        return sessionId;
    }

    /** What the session is of: the content item it works through. */
    public Descriptor getDescriptor() {
        return new Descriptor(contentId);
    }

    /** What a session is of. */
    public static final class Descriptor {

        private final String label;

        Descriptor(String label) {
            this.label = label;
        }

        /** The id of the content item. */
        public String getLabel() {
            return label;
        }
    }

    public static void insertAll(Connection connection, List<AiccSession> sessions) {
        for (AiccSession s : sessions) {
            QueryRunner.update("AiccSession.insertAll", connection,
                    "INSERT INTO aicc_runtime_session (session_id, course_id, content_id, user_id, started_at, closed)"
                            + " VALUES (?, ?, ?, ?, ?, FALSE)",
                    new StringParam(s.sessionId), new StringParam(s.courseId), new StringParam(s.contentId),
                    new StringParam(s.userId), new TimestampParam(s.startedAt));
        }
    }

    /** The session stored under the id, or null. */
    public static AiccSession find(Connection connection, String sessionId) {
        return QueryRunner.queryOne("AiccSession.find", connection,
                "SELECT session_id, course_id, content_id, user_id, started_at FROM aicc_runtime_session"
                        + " WHERE session_id = ?",
                rs -> new AiccSession(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),
                        rs.getTimestamp(5)),
                new StringParam(sessionId));
    }

    /** Closes the session of the attempt. */
    public static void closeAttempt(Connection connection, String attemptId, Logger logger) {
        QueryRunner.update("AiccSession.closeAttempt", connection,
                "UPDATE aicc_runtime_session SET closed = TRUE WHERE session_id = ?", new StringParam(attemptId));
    }
}
