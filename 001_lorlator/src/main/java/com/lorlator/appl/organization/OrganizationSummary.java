package com.lorlator.appl.organization;

import java.util.EnumSet;
import java.util.Set;

import com.lorlator.appl.user.Assignment;

/**
 * What a user may do with an organization, by where it lies against the user's own level: the user sees
 * organizations on or below that level and manages those below it.
 */
public class OrganizationSummary {

	/** A permission on an organization. */
	public enum Permission {
		VIEW, MANAGE
	}

	private final String organizationId;

	private final Set<Permission> permissions = EnumSet.noneOf(Permission.class);

	public OrganizationSummary(String organizationId) {
		this.organizationId = organizationId;
	}

	/** Works out the permissions of the user (on the level) on the organization (on its level). */
	public void evaluate(Assignment assignment, int userLevel, int organizationLevel) {
		permissions.clear();
		if (organizationLevel >= userLevel) {
			permissions.add(Permission.VIEW);
		}
		if (organizationLevel > userLevel) {
			permissions.add(Permission.MANAGE);
		}
	}

	public Set<Permission> getPermissions() {
		return permissions;
	}
}
