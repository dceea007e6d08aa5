package com.lorlator.tx.user;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.runtime.state.AppState;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The self-registration form.
 */
final class SelfRegistrationTX {

	private SelfRegistrationTX() {
	}

	/**
	 * The option groups of the form's select fields ({@code registration_option} table), in group order, each its
	 * options' labels by value.
	 */
	static List<Map<String, String>> loadFormOptions(Connection connection, AppState appState) {
		Map<Integer, Map<String, String>> groups = new LinkedHashMap<Integer, Map<String, String>>();
		for (String[] row : QueryRunner.queryForList("SelfRegistrationTX.loadFormOptions", connection,
				"SELECT option_group, option_value, label FROM registration_option ORDER BY option_group, sort_order",
				rs -> new String[] { rs.getString(1), rs.getString(2), rs.getString(3) })) {
			groups.computeIfAbsent(Integer.valueOf(row[0]), g -> new LinkedHashMap<String, String>()).put(row[1], row[2]);
		}
		return new ArrayList<Map<String, String>>(groups.values());
	}
}
