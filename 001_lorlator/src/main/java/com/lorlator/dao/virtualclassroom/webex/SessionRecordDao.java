package com.lorlator.dao.virtualclassroom.webex;

import com.google.common.base.Optional;
import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.adapters.virtualclassroom.webex.api.model.SessionRecord;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.clock.RowMapper;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.List;

/**
 * The WebEx meeting records of course sessions ({@code webex_session} table), one per course and session.
 */
public class SessionRecordDao {

	private final Connection connection;

	public SessionRecordDao(Connection connection) {
		this.connection = connection;
	}

	/** The meeting record of the course's session; null where it has none. */
	public SessionRecord find(String courseCode, String termId) {
		List<SessionRecord> records = QueryRunner.queryForList("SessionRecordDao.find", connection,
				"SELECT session_key, password, status FROM webex_session WHERE course_code = ? AND term_id = ?",
				(RowMapper<SessionRecord>) rs -> new SessionRecord(rs.getString(1), rs.getString(2),
						rs.getString(3) == null ? null : CourseStatus.valueOf(rs.getString(3))),
				new StringParam(courseCode), new StringParam(termId));
		return records.isEmpty() ? null : records.get(0);
	}

	/** Records the meeting of the course's session with its status, join URL (if any) and number of attendees. */
	public void insert(String sessionKey, String password, String status, Optional<String> joinUrl, int attendeeCount,
			String courseCode, String termId) {
		QueryRunner.executeUpdate("SessionRecordDao.insert", connection,
				"INSERT INTO webex_session (course_code, term_id, session_key, password, status, join_url, attendee_count)"
						+ " VALUES (?, ?, ?, ?, ?, ?, ?)",
				new StringParam(courseCode), new StringParam(termId), new StringParam(sessionKey), new StringParam(password),
				new StringParam(status), new StringParam(joinUrl.orNull()), new IntParam(attendeeCount));
	}

	/** Writes the meeting record back, with the time its session was last changed. */
	public void update(SessionRecord record, String courseCode, String termId, Timestamp lastModified) {
		QueryRunner.executeUpdate("SessionRecordDao.update", connection,
				"UPDATE webex_session SET session_key = ?, password = ?, status = ?, last_modified = ? WHERE course_code = ? AND term_id = ?",
				new StringParam(record.getSessionKey()), new StringParam(record.getPassword()),
				new StringParam(record.getStatus() == null ? null : record.getStatus().name()), new TimestampParam(lastModified),
				new StringParam(courseCode), new StringParam(termId));
	}
}
