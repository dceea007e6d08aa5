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

	/** The records it reads need nothing of the article settings. */
	public CourseRepository(Connection connection, com.lorlator.appl.article.ArticleSettings settings) {
		this(connection);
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
			sql.append(i == 0 ? "" : " OR ").append("(")
					.append(range.start.orNull() != null ? dates[i] + " >= ?" : "1 = 1").append(" AND ")
					.append(range.end.orNull() != null ? dates[i] + " < ?" : "1 = 1").append(")");
		}
		sql.append(")");
		List<TranscriptRecord2> records = new ArrayList<TranscriptRecord2>();
		try (PreparedStatement ps = connection.prepareStatement(sql.toString())) {
			int p = 1;
			for (String clientId : clientIds) {
				ps.setString(p++, clientId);
			}
			for (int i = 0; i < dates.length; i++) {
				if (range.start.orNull() != null) {
					ps.setTimestamp(p++, range.start.orNull());
				}
				if (range.end.orNull() != null) {
					ps.setTimestamp(p++, range.end.orNull());
				}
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
	/** The same as {@link #findTranscript}, under the name the attempt API calls. */
	public TranscriptRecord2 loadTranscript(String enrollmentId) {
		return findTranscript(enrollmentId);
	}

	/** Brings the record's latest status up to its status. */
	public void refreshStatus(String enrollmentId, com.lorlator.appl.esignature.AssignmentIdHelper aiHelper) {
		QueryRunner.update("CourseRepository.refreshStatus", connection,
				"UPDATE TRANSCRIPT SET LATEST_STATUS = STATUS WHERE ENROLLMENT_ID = ?", new StringParam(enrollmentId));
	}

	public TranscriptRecord2 findTranscript(String enrollmentId) {
		try (PreparedStatement ps = connection.prepareStatement(
				"SELECT USER_ID, COURSE_ID, SESSION_ID, START_DATE FROM TRANSCRIPT WHERE ENROLLMENT_ID = ?")) {
			ps.setString(1, enrollmentId);
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next()) {
					return null;
				}
				TranscriptRecord2 record = new TranscriptRecord2();
				record.setUserId(rs.getString(1));
				record.setCourseId(rs.getString(2));
				record.setSessionId(rs.getString(3));
				record.setStartDate(rs.getTimestamp(4));
				record.setId(enrollmentId);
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

	/** The learner's records in the session (term) that have one of the statuses, each with its id, status and creation. */
	public List<TranscriptEntry> findEntries(String userId, String sessionId, com.lorlator.appl.course.CourseStatus... statuses) {
		List<com.lorlator.clock.NullableParam> params = new ArrayList<com.lorlator.clock.NullableParam>();
		params.add(new StringParam(userId));
		params.add(new StringParam(sessionId));
		for (com.lorlator.appl.course.CourseStatus status : statuses) {
			params.add(new StringParam(status.getValue()));
		}
		return QueryRunner.queryList("CourseRepository.findEntries", connection,
				"SELECT ENROLLMENT_ID, STATUS, REGISTRATION_DATE FROM TRANSCRIPT WHERE USER_ID = ? AND SESSION_ID = ? AND STATUS IN ("
						+ com.lorlator.dao.PluralFormatter.placeholders(statuses.length) + ")", rs -> {
					TranscriptEntry entry = new TranscriptEntry();
					entry.setId(rs.getString(1));
					entry.setStatus(rs.getString(2));
					entry.setCreated(rs.getTimestamp(3));
					return entry;
				}, params.toArray(new com.lorlator.clock.NullableParam[0]));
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

	private com.lorlator.appl.course.CourseManager courseManager;

	/** A repository that reads the courses of the records through the course manager. */
	public CourseRepository(Connection connection, com.lorlator.appl.course.CourseManager courseManager) {
		this(connection);
		this.courseManager = courseManager;
	}

	private static final String ITEM_COLUMNS = "USER_ID, COURSE_ID, SESSION_ID, STATUS, START_DATE, COMPLETION_DATE";

	private static TranscriptRecord2 mapItem(ResultSet rs) throws SQLException {
		TranscriptRecord2 record = new TranscriptRecord2();
		record.setUserId(rs.getString(1));
		record.setCourseId(rs.getString(2));
		record.setName(rs.getString(2));
		record.setParentName("");
		record.setSessionId(rs.getString(3));
		String status = rs.getString(4);
		record.setStatus(status == null ? null : CourseStatus.valueOf(status));
		record.setStartDate(rs.getTimestamp(5));
		record.setCompletionDate(rs.getTimestamp(6));
		return record;
	}

	/**
	 * Reads the course of a shared record again.
	 *
	 * @return whether the course changed: it is no longer there
	 */
	public boolean refreshShared(String courseId, String userId) {
		courseManager.refresh(connection, courseId);
		return !courseManager.hasCourse(courseId);
	}

	/**
	 * The id of the user's enrollment in the course (and session; null for none) whose status is not the one given
	 * (by ordinal); null where there is none.
	 */
	public String findEnrollmentId(String userId, String courseId, String sessionId,
			com.lorlator.appl.nav.NavItem type, int excludedStatus) {
		return QueryRunner.queryFirst("CourseRepository.findEnrollmentId", connection,
				"SELECT ENROLLMENT_ID FROM TRANSCRIPT WHERE USER_ID = ? AND COURSE_ID = ?"
						+ " AND (SESSION_ID = ? OR (SESSION_ID IS NULL AND ? IS NULL))"
						+ " AND (STATUS IS NULL OR STATUS <> ?) AND ACTIVE = 'Y'",
				(com.lorlator.clock.RowMapper<String>) rs -> rs.getString(1), new StringParam(userId),
				new StringParam(courseId), new StringParam(sessionId), new StringParam(sessionId),
				new StringParam(CourseStatus.values()[excludedStatus].name()));
	}

	/** The id of the user's enrollment in the course and session with the status (by ordinal); null where there is none. */
	public String findAssignmentId(String userId, String courseId, String sessionId, int status) {
		return QueryRunner.queryFirst("CourseRepository.findAssignmentId", connection,
				"SELECT ENROLLMENT_ID FROM TRANSCRIPT WHERE USER_ID = ? AND COURSE_ID = ? AND SESSION_ID = ? AND STATUS = ?"
						+ " AND ACTIVE = 'Y'",
				(com.lorlator.clock.RowMapper<String>) rs -> rs.getString(1), new StringParam(userId),
				new StringParam(courseId), new StringParam(sessionId), new StringParam(CourseStatus.values()[status].getValue()));
	}

	/**
	 * The id of the enrollment in the course and session of the user with the login name, under the client (any
	 * client where it is null); null where there is none.
	 */
	public String findReviewAssignmentId(String loginName, String courseId, String sessionId, String clientId) {
		return QueryRunner.queryFirst("CourseRepository.findReviewAssignmentId", connection,
				"SELECT t.ENROLLMENT_ID FROM TRANSCRIPT t JOIN user_account u ON u.user_id = t.USER_ID WHERE u.username = ?"
						+ " AND t.COURSE_ID = ? AND t.SESSION_ID = ? AND (t.CLIENT_ID = ? OR ? IS NULL) AND t.ACTIVE = 'Y'",
				(com.lorlator.clock.RowMapper<String>) rs -> rs.getString(1), new StringParam(loginName),
				new StringParam(courseId), new StringParam(sessionId), new StringParam(clientId), new StringParam(clientId));
	}

	/** The same as {@link #findTranscript}. */
	public TranscriptRecord2 load(String enrollmentId) {
		return findTranscript(enrollmentId);
	}

	/** Notes for each of the courses that the learner's records are to be brought up to date (subscribed to). */
	public void subscribe(List<String> courseIds, String sessionId,
			com.lorlator.appl.esignature.AuditContext auditContext, String changedBy, TranscriptSource source) {
		for (String courseId : courseIds) {
			recordChange(sessionId, courseId, source, changedBy);
		}
	}

	/** The first record of the course, absent where there is none. */
	public com.google.common.base.Optional<TranscriptRecord2> findItem(String courseId) {
		return com.google.common.base.Optional.fromNullable(QueryRunner.queryFirst("CourseRepository.findItem",
				connection, "SELECT " + ITEM_COLUMNS + " FROM TRANSCRIPT WHERE COURSE_ID = ? ORDER BY ENROLLMENT_ID",
				(com.lorlator.clock.RowMapper<TranscriptRecord2>) CourseRepository::mapItem, new StringParam(courseId)));
	}

	/** The user's first record of the course, absent where there is none. */
	public com.google.common.base.Optional<TranscriptRecord2> findItem(String courseId, String userId) {
		return com.google.common.base.Optional.fromNullable(QueryRunner.queryFirst("CourseRepository.findUserItem",
				connection, "SELECT " + ITEM_COLUMNS + " FROM TRANSCRIPT WHERE COURSE_ID = ? AND USER_ID = ? ORDER BY ENROLLMENT_ID",
				(com.lorlator.clock.RowMapper<TranscriptRecord2>) CourseRepository::mapItem, new StringParam(courseId),
				new StringParam(userId)));
	}

	/** The same as {@link #findItem(String)}, under the name that the completion calculator calls. */
	public com.google.common.base.Optional<TranscriptRecord2> findByCode(String courseId) {
		return findItem(courseId);
	}

	/** The first record of each of the courses that has one. */
	public List<TranscriptRecord2> findItems(String... courseIds) {
		List<TranscriptRecord2> out = new ArrayList<TranscriptRecord2>();
		for (String courseId : courseIds) {
			TranscriptRecord2 record = findItem(courseId).orNull();
			if (record != null) {
				out.add(record);
			}
		}
		return out;
	}

	/** The first record of each of the courses that has one, by course id. */
	public com.google.common.collect.ImmutableMap<String, TranscriptRecord2> findItemMap(
			java.util.Collection<String> courseIds) {
		java.util.Map<String, TranscriptRecord2> out = new java.util.LinkedHashMap<String, TranscriptRecord2>();
		for (TranscriptRecord2 record : findItems(courseIds.toArray(new String[0]))) {
			out.put(record.getCourseId(), record);
		}
		return com.google.common.collect.ImmutableMap.copyOf(out);
	}

	/** The same as {@link #findItemMap(java.util.Collection)}. */
	public java.util.Map<String, TranscriptRecord2> findByCodes(java.util.Set<String> courseIds) {
		return findItemMap(courseIds);
	}

	/** Whether the user of the assignment may see the record: only the record's own user may. */
	public boolean canAccess(ContextManager session, TranscriptRecord2 record, String assignmentId) {
		return record != null && assignmentId != null && assignmentId.equals(record.getUserId());
	}

	/** A repository whose changes drop the entities they touch from the cache. */
	public CourseRepository(Connection connection,
			com.lorlator.appl.cache.EntityCache<com.lorlator.appl.cache.CacheableEntity> cache) {
		this(connection);
		this.cache = cache;
	}

	private com.lorlator.appl.cache.EntityCache<com.lorlator.appl.cache.CacheableEntity> cache;

	/**
	 * Notes that the records grouped under the learner's section (or enrollment) are to be brought up to date, as
	 * changed by the learner.
	 */
	public void updateTranscripts(String groupId, ContextManager contextManager, com.lorlator.log.Logger logger,
			com.lorlator.appl.user.Assignment assignment,
			java.util.Collection<com.lorlator.appl.catalog.CatalogEntry> equivalents, TranscriptSource source,
			com.lorlator.appl.esignature.AuditContext auditContext) {
		for (TranscriptRecord2 record : findLinkedTranscripts(groupId)) {
			recordChange(record.getSessionId(), record.getCourseId(), source, assignment.getId());
		}
	}

	/** The ids of the learner's active records grouped under the enrollment. */
	public List<String> findRelatedTranscriptIds(String enrollmentId, String userId) {
		return new ArrayList<String>(QueryRunner.queryList("CourseRepository.findRelatedTranscriptIds", connection,
				"SELECT ENROLLMENT_ID FROM TRANSCRIPT WHERE GROUP_ID = ? AND USER_ID = ? AND ACTIVE = 'Y'",
				rs -> rs.getString(1), new StringParam(enrollmentId), new StringParam(userId)));
	}

	/** Deactivates the record and writes the deletion to the audit log. */
	public void removeTranscript(TranscriptRecord2 record, com.lorlator.log.Logger logger) {
		QueryRunner.executeUpdate("CourseRepository.removeTranscript", connection,
				"UPDATE TRANSCRIPT SET ACTIVE = 'N' WHERE ENROLLMENT_ID = ?", new StringParam(record.getId()));
		if (cache != null) {
			cache.invalidate(record.getId());
		}
		logger.logDelete(connection, com.lorlator.log.TransactionType.TRANSCRIPT, record.getId(),
				"course " + record.getCourseId());
	}

	/** The enrollment's record and the records grouped under it. */
	public List<TranscriptRecord2> findLinkedTranscripts(String enrollmentId) {
		return QueryRunner.queryList("CourseRepository.findLinkedTranscripts", connection,
				"SELECT ENROLLMENT_ID, " + ITEM_COLUMNS + " FROM TRANSCRIPT WHERE ENROLLMENT_ID = ? OR GROUP_ID = ?"
						+ " ORDER BY ENROLLMENT_ID",
				rs -> {
					TranscriptRecord2 record = new TranscriptRecord2();
					record.setId(rs.getString(1));
					record.setUserId(rs.getString(2));
					record.setCourseId(rs.getString(3));
					record.setSessionId(rs.getString(4));
					String status = rs.getString(5);
					record.setStatus(status == null ? null : CourseStatus.valueOf(status));
					record.setStartDate(rs.getTimestamp(6));
					record.setCompletionDate(rs.getTimestamp(7));
					return record;
				}, new StringParam(enrollmentId), new StringParam(enrollmentId));
	}
}
