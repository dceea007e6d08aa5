package com.lorlator.appl.user;

import java.sql.Connection;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import com.lorlator.core.ContextManager;

/** Finds the users with the ids, for showing their names. */
public class UserNameResolver {

	private final ContextManager contextManager;

	public UserNameResolver(ContextManager contextManager) {
		this.contextManager = contextManager;
	}

	/** The users with the ids that exist, by id. */
	public Map<String, Assignment> resolve(Connection connection, Collection<String> userIds) {
		final Map<String, Assignment> users = new HashMap<String, Assignment>();
		for (final String userId : userIds) {
			final Assignment user = Assignment.find(contextManager, connection, userId);
			if (user != null) {
				users.put(userId, user);
			}
		}
		return users;
	}
}
