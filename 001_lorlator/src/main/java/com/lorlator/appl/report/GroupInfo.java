package com.lorlator.appl.report;

import com.lorlator.appl.Preference;

/**
 * A group saved among a user's report options: its id (the option's key) and its name (the option's value).
 */
public final class GroupInfo extends Preference {

	public GroupInfo(String id, String name) {
		super(id, name);
	}

	public String getId() {
		return getKey();
	}

	public String getName() {
		return getValue();
	}
}
