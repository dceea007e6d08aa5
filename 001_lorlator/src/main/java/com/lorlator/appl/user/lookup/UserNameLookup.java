/*
 * Maps user ids to display names. findNames reads first, middle and last names from user_account
 * in batches of IN queries and keys the NameOrder rows by user id. getNames formats each row with
 * one fixed format and gives every id without a row the caller's notFound value. SQL failures
 * surface as IllegalStateException.
 */
package com.lorlator.appl.user.lookup;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import com.google.common.collect.Lists;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.appl.user.name.NameOrder;
import com.lorlator.core.ContextManager;

/**
 * Looks up the display names of users by their ids.
 */
public class UserNameLookup {

	/**
	 * Caps the placeholders in one IN list; for example, 2,500 distinct ids run as three queries
	 * of 1,000, 1,000 and 500.
	 */
	private static final int BATCH = 1000;

	/**
	 * Given name first, no middle name: "First Last".
	 */
	private static final NameFormat FORMAT = new NameFormat(false, false);

	private final ContextManager contextManager;

	public UserNameLookup(ContextManager contextManager) {
		this.contextManager = contextManager;
	}

	/** The display name of each given user id; an id with no user maps to {@code notFound}. */
	public Map<String, String> getNames(Collection<String> userIds, String notFound, Connection connection) {
		Map<String, String> names = new HashMap<>();
		for (NameOrder name : findNames(connection, userIds).values()) {
			names.put(name.userId, FORMAT.formatName(name));
		}
		// putIfAbsent keeps names already found and fills in only the ids with no row. A repeated
		// id yields one entry.
		for (String userId : userIds) {
			names.putIfAbsent(userId, notFound);
		}
		return names;
	}

	/** The name of each given user id that has a user. */
	public Map<String, NameOrder> findNames(Connection connection, Collection<String> userIds) {
		Map<String, NameOrder> names = new HashMap<>();
		// The LinkedHashSet drops repeated ids, keeping their first order, so no id is bound
		// twice; an empty collection gives no batches, no query and an empty map.
		for (List<String> batch : Lists.partition(new ArrayList<>(new LinkedHashSet<>(userIds)), BATCH)) {
			StringBuilder sql = new StringBuilder(
					"SELECT user_id, first_name, middle_name, last_name FROM user_account WHERE user_id IN (");
			// One "?" per id; three ids give "IN (?,?,?)".
			sql.append(String.join(",", Collections.nCopies(batch.size(), "?"))).append(')');
			try (PreparedStatement st = connection.prepareStatement(sql.toString())) {
				for (int i = 0; i < batch.size(); i++) {
					// JDBC parameter indexes start at 1.
					st.setString(i + 1, batch.get(i));
				}
				try (ResultSet rs = st.executeQuery()) {
					while (rs.next()) {
						NameOrder name = new NameOrder(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4));
						names.put(name.userId, name);
					}
				}
			} catch (SQLException e) {
				// Rows from batches that had already run are discarded with the map.
				throw new IllegalStateException(e);
			}
		}
		return names;
	}
}
