package com.lorlator.dao.appl.assignment;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.progress.SessionProgress;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** How far users got in their courses (table course_progress). */
public class AssignmentRepository {

    private final Connection connection;

    public AssignmentRepository(final Connection connection) {
        this.connection = connection;
    }

    /** The user's progress in the course; null where none is recorded. */
    public SessionProgress findProgressFor(final String userId, final String courseId) {
        return QueryRunner.queryOne("AssignmentRepository.findProgressFor", connection,
                "SELECT percent_complete FROM course_progress WHERE user_id = ? AND course_id = ?",
                rs -> new SessionProgress(rs.getInt(1)), new StringParam(userId), new StringParam(courseId));
    }

    /** The user's progress in those of the courses where some is recorded, by course id. */
    public Map<String, SessionProgress> findProgress(final String userId, final Set<String> courseIds) {
        final Map<String, SessionProgress> progress = new HashMap<>();
        for (final String courseId : courseIds) {
            final SessionProgress found = findProgressFor(userId, courseId);
            if (found != null) {
                progress.put(courseId, found);
            }
        }
        return progress;
    }
}
