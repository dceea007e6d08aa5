package com.lorlator.appl.contacts.names;

import com.lorlator.appl.user.name.NameOrder;

import java.util.Objects;

/** A person's name and user id, as a list of contacts (e.g. a user's managers) holds it. */
public final class NameEntry {

	private final NameOrder name;
	private final String userId;

	public NameEntry(NameOrder name, String userId) {
		this.name = name;
		this.userId = userId;
	}

	public NameOrder getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof NameEntry && Objects.equals(userId, ((NameEntry) o).userId);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(userId);
	}
}
