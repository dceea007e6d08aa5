package com.lorlator.lms.model.access.org;

import java.io.Serializable;

/**
 * Where a user's organization is recorded: the column of the users' organization.
 */
public class UserOrg implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String orgColumn;

	public UserOrg(String orgColumn) {
		this.orgColumn = orgColumn;
	}

	public String getOrgColumn() {
		return orgColumn;
	}
}
