package com.lorlator.dao.learning;

import com.google.common.collect.Iterables;
import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.transcript.TranscriptRecord;
import com.lorlator.clock.DatabaseType;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.PluralFormatter;
import com.lorlator.dao.course.CourseRepository;
import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Reads learners' enrollment records ({@code TRANSCRIPT} table) for the competency calculations. */
public class LearningRecordDao {

	private final Connection connection;

	private final String language;

	public LearningRecordDao(Connection connection) {
		this(connection, null);
	}

	/** @param language the language of the texts read, or null for the default */
	public LearningRecordDao(Connection connection, String language) {
		this.connection = connection;
		this.language = language;
	}

	/** All transcripts. */
	public List<TranscriptRecord> findAll() {
		return QueryRunner.queryList("LearningRecordDao.findAll", connection,
				"SELECT ENROLLMENT_ID, COMPLETION_DATE, PASSED_DATE, ACQUIRED_DATE FROM TRANSCRIPT ORDER BY ENROLLMENT_ID",
				rs -> new TranscriptRecord(rs.getString(1), rs.getTimestamp(2), rs.getTimestamp(3), rs.getTimestamp(4)));
	}

	/** The transcripts of the enrollments, by enrollment id. */
	public Map<String, TranscriptRecord> findTranscripts(Iterable<String> enrollmentIds) {
		Map<String, TranscriptRecord> result = new HashMap<String, TranscriptRecord>();
		for (List<String> chunk : Iterables.partition(enrollmentIds, 1000)) {
			for (TranscriptRecord record : QueryRunner.queryList("LearningRecordDao.findTranscripts", connection,
					"SELECT ENROLLMENT_ID, COMPLETION_DATE, PASSED_DATE, ACQUIRED_DATE FROM TRANSCRIPT WHERE "
							+ PluralFormatter.inClause("ENROLLMENT_ID", chunk.size()),
					rs -> new TranscriptRecord(rs.getString(1), rs.getTimestamp(2), rs.getTimestamp(3), rs.getTimestamp(4)),
					ParameterFactory.ofStrings(chunk))) {
				result.put(record.getEnrollmentId(), record);
			}
		}
		return result;
	}

	/** The subquery of the learners' course records in scope; see {@link CourseRepository#buildScopeQuery}. */
	public StringBuilder buildAccessQuery(ContextManager session, DatabaseType type, boolean withCompletion,
			boolean activeOnly, List<String> ids, String alias, boolean distinct, List<Object> params, boolean strict) {
		return new CourseRepository(connection).buildScopeQuery(session, type, withCompletion, activeOnly, ids, alias,
				distinct, params, strict);
	}

	/**
	 * The subquery of the user's enrollments with their completion ({@code LEARNING_ID, ENROLLMENT_ID, SOURCE_ID,
	 * COMPLETION_DATE, STATUS, LATEST_STATUS}); the user id is added to {@code params}.
	 *
	 * @param strict whether only active enrollments count
	 */
	public String buildCompletionQuery(ContextManager session, DatabaseType type, String userId, List<Object> params,
			boolean strict) {
		params.add(new StringParam(userId));
		return "SELECT COURSE_ID AS LEARNING_ID, ENROLLMENT_ID, SOURCE_ID, COMPLETION_DATE, STATUS, LATEST_STATUS"
				+ " FROM TRANSCRIPT WHERE USER_ID = ?" + (strict ? " AND ACTIVE = 'Y'" : "");
	}
}
