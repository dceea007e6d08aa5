package com.lorlator.dao.course;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.transcript.TranscriptEntry;
import com.lorlator.clock.DatabaseType;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.PluralFormatter;
import com.lorlator.appl.transcript.TranscriptRecord2;
import com.lorlator.appl.transcript.TranscriptSource;
import com.lorlator.util.Range;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Reads learners' transcript records of courses. */
public class CourseRepository {

	private final Connection connection;

	public CourseRepository(Connection connection) {
		this.connection = connection;
	}

	/**
	 * @param clientIds the clients whose learners' records are read
	 * @param range the time in which one of a record's dates must lie
	 * @param activeOnly whether only the records of active learners are read
	 * @return the records
	 */
	public List<TranscriptRecord2> findTranscripts(List<String> clientIds, Range<Timestamp> range, boolean activeOnly) {
		if (clientIds.isEmpty()) {
			return Collections.emptyList();
		}
		StringBuilder sql = new StringBuilder("SELECT STATUS, GROUP_ID, TIME_ZONE_KEY, REGISTRATION_DATE, COMPLETION_DATE,"
				+ " START_DATE, END_DATE FROM TRANSCRIPT WHERE CLIENT_ID IN (");
		for (int i = 0; i < clientIds.size(); i++) {
			sql.append(i == 0 ? "?" : ", ?");
		}
		sql.append(")");
		if (activeOnly) {
			sql.append(" AND ACTIVE = 'Y'");
		}
		String[] dates = { "REGISTRATION_DATE", "COMPLETION_DATE", "START_DATE", "END_DATE" };
		sql.append(" AND (");
		for (int i = 0; i < dates.length; i++) {
			sql.append(i == 0 ? "" : " OR ").append("(").append(dates[i]).append(" >= ? AND ").append(dates[i]).append(" < ?)");
		}
		sql.append(")");
		List<TranscriptRecord2> records = new ArrayList<TranscriptRecord2>();
		try (PreparedStatement ps = connection.prepareStatement(sql.toString())) {
			int p = 1;
			for (String clientId : clientIds) {
				ps.setString(p++, clientId);
			}
			for (int i = 0; i < dates.length; i++) {
				ps.setTimestamp(p++, range.start.orNull());
				ps.setTimestamp(p++, range.end.orNull());
			}
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					TranscriptRecord2 record = new TranscriptRecord2();
					String status = rs.getString(1);
					record.setStatus(status == null ? null : CourseStatus.valueOf(status));
					record.setGroupId(rs.getString(2));
					record.setTimeZoneKey(rs.getString(3));
					record.setRegistrationDate(rs.getTimestamp(4));
					record.setCompletionDate(rs.getTimestamp(5));
					record.setStartDate(rs.getTimestamp(6));
					record.setEndDate(rs.getTimestamp(7));
					records.add(record);
				}
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		return records;
	}

	/** The transcript record with the enrollment id: its user, course and session; null where there is none. */
	public TranscriptRecord2 findTranscript(String enrollmentId) {
		try (PreparedStatement ps = connection.prepareStatement(
				"SELECT USER_ID, COURSE_ID, SESSION_ID FROM TRANSCRIPT WHERE ENROLLMENT_ID = ?")) {
			ps.setString(1, enrollmentId);
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next()) {
					return null;
				}
				TranscriptRecord2 record = new TranscriptRecord2();
				record.setUserId(rs.getString(1));
				record.setCourseId(rs.getString(2));
				record.setSessionId(rs.getString(3));
				return record;
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Notes that the transcript records of a course session are to be brought up to date with a change made to
	 * the session ({@code transcript_change} table).
	 */
	public void recordChange(String sessionId, String courseId, TranscriptSource source, String changedBy) {
		try (PreparedStatement ps = connection.prepareStatement("INSERT INTO transcript_change"
				+ " (session_id, course_id, source, changed_by, changed_at) VALUES (?, ?, ?, ?, CURRENT_TIMESTAMP)")) {
			ps.setString(1, sessionId);
			ps.setString(2, courseId);
			ps.setString(3, source.name());
			ps.setString(4, changedBy);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The subquery of the learners' course records in scope ({@code user_id, course_id, status, completion_date,
	 * active} of the {@code TRANSCRIPT} table): the records of the given ids (learners or courses, both are matched),
	 * only active ones when asked; the ids are added to {@code params} in the order of their placeholders.
	 *
	 * @param ids the ids whose records are in scope, or null for all
	 */
	public StringBuilder buildScopeQuery(ContextManager session, DatabaseType type, boolean withCompletion,
			boolean activeOnly, List<String> ids, String alias, boolean distinct, List<Object> params,
			boolean includeSubordinates) {
		StringBuilder sql = new StringBuilder("SELECT ").append(distinct ? "DISTINCT " : "")
				.append("USER_ID, COURSE_ID, STATUS, COMPLETION_DATE FROM TRANSCRIPT WHERE 1 = 1");
		if (activeOnly) {
			sql.append(" AND ACTIVE = 'Y'");
		}
		if (ids != null && !ids.isEmpty()) {
			sql.append(" AND (USER_ID IN (").append(PluralFormatter.placeholders(ids.size()))
					.append(") OR COURSE_ID IN (").append(PluralFormatter.placeholders(ids.size())).append("))");
			for (int i = 0; i < 2; i++) {
				for (String id : ids) {
					params.add(new StringParam(id));
				}
			}
		}
		return sql;
	}

	/** The subquery of the learners' course records in scope, as {@link #buildScopeQuery}. */
	public StringBuilder buildQuery(ContextManager session, DatabaseType type, boolean withCompletion,
			boolean activeOnly, List<String> ids, String alias, boolean distinct, List<Object> params,
			boolean includeSubordinates) {
		return buildScopeQuery(session, type, withCompletion, activeOnly, ids, alias, distinct, params,
				includeSubordinates);
	}

	/** The subquery of the learners' course records in scope, as {@link #buildScopeQuery}, as text. */
	public String effectiveFilter(ContextManager session, DatabaseType type, boolean withCompletion, boolean activeOnly,
			java.util.Collection<String> ids, String alias, boolean distinct, List<Object> params,
			boolean includeSubordinates) {
		return buildScopeQuery(session, type, withCompletion, activeOnly,
				ids == null ? null : new ArrayList<String>(ids), alias, distinct, params, includeSubordinates).toString();
	}

	/** The learner's course records, each with the counts of its completed and all learning modules. */
	public List<TranscriptEntry> findEnrollments(String userId) {
		return QueryRunner.queryList("CourseRepository.findEnrollments", connection,
				"SELECT COURSE_ID, STATUS, COMPLETED_COUNT, TOTAL_COUNT FROM TRANSCRIPT WHERE USER_ID = ?", rs -> {
					TranscriptEntry entry = new TranscriptEntry();
					entry.setCourseId(rs.getString(1));
					entry.setStatus(rs.getString(2));
					entry.setCompletedCount(rs.getInt(3));
					entry.setTotalCount(rs.getInt(4));
					return entry;
				}, new StringParam(userId));
	}
}
