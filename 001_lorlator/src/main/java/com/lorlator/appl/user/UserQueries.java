package com.lorlator.appl.user;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.dao.PluralFormatter;
import java.sql.Connection;
import java.util.List;

/** SQL pieces and look-ups on users. */
public final class UserQueries {

	private UserQueries() {
	}

	/** {@code count} comma-separated placeholders. */
	public static String placeholders(int count) {
		return PluralFormatter.placeholders(count);
	}

	/**
	 * The condition that a user's account is still open at a time bound as one parameter.
	 *
	 * @param prefix the table alias with its dot, or ""
	 */
	public static String filterClause(String prefix) {
		return "(" + prefix + "expiry_date IS NULL OR " + prefix + "expiry_date > ?)";
	}

	/** The ids of the groups that the user belongs to ({@code group_member} table). */
	public static List<String> findGroupIds(Connection connection, String userId) {
		return QueryRunner.queryList("UserQueries.findGroupIds", connection,
				"SELECT group_id FROM group_member WHERE user_id = ?", rs -> rs.getString(1), new StringParam(userId));
	}
}
