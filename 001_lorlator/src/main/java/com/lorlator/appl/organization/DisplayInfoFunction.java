/*
 * Builds one SQL query over the organization table and returns the matching ids. The select list
 * and sort column come first, then each criterion adds an AND clause with its bind values, seed
 * ids add an IN list, and ORDER BY ends the statement.
 */
package com.lorlator.appl.organization;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.user.search.criteria.CriteriaItem;
import com.lorlator.clock.DatabaseType;
import com.lorlator.clock.NullableParam;
import com.lorlator.clock.RowMapper;
import com.lorlator.core.ContextManager;

/**
 * Searches organizations: the ids of those that meet every criterion's condition (and are among the seed ids where
 * some are given), sorted by the option (by id where none is given).
 */
public class DisplayInfoFunction {

	private final boolean distinct;

	public DisplayInfoFunction(boolean distinct) {
		this.distinct = distinct;
	}

	public List<String> search(ContextManager contextManager, Connection connection, List<CriteriaItem> criteria,
			SortOption sortOption, boolean ascending, List<String> seedIds) throws SQLException {
		StringBuilder sql = new StringBuilder(distinct ? "SELECT DISTINCT id" : "SELECT id");
		// "WHERE 1 = 1" lets every later condition start with AND. The sort column is also
		// selected so that a DISTINCT query can order by it.
		sql.append(sortOption == null ? "" : ", " + sortOption.getColumn()).append(" FROM organization WHERE 1 = 1");
		List<Object> params = new ArrayList<Object>();
		Set<Object> modifiers = new HashSet<Object>();
		if (criteria != null) {
			for (CriteriaItem item : criteria) {
				// Each criterion may add bind values to params; conditions are appended in list
				// order so their placeholders line up with those values.
				String condition = item.buildCondition(params, modifiers, DatabaseType.of(connection));
				if (condition != null && !condition.trim().isEmpty()) {
					sql.append(" AND (").append(condition).append(')');
				}
			}
		}
		List<NullableParam> values = new ArrayList<NullableParam>();
		for (Object param : params) {
			values.add(param instanceof NullableParam ? (NullableParam) param : new StringParam(String.valueOf(param)));
		}
		if (seedIds != null && !seedIds.isEmpty()) {
			sql.append(" AND id IN (");
			// Seed values follow the criteria values, matching where their placeholders sit in the
			// SQL; three ids give " AND id IN (?, ?, ?)".
			for (int i = 0; i < seedIds.size(); i++) {
				sql.append(i == 0 ? "?" : ", ?");
				values.add(new StringParam(seedIds.get(i)));
			}
			sql.append(')');
		}
		// Without a sort option, rows are ordered by id.
		sql.append(" ORDER BY ").append(sortOption == null ? "id" : sortOption.getColumn()).append(ascending ? " ASC" : " DESC");
		return QueryRunner.queryForList("DisplayInfoFunction.search", connection, sql.toString(),
				(RowMapper<String>) rs -> rs.getString(1), values.toArray(new NullableParam[0]));
	}
}
