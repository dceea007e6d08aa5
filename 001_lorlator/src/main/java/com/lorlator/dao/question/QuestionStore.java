/*
 * Maps launch records to and from rows of launch_record through QueryRunner on the one connection
 * given at construction. COLUMNS fixes the column order that the insert, the reading mapper
 * toRecord and the parameter builder params all rely on, so a column added there must also be
 * added to those three and to the update statement. Reads rebuild each record together with its
 * settings object; writes flatten the settings back into the same row, with null flags written as
 * false.
 */
package com.lorlator.dao.question;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.NullableParam;
import com.lorlator.launch.ItemConfig;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the launch records of language bundles ({@code launch_record} table).
 */
public class QuestionStore {

	/**
	 * Nineteen columns; positions 10 to 19 hold the settings object's values, and toRecord reads
	 * them by these positions.
	 */
	private static final String COLUMNS = "bundle_id, course_id, launch_type, launch_subtype, window_width, window_height,"
			+ " review_allowed, retake_allowed, completion_rule, launch_url, launch_parameters, new_window, tracked,"
			+ " window_options, full_screen, content_id, title, version, course_type";

	/**
	 * This class never opens, commits or closes the connection.
	 */
	private final Connection connection;

	public QuestionStore(Connection connection) {
		this.connection = connection;
	}

	/** The launch record of the bundle, null where it has none. */
	public QuestionRecord find(String bundleId) {
		List<QuestionRecord> records = QueryRunner.query("QuestionStore.find", connection,
				"SELECT " + COLUMNS + " FROM launch_record WHERE bundle_id = ?", QuestionStore::toRecord,
				new StringParam(bundleId));
		// Where several rows share the bundle id, the first one returned wins.
		return records.isEmpty() ? null : records.get(0);
	}

	/** The launch records of the bundles that have one, by bundle id. */
	public Map<String, QuestionRecord> findAll(Collection<String> bundleIds) {
		Map<String, QuestionRecord> records = new HashMap<String, QuestionRecord>();
		// An empty collection returns an empty map without a query, because an IN list with no
		// placeholders is not valid SQL.
		if (bundleIds.isEmpty())
			return records;
		// One query with a placeholder per id; rows are keyed by the stored bundle id, so ids with
		// no record are absent from the map.
		for (QuestionRecord record : QueryRunner.query("QuestionStore.findAll", connection,
				"SELECT " + COLUMNS + " FROM launch_record WHERE bundle_id IN ("
						+ ParameterFactory.placeholders(bundleIds.size()) + ")",
				QuestionStore::toRecord, ParameterFactory.ofStrings(bundleIds)))
			records.put(record.getBundleId(), record);
		return records;
	}

	public void insert(QuestionRecord record) {
		// params with insert true puts the bundle id first, matching its first place in COLUMNS:
		// nineteen placeholders for nineteen values.
		QueryRunner.update("QuestionStore.insert", connection, "INSERT INTO launch_record (" + COLUMNS
				+ ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", params(record, true));
	}

	public void update(QuestionRecord record) {
		// Eighteen SET columns and then the bundle id in the WHERE clause, matching params with
		// insert false, which appends the bundle id last; a bundle with no row is left unchanged.
		QueryRunner.update("QuestionStore.update", connection,
				"UPDATE launch_record SET course_id = ?, launch_type = ?, launch_subtype = ?, window_width = ?,"
						+ " window_height = ?, review_allowed = ?, retake_allowed = ?, completion_rule = ?, launch_url = ?,"
						+ " launch_parameters = ?, new_window = ?, tracked = ?, window_options = ?, full_screen = ?,"
						+ " content_id = ?, title = ?, version = ?, course_type = ? WHERE bundle_id = ?",
				params(record, false));
	}

	public void delete(String courseId, String bundleId) {
		// Removes the row only where both the course and the bundle match.
		QueryRunner.update("QuestionStore.delete", connection,
				"DELETE FROM launch_record WHERE course_id = ? AND bundle_id = ?", new StringParam(courseId),
				new StringParam(bundleId));
	}

	/** The record's values in column order; the bundle id first for an insert, last for an update. */
	private static NullableParam[] params(QuestionRecord record, boolean insert) {
		// The settings must be set, because their fields are read below without a null check.
		ItemConfig config = record.getConfig();
		List<NullableParam> params = new ArrayList<NullableParam>();
		if (insert)
			params.add(new StringParam(record.getBundleId()));
		params.add(new StringParam(record.getCourseId()));
		params.add(new IntParam(record.getLaunchType()));
		// ofInteger takes the boxed value, so a null subtype can be stored.
		params.add(ParameterFactory.ofInteger(record.getLaunchSubtype()));
		params.add(new IntParam(record.getWindowWidth()));
		params.add(new IntParam(record.getWindowHeight()));
		// Boolean.TRUE.equals turns a null flag into false, so a record whose reviewAllowed is
		// null is stored as false.
		params.add(ParameterFactory.ofBoolean(Boolean.TRUE.equals(record.getReviewAllowed())));
		params.add(ParameterFactory.ofBoolean(Boolean.TRUE.equals(record.getRetakeAllowed())));
		params.add(new StringParam(record.getCompletionRule()));
		params.add(new StringParam(config.launchUrl));
		params.add(new StringParam(config.launchParameters));
		params.add(ParameterFactory.ofBoolean(Boolean.TRUE.equals(config.newWindow)));
		params.add(ParameterFactory.ofBoolean(Boolean.TRUE.equals(config.tracked)));
		params.add(new StringParam(config.windowOptions));
		params.add(ParameterFactory.ofBoolean(Boolean.TRUE.equals(config.fullScreen)));
		params.add(new StringParam(config.contentId));
		params.add(new StringParam(config.title));
		params.add(new StringParam(config.version));
		params.add(ParameterFactory.ofInteger(config.courseType));
		if (!insert)
			params.add(new StringParam(record.getBundleId()));
		return params.toArray(new NullableParam[0]);
	}

	private static QuestionRecord toRecord(ResultSet rs) throws SQLException {
		// getInt returns 0 for SQL NULL, so the getObject check is what keeps a missing subtype
		// null rather than 0.
		Integer subtype = rs.getObject(4) == null ? null : Integer.valueOf(rs.getInt(4));
		// Reads columns 10 to 19 in COLUMNS order; a NULL flag reads as false and a NULL course
		// type reads as 0.
		ItemConfig config = new ItemConfig(rs.getString(10), rs.getString(11), Boolean.valueOf(rs.getBoolean(12)),
				Boolean.valueOf(rs.getBoolean(13)), rs.getString(14), Boolean.valueOf(rs.getBoolean(15)),
				rs.getString(16), rs.getString(17), rs.getString(18), Integer.valueOf(rs.getInt(19)));
		// Records read here start with no audit context.
		return new QuestionRecord(rs.getString(1), rs.getString(2), rs.getInt(3), subtype, rs.getInt(5), rs.getInt(6),
				Boolean.valueOf(rs.getBoolean(7)), Boolean.valueOf(rs.getBoolean(8)), rs.getString(9), config, null);
	}
}
