package com.lorlator.core.completion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Removes what deleted report schedules left: their stored outputs (table report_output) and their owner rows
 * (table report_schedule).
 */
public final class ScheduleCleanup {

	private ScheduleCleanup() {
	}

	public static void delete(Connection connection, String[] scheduleKeys) {
		for (String table : new String[] {"report_output", "report_schedule"}) {
			try (PreparedStatement ps = connection.prepareStatement("DELETE FROM " + table + " WHERE schedule_key = ?")) {
				for (String key : scheduleKeys) {
					ps.setString(1, key);
					ps.executeUpdate();
				}
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
