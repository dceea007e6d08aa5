package com.lorlator.core;

import com.lorlator.appl.user.Assignment;

import java.sql.Connection;

/**
 * Looks up the users' names.
 */
public class Directory
{
	private final ContextManager contextManager;

	public Directory(final ContextManager contextManager)
	{
		this.contextManager = contextManager;
	}

	/** The name of the user with the key, or the key where there is no such user. */
	public String nameOf(final String userKey)
	{
		final Connection connection = this.contextManager.getConnectionProvider().getConnection(null);
		try
		{
			final Assignment user = Assignment.find(this.contextManager, connection, userKey);
			return user == null ? userKey : new UserFormatter().formatName(user);
		}
		finally
		{
			this.contextManager.getConnectionProvider().release(connection);
		}
	}

	/** The user with the key; null where there is none. */
	public Assignment findUser(final Connection connection, final String userKey)
	{
		return Assignment.find(this.contextManager, connection, userKey);
	}
}
