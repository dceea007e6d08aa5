package com.lorlator.appl.user.grant;

import java.util.Collections;
import java.util.Set;

/** A user in a list, with the grants that the user holds. */
public class GrantHolder {

	private final String id;
	private Set<String> grants = Collections.emptySet();

	public GrantHolder(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public Set<String> getGrants() {
		return grants;
	}

	public void setGrants(Set<String> grants) {
		this.grants = grants;
	}
}
