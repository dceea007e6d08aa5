package com.lorlator.dao.appl.course;

import com.lorlator.A.values.FloatParameter;
import com.lorlator.A.values.IntegerParameter;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.enrollment.ChargeLine;
import com.lorlator.clock.NullableParam;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * The items of course sessions ({@code session_item} table).
 */
public final class CourseDao {

	private final Connection connection;

	/** Where the ids of new course records come from. */
	public final IdGenerator idGenerator = new IdGenerator();

	/** The sequences of new ids, one a kind of record. */
	public static final class IdGenerator {

		private final Sequence termSequence = new Sequence();

		/** The ids of new course terms. */
		public Sequence getTermSequence() {
			return termSequence;
		}
	}

	/** A sequence of new unique ids. */
	public static final class Sequence {

		private final com.lorlator.core.KeyGenerator keys = new com.lorlator.core.KeyGenerator();

		public String nextValue() {
			return keys.nextKey();
		}
	}

	public CourseDao(Connection connection) {
		this.connection = connection;
	}

	public CourseDao(Connection connection, com.lorlator.core.ServerContext context) {
		this(connection);
	}

	/** Whether a course content item of the id is stored ({@code content_item} table). */
	/** Deletes the learning objects with the ids. */
	public void deleteAll(java.util.Set<Integer> ids, com.lorlator.appl.esignature.AssignmentIdHelper signature) {
		for (final Integer id : ids) {
			com.lorlator.A.values.QueryRunner.executeUpdate("CourseDao.deleteAll", connection,
					"DELETE FROM content_item WHERE id = ?", new com.lorlator.A.values.StringParam(id.toString()));
		}
	}

	public boolean exists(String id) {
		Integer count = QueryRunner.selectValue("CourseDao.exists", connection,
				"SELECT COUNT(*) FROM content_item WHERE id = ?", com.lorlator.clock.ColumnType.INTEGER, new StringParam(id));
		return count != null && count.intValue() > 0;
	}

	/** The stored items of the session. */
	public static List<ChargeLine> findItems(Connection connection, String sessionId, String courseId) {
		return QueryRunner.queryList("CourseDao.findItems", connection,
				"SELECT item_id, item_type, mandatory, active, deleted, points FROM session_item"
						+ " WHERE session_id = ? AND course_id = ? ORDER BY item_id",
				rs -> new ChargeLine(rs.getString(1), rs.getString(2), sessionId, courseId, rs.getBoolean(3),
						rs.getBoolean(4), rs.getBoolean(5), rs.getFloat(6)),
				new StringParam(sessionId), new StringParam(courseId));
	}

	/** The ids of the learning objects that the course's sessions hold. */
	public static List<String> getLearningObjectIds(Connection connection, String courseId) {
		return QueryRunner.queryList("CourseDao.getLearningObjectIds", connection,
				"SELECT DISTINCT item_id FROM session_item WHERE course_id = ? ORDER BY item_id", rs -> rs.getString(1),
				new StringParam(courseId));
	}

	/** The stored items of the session (module) of the course; with activeOnly only those not deleted. */
	public static List<ChargeLine> findCharges(Connection connection, String courseId, String sessionId,
			boolean activeOnly) {
		List<ChargeLine> items = findItems(connection, sessionId, courseId);
		if (activeOnly)
			items.removeIf(ChargeLine::isDeleted);
		return items;
	}

	/** The stored items of the other sessions that hold the same item. */
	public static List<ChargeLine> findLinkedCharges(Connection connection, String itemId, String sessionId) {
		return QueryRunner.queryList("CourseDao.findLinkedCharges", connection,
				"SELECT item_id, item_type, mandatory, active, deleted, points, session_id, course_id FROM session_item"
						+ " WHERE item_id = ? AND session_id <> ? ORDER BY session_id",
				rs -> new ChargeLine(rs.getString(1), rs.getString(2), rs.getString(7), rs.getString(8), rs.getBoolean(3),
						rs.getBoolean(4), rs.getBoolean(5), rs.getFloat(6)),
				new StringParam(itemId), new StringParam(sessionId));
	}

