package com.lorlator.newreports.generators.dao.r508;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads the rows of the activity report (R508) from the table report_activity, all of its columns, so that the
 * generator reads the columns that the user chose by their names. Rows fall in the date range (either end may be
 * open) and, unless "total any" is given, in the chosen organizations of the hierarchy.
 */
public class R508Dao {

	private final Connection connection;

	private final Set<?> hierarchySelections;

	private final String totalAny;

	private final Timestamp dateFrom;

	private final Timestamp dateTo;

	public R508Dao(Connection connection, Set<?> hierarchySelections, String totalAny, Timestamp dateFrom, Timestamp dateTo) {
		this.connection = connection;
		this.hierarchySelections = hierarchySelections;
		this.totalAny = totalAny;
		this.dateFrom = dateFrom;
		this.dateTo = dateTo;
	}

	/** The report's rows; closing the result set closes its statement. */
	public ResultSet query() throws SQLException {
		StringBuilder sql = new StringBuilder("SELECT * FROM report_activity WHERE 1 = 1");
		List<Object> params = new ArrayList<>();
		if (dateFrom != null) {
			sql.append(" AND activity_date >= ?");
			params.add(dateFrom);
		}
		if (dateTo != null) {
			sql.append(" AND activity_date <= ?");
			params.add(dateTo);
		}
		if (StringUtils.isBlank(totalAny) && hierarchySelections != null && !hierarchySelections.isEmpty()) {
			sql.append(" AND org_id IN (").append(StringUtils.repeat("?", ", ", hierarchySelections.size())).append(')');
			for (Object selection : hierarchySelections) {
				params.add(String.valueOf(selection));
			}
		}
		sql.append(" ORDER BY activity_date, user_id");
		PreparedStatement statement = connection.prepareStatement(sql.toString());
		try {
			for (int i = 0; i < params.size(); i++) {
				statement.setObject(i + 1, params.get(i));
			}
			statement.closeOnCompletion();
			return statement.executeQuery();
		} catch (SQLException | RuntimeException e) {
			try {
				statement.close();
			} catch (SQLException closeError) {
				e.addSuppressed(closeError);
			}
			throw e;
		}
	}
}
