package com.lorlator.appl.user.search;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.appl.user.name.NameOrder;

/** Finds the users that a user search names, with their names as the site shows them. */
public class UserNameLookup {

	private final Connection connection;

	private final NameFormat nameFormat;

	public UserNameLookup(Connection connection, NameFormat nameFormat) {
		this.connection = connection;
		this.nameFormat = nameFormat;
	}

	/** The users with the query's ids that exist, in the order of the ids. */
	public List<UserRecord> search(UserListQuery query) {
		final List<UserRecord> users = new ArrayList<UserRecord>();
		for (final String userId : query.getUserIds()) {
			final NameOrder name = NameOrder.load(connection, userId);
			if (name != null) {
				users.add(new UserRecord(userId, name, nameFormat.formatName(name)));
			}
		}
		return users;
	}
}