	/** Replaces the stored items of the session with the given ones. */
	public void saveItems(String sessionId, String courseId, List<ChargeLine> items, String modifiedBy) {
		QueryRunner.executeUpdate("CourseDao.saveItems", connection,
				"DELETE FROM session_item WHERE session_id = ? AND course_id = ?", new StringParam(sessionId),
				new StringParam(courseId));
		List<NullableParam[]> rows = new ArrayList<>();
		for (ChargeLine item : items) {
			rows.add(new NullableParam[] { new StringParam(sessionId), new StringParam(courseId),
					new StringParam(item.getItemId()), new StringParam(item.getItemType()),
					flag(item.isMandatory()), flag(item.isActive()),
					flag(item.isDeleted()), new FloatParameter(item.getPoints()),
					new StringParam(modifiedBy) });
		}
		if (!rows.isEmpty()) {
			QueryRunner.executeBatch("CourseDao.saveItems", connection,
					"INSERT INTO session_item (session_id, course_id, item_id, item_type, mandatory, active, deleted,"
							+ " points, modified_by) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
					rows);
		}
	}

	/** The courses that the learner has records of ({@code TRANSCRIPT} table). */
	public java.util.Set<String> findCourseIds(String userId) {
		return new java.util.HashSet<String>(QueryRunner.queryList("CourseDao.findCourseIds", connection,
				"SELECT DISTINCT COURSE_ID FROM TRANSCRIPT WHERE USER_ID = ?", rs -> rs.getString(1),
				new StringParam(userId)));
	}

	/**
	 * The courses equivalent to the course ({@code course_equivalence} table), as lines whose item is the equivalent
	 * course and whose parent is the course.
	 *
	 * @param condition a further SQL condition on the equivalence rows, or null
	 */
	public static List<ChargeLine> findEquivalences(Connection connection, String courseId, String condition) {
		return selectEquivalences(connection, courseId, "source <> 'ADMIN'" + (condition == null ? "" : " AND " + condition));
	}

	/** The courses that administrators made equivalent to the course, as {@link #findEquivalences}. */
	public static List<ChargeLine> findAdminEquivalences(com.lorlator.core.ContextManager contextManager,
			Connection connection, String courseId) {
		return selectEquivalences(connection, courseId, "source = 'ADMIN'");
	}

	private static List<ChargeLine> selectEquivalences(Connection connection, String courseId, String where) {
		return new ArrayList<ChargeLine>(QueryRunner.queryList("CourseDao.findEquivalences", connection,
				"SELECT equivalent_id, active FROM course_equivalence WHERE course_id = ? AND " + where,
				rs -> new ChargeLine(rs.getString(1), "COURSE", courseId, null, false, rs.getBoolean(2), false, 0f),
				new StringParam(courseId)));
	}

	/** The courses that the course is linked under in the catalog ({@code catalog_link} table). */
	public static List<String> findParentIds(com.lorlator.core.ContextManager contextManager, Connection connection,
			String courseId) {
		return QueryRunner.queryList("CourseDao.findParentIds", connection,
				"SELECT DISTINCT parent_id FROM catalog_link WHERE course_id = ?", rs -> rs.getString(1),
				new StringParam(courseId));
	}

	/** A flag as 1 or 0. */
	private static NullableParam flag(boolean value) {
		return new IntegerParameter(value ? 1 : 0);
	}

	/** The courses of the program with the site code and course number. */
	public static List<ChargeLine> findChargeLines(Connection connection, String siteCode, String courseNumber) {
		return QueryRunner.queryList("CourseDao.findChargeLines", connection,
				"SELECT course_id, item_type, offering_id, term_id, enrollable, enrollment_rule FROM program_course"
						+ " WHERE program_site_code = ? AND program_course = ? ORDER BY course_id",
				rs -> new ChargeLine(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),
						rs.getBoolean(5), com.lorlator.appl.course.EnrollmentRule.valueOf(rs.getString(6))),
				new StringParam(siteCode), new StringParam(courseNumber));
	}

	/** How many enrollments the course's session has ever had ({@code TRANSCRIPT} rows, active or not). */
	public int countEnrolled(String courseId, String sessionId) {
		return QueryRunner.queryOne("CourseDao.countEnrolled", connection,
				"SELECT COUNT(*) FROM TRANSCRIPT WHERE COURSE_ID = ? AND SESSION_ID = ?",
				rs -> rs.getInt(1), new StringParam(courseId), new StringParam(sessionId));
	}
}
