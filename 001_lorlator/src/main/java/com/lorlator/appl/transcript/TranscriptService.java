package com.lorlator.appl.transcript;

import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.course.CourseEntry;
import com.lorlator.error.AppException;

import java.sql.Connection;

/** Looks up the courses of transcript entries, and a user's enrollments. */
public final class TranscriptService {

	private final Connection connection;

	private final com.lorlator.appl.user.Assignment user;

	/** The service for the user's enrollments; the context manager is not read. */
	public TranscriptService(com.lorlator.core.ContextManager contextManager, Connection connection,
			com.lorlator.appl.user.Assignment user) {
		this.connection = connection;
		this.user = user;
	}

	/**
	 * The user's other terms (than the one of the id) that have a meeting at the time of the meeting given
	 * ({@code TRANSCRIPT}, {@code course_session}, {@code term_session}); none without a user or meeting times.
	 */
	public java.util.List<com.lorlator.appl.nav.CourseTerm> findTranscript(String termId,
			com.lorlator.appl.nav.SessionSummary meeting) {
		if (user == null || meeting.getStartDate() == null || meeting.getEndDate() == null) {
			return java.util.Collections.emptyList();
		}
		return com.lorlator.A.values.QueryRunner.queryForList("TranscriptService.findTranscript", connection,
				"SELECT DISTINCT cs.session_id, cs.course_id, cs.session_code, cs.title, cs.enrollment_status FROM TRANSCRIPT t"
						+ " JOIN course_session cs ON cs.session_id = t.SESSION_ID JOIN term_session ts ON ts.term_id = cs.session_id"
						+ " WHERE t.USER_ID = ? AND t.ACTIVE = 'Y' AND cs.session_id <> ? AND ts.start_date < ? AND ts.end_date > ?",
				rs -> new com.lorlator.appl.nav.CourseTerm(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),
						rs.getString(5) == null ? null : com.lorlator.appl.nav.EnrollmentStatus.valueOf(rs.getString(5))),
				new com.lorlator.A.values.StringParam(user.getUserId()), new com.lorlator.A.values.StringParam(termId),
				new com.lorlator.A.values.TimestampParam(meeting.getEndDate()),
				new com.lorlator.A.values.TimestampParam(meeting.getStartDate()));
	}

	/** The course with the id, with its code and title; throws where there is none. */
	public static CourseEntry lookup(Connection connection, String courseId) throws AppException {
		CourseOffering offering = CourseOffering.load(connection, courseId);
		if (offering == null) {
			throw new AppException("No course " + courseId);
		}
		CourseEntry entry = new CourseEntry();
		entry.code = offering.getCode();
		entry.title = offering.getTitle();
		return entry;
	}
}
