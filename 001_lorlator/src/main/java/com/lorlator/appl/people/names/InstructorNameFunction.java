package com.lorlator.appl.people.names;

import com.google.common.base.Function;
import com.lorlator.appl.user.Assignment;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.core.ContextManager;

/** An instructor's name, from the instructor's user id, in the name format (the users are read from the database). */
public final class InstructorNameFunction implements Function<String, String> {

	private final NameFormat nameFormat;

	public InstructorNameFunction(final NameFormat nameFormat) {
		this.nameFormat = nameFormat;
	}

	/** The instructor's name; the id where there is no such user. */
	@Override
	public String apply(final String userId) {
		final ContextManager contextManager = ContextManager.getInstance();
		final java.sql.Connection connection = contextManager.getConnectionProvider().getConnection(this);
		try {
			final Assignment user = contextManager.getNameResolver().resolve(connection, java.util.Collections.singleton(userId))
					.get(userId);
			return user == null ? userId : nameFormat.formatName(user.getName());
		} finally {
			contextManager.getConnectionProvider().release(connection);
		}
	}
}
