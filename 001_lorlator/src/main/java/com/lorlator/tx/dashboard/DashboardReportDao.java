/*
 * Both methods filter by report id and by the user id fixed at construction. SQL errors are
 * rethrown wrapped in a RuntimeException.
 */
package com.lorlator.tx.dashboard;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The reports placed on users' dashboards (table dashboard_report), those of one user or, for a null user, of all.
 */
public class DashboardReportDao {

	private final Connection con;

	private final String userId;

	public DashboardReportDao(Connection con, String userId) {
		this.con = con;
		this.userId = userId;
	}

	public boolean containsReport(String reportId) {
		try (PreparedStatement ps = con.prepareStatement("SELECT COUNT(*) FROM dashboard_report WHERE report_id = ?"
				+ " AND (? IS NULL OR user_id = ?)")) {
			ps.setString(1, reportId);
			// The user id is bound twice because it fills two placeholders.
			ps.setString(2, userId);
			ps.setString(3, userId);
			try (ResultSet rs = ps.executeQuery()) {
				// An empty result counts as not containing the report.
				return rs.next() && rs.getInt(1) > 0;
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public void removeReport(String reportId) {
		// With a null user, the report is deleted from every user's dashboard.
		try (PreparedStatement ps = con.prepareStatement("DELETE FROM dashboard_report WHERE report_id = ?"
				+ " AND (? IS NULL OR user_id = ?)")) {
			ps.setString(1, reportId);
			ps.setString(2, userId);
			ps.setString(3, userId);
			// The row count is ignored, so removing an absent report does nothing.
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
