package com.lorlator.custom.tcc.data;

import com.lorlator.appl.user.Assignment;
import com.lorlator.core.UserSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The queries of the TCC utilization reports over tcc_utilization: the busy and total hours of each user per
 * week, with the user's attributes 4 and 8, the user's organizations on levels 2 to 4 and a filter code.
 * A ratio is the busy hours in percent of the total hours. The reports name the same query in several ways.
 */
public final class RatioQueries {

	private static final String[] LEVEL_COLUMNS = { "org_level2", "org_level3", "org_level4" };

	private RatioQueries() {
	}

	/** The organizations that the user manages. */
	public static Set<String> getOrganizationIds(Assignment user, Connection conn) throws SQLException {
		return getManagedOrganizationIds(user.getUserId(), conn);
	}

	public static Set<String> getManagedOrganizationIds(String userId, Connection conn) throws SQLException {
		return values(conn, "SELECT org_id FROM tcc_org_manager WHERE user_id = ?", userId);
	}

	/** The filter codes that the session's user may report on. */
	public static Set<String> getFilters(Connection conn, UserSession session) throws SQLException {
		return values(conn, "SELECT filter_id FROM tcc_filter_access WHERE user_id = ?", session.getUserId());
	}

	public static Set<String> getFilterIds(Connection conn, UserSession session) throws SQLException {
		return getFilters(conn, session);
	}

	/** The organizations directly below the expanded ones. */
	public static Set<String> getExpandedOrganizations(Collection<String> expandedIds, Connection conn) throws SQLException {
		if (expandedIds == null || expandedIds.isEmpty()) {
			return new LinkedHashSet<String>();
		}
		return values(conn, "SELECT id FROM organization WHERE parent_id IN (" + marks(expandedIds.size()) + ")", expandedIds.toArray());
	}

	/** The values of user attribute 4 that have hours. */
	public static Set<String> getRowKeys(Connection conn) throws SQLException {
		return values(conn, "SELECT DISTINCT attribute4 FROM tcc_utilization WHERE attribute4 IS NOT NULL ORDER BY attribute4");
	}

	public static Set<String> getAttributeValues(Connection conn) throws SQLException {
		return getRowKeys(conn);
	}

	/** The values of user attribute 8 that have hours. */
	public static Set<String> getColumnKeys(Connection conn) throws SQLException {
		return values(conn, "SELECT DISTINCT attribute8 FROM tcc_utilization WHERE attribute8 IS NOT NULL ORDER BY attribute8");
	}

	/** Whether there are hours of the attribute values and of the organization on its level (2 to 4). */
	public static boolean hasData(String attribute4, String attribute8, String orgId, int level, Set<String> filters, Connection conn)
			throws SQLException {
		return exists(conn, attribute4, attribute8, orgId == null ? null : List.of(orgId), level, null, 0, filters);
	}

	public static boolean hasRatio(String attribute4, String attribute8, String orgId, int level, Set<String> filters, Connection conn)
			throws SQLException {
		return hasData(attribute4, attribute8, orgId, level, filters, conn);
	}

	/** As hasData, limited to the first count weeks of weeks ({week...}, {year...}). */
	public static boolean hasWeeklyData(String attribute4, String attribute8, String orgId, int level, int[][] weeks, int count,
			Set<String> filters, Connection conn) throws SQLException {
		return count > 0 && exists(conn, attribute4, attribute8, orgId == null ? null : List.of(orgId), level, weeks, count, filters);
	}

	public static boolean hasWeeklyRatio(String attribute4, String attribute8, String orgId, int level, int[][] weeks, int count,
			Set<String> filters, Connection conn) throws SQLException {
		return hasWeeklyData(attribute4, attribute8, orgId, level, weeks, count, filters, conn);
	}

	/** Whether there are hours of the attribute values in any of the organizations on the level. */
	public static boolean hasDataInAny(String attribute4, String attribute8, Set<String> orgIds, int level, Set<String> filters,
			Connection conn) throws SQLException {
		return orgIds != null && !orgIds.isEmpty() && exists(conn, attribute4, attribute8, orgIds, level, null, 0, filters);
	}

	public static boolean hasRatioForAny(String attribute4, String attribute8, Set<String> orgIds, int level, Set<String> filters,
			Connection conn) throws SQLException {
		return hasDataInAny(attribute4, attribute8, orgIds, level, filters, conn);
	}

	/**
	 * The query of a ratio up to a time, with a condition on each of attribute 4, attribute 8 and the organizations on
	 * levels 2, 3 and 4 that is asked for, and on the filters.
	 */
	public static String createQuery(boolean byAttribute4, boolean byAttribute8, boolean byLevel2, boolean byLevel3,
			boolean byLevel4, Set<String> filters, Connection conn) {
		StringBuilder sql = new StringBuilder("SELECT SUM(busy_hours), SUM(total_hours) FROM tcc_utilization WHERE recorded_at <= ?");
		boolean[] conditions = { byAttribute4, byAttribute8, byLevel2, byLevel3, byLevel4 };
		String[] columns = { "attribute4", "attribute8", LEVEL_COLUMNS[0], LEVEL_COLUMNS[1], LEVEL_COLUMNS[2] };
		for (int i = 0; i < conditions.length; i++) {
			if (conditions[i]) {
				sql.append(" AND ").append(columns[i]).append(" = ?");
			}
		}
		appendFilters(sql, filters);
		return sql.toString();
	}

