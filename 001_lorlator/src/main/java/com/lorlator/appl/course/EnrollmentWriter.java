package com.lorlator.appl.course;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;

import java.sql.Connection;
import java.sql.Timestamp;

/** Records the enrollments made, as decided enrollment requests ({@code enrollment_request}). */
public final class EnrollmentWriter {

	private EnrollmentWriter() {
	}

	/**
	 * The id of the user's request for the course ({@code enrollment_request}); null where there is none. The label of
	 * the catalog's registration field is not read.
	 */
	public static String find(Connection connection, String userId, String label, String courseId) {
		return QueryRunner.queryFirst("enrollmentRequest.find", connection,
				"SELECT id FROM enrollment_request WHERE user_id = ? AND course_id = ?",
				(com.lorlator.clock.RowMapper<String>) rs -> rs.getString(1), new StringParam(userId), new StringParam(courseId));
	}

	/** Whether a request was found. */
	public static boolean isRegistered(String requestId) {
		return requestId != null;
	}

	/**
	 * Records the user's enrollment in the course as approved.
	 *
	 * @param reason why the enrollment was forced past the enrollment rules; null where it was not
	 */
	public static void write(Connection connection, String recordKey, String userId, String courseId, String reason) {
		QueryRunner.executeUpdate("enrollmentRequest.write", connection,
				"INSERT INTO enrollment_request (id, user_id, course_id, status, requested_at, reason)"
						+ " VALUES (?, ?, ?, ?, ?, ?)",
				new StringParam(recordKey), new StringParam(userId), new StringParam(courseId),
				new StringParam("APPROVED"), new TimestampParam(new Timestamp(System.currentTimeMillis())),
				new StringParam(reason));
	}
}
