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

	public CourseDao(Connection connection) {
		this.connection = connection;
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

	/** A flag as 1 or 0. */
	private static NullableParam flag(boolean value) {
		return new IntegerParameter(value ? 1 : 0);
	}
}
