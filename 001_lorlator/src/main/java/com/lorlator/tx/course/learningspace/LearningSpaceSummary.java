package com.lorlator.tx.course.learningspace;

import com.lorlator.appl.nav.CourseTerm;
import com.lorlator.core.ContextManager;

import java.sql.Connection;

/** Which sessions belong to a user's record. */
public final class LearningSpaceSummary {

    private LearningSpaceSummary() {
    }

    /** The course and session of the user's record of the enrollment, as "course (session)"; empty where none. */
    public static String build(final Connection connection, final ContextManager contextManager,
            final java.util.ResourceBundle bundle, final String enrollmentId, final String userId) {
        final String summary = com.lorlator.A.values.QueryRunner.queryOne("LearningSpaceSummary.build", connection,
                "SELECT COURSE_ID, SESSION_ID FROM TRANSCRIPT WHERE ENROLLMENT_ID = ? AND USER_ID = ?",
                rs -> rs.getString(2) == null ? rs.getString(1) : rs.getString(1) + " (" + rs.getString(2) + ")",
                new com.lorlator.A.values.StringParam(enrollmentId), new com.lorlator.A.values.StringParam(userId));
        return summary == null ? "" : summary;
    }

    /** Whether the term is one of the course of the record. */
    public static boolean includes(final CourseTerm term, final TranscriptRecord record, final ContextManager contextManager,
            final Connection connection) {
        return term.getCourseId() != null && term.getCourseId().equals(record.getCourseId());
    }
}
