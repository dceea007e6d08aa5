package com.lorlator.core;

import java.sql.Connection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.lorlator.appl.user.Assignment;

/** The users of the program: their records and the choices they made that last beyond one request. */
public final class UserManager {

	private final ContextManager contextManager;

	private final Map<String, PoolSelections> poolSelections = new ConcurrentHashMap<String, PoolSelections>();

	UserManager(ContextManager contextManager) {
		this.contextManager = contextManager;
	}

	/** The user's record. */
	public Assignment load(Connection connection, String userId) {
		return Assignment.load(contextManager, connection, userId);
	}

	/** The user's record, where there is one. */
	public java.util.Optional<Assignment> findAssignment(Connection connection, String userId) {
		return java.util.Optional.ofNullable(Assignment.find(contextManager, connection, userId));
	}

	/** The records of the users that have one, by user id. */
	public Map<String, Assignment> loadUsers(Connection connection, java.util.List<String> userIds) {
		Map<String, Assignment> users = new java.util.LinkedHashMap<String, Assignment>();
		for (String userId : userIds) {
			Assignment user = Assignment.find(contextManager, connection, userId);
			if (user != null) {
				users.put(userId, user);
			}
		}
		return users;
	}

	/** The pools the user last chose in the exam screens (none for a user not signed in). */
	public PoolSelections loadSelections(Connection connection, String userId) {
		return userId == null ? new PoolSelections() : poolSelections.computeIfAbsent(userId, id -> new PoolSelections());
	}
}