	public static String buildLevelCondition(boolean byAttribute4, boolean byAttribute8, boolean byLevel2, boolean byLevel3,
			boolean byLevel4, Set<String> filters, Connection conn) {
		return createQuery(byAttribute4, byAttribute8, byLevel2, byLevel3, byLevel4, filters, conn);
	}

	public static String buildRatioQuery(boolean byAttribute4, boolean byAttribute8, boolean byLevel2, boolean byLevel3,
			boolean byLevel4, Set<String> filters, Connection conn) {
		return createQuery(byAttribute4, byAttribute8, byLevel2, byLevel3, byLevel4, filters, conn);
	}

	/**
	 * Runs a query of createQuery with the values of its conditions (those given, in order) and gives the ratio in
	 * percent, or ratio where there are no hours.
	 */
	public static Double calculateRatio(Connection conn, Double ratio, String query, String attribute4, String attribute8,
			String level2Id, String level3Id, String level4Id, Set<String> filters, Timestamp until) throws SQLException {
		List<Object> params = new ArrayList<Object>();
		params.add(until);
		for (String value : new String[] { attribute4, attribute8, level2Id, level3Id, level4Id }) {
			if (value != null) {
				params.add(value);
			}
		}
		if (filters != null) {
			params.addAll(filters);
		}
		try (PreparedStatement stmt = prepare(conn, query, params); ResultSet rs = stmt.executeQuery()) {
			if (rs.next() && rs.getDouble(2) != 0.0) {
				return rs.getDouble(1) / rs.getDouble(2) * 100.0;
			}
		}
		return ratio;
	}

	public static Double getUtilization(Connection conn, Double ratio, String query, String attribute4, String attribute8,
			String level2Id, String level3Id, String level4Id, Set<String> filters, Timestamp until) throws SQLException {
		return calculateRatio(conn, ratio, query, attribute4, attribute8, level2Id, level3Id, level4Id, filters, until);
	}

	public static Double getAverageRatio(Connection conn, Double ratio, String query, String attribute4, String attribute8,
			String level2Id, String level3Id, String level4Id, Set<String> filters, Timestamp until) throws SQLException {
		return calculateRatio(conn, ratio, query, attribute4, attribute8, level2Id, level3Id, level4Id, filters, until);
	}

	private static boolean exists(Connection conn, String attribute4, String attribute8, Collection<String> orgIds, int level,
			int[][] weeks, int count, Set<String> filters) throws SQLException {
		StringBuilder sql = new StringBuilder("SELECT 1 FROM tcc_utilization WHERE 1 = 1");
		List<Object> params = new ArrayList<Object>();
		if (attribute4 != null) {
			sql.append(" AND attribute4 = ?");
			params.add(attribute4);
		}
		if (attribute8 != null) {
			sql.append(" AND attribute8 = ?");
			params.add(attribute8);
		}
		if (orgIds != null && level >= 2 && level <= 4) {
			sql.append(" AND ").append(LEVEL_COLUMNS[level - 2]).append(" IN (").append(marks(orgIds.size())).append(")");
			params.addAll(orgIds);
		}
		if (weeks != null) {
			sql.append(" AND (");
			for (int i = 0; i < count; i++) {
				sql.append(i == 0 ? "" : " OR ").append("(week_no = ? AND year_no = ?)");
				params.add(weeks[0][i]);
				params.add(weeks[1][i]);
			}
			sql.append(")");
		}
		appendFilters(sql, filters);
		try (PreparedStatement stmt = prepare(conn, sql.toString(), params); ResultSet rs = stmt.executeQuery()) {
			return rs.next();
		}
	}

	private static void appendFilters(StringBuilder sql, Set<String> filters) {
		if (filters != null && !filters.isEmpty()) {
			sql.append(" AND filter_id IN (").append(marks(filters.size())).append(")");
		}
	}

	private static String marks(int count) {
		return String.join(", ", java.util.Collections.nCopies(count, "?"));
	}

	private static PreparedStatement prepare(Connection conn, String sql, List<Object> params) throws SQLException {
		PreparedStatement stmt = conn.prepareStatement(sql);
		try {
			for (int i = 0; i < params.size(); i++) {
				stmt.setObject(i + 1, params.get(i));
			}
		} catch (SQLException e) {
			stmt.close();
			throw e;
		}
		return stmt;
	}

	private static Set<String> values(Connection conn, String sql, Object... params) throws SQLException {
		Set<String> values = new LinkedHashSet<String>();
		try (PreparedStatement stmt = prepare(conn, sql, List.of(params)); ResultSet rs = stmt.executeQuery()) {
			while (rs.next()) {
				values.add(rs.getString(1));
			}
		}
		return values;
	}
}
