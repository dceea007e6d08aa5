package com.lorlator.core.completion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Removes what the runs of deleted report schedules left: their stored outputs (table report_output).
 */
public final class ScheduleCleanup {

	private ScheduleCleanup() {
	}

	public static void delete(Connection connection, String[] scheduleKeys) {
		try (PreparedStatement ps = connection.prepareStatement("DELETE FROM report_output WHERE schedule_key = ?")) {
			for (String key : scheduleKeys) {
				ps.setString(1, key);
				ps.executeUpdate();
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
