package com.lorlator.core;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.access.AccessControl;
import com.lorlator.appl.access.AccessLevel;

import java.util.Collections;
import java.util.Set;

/**
 * Works out a user's access for a run without a signed-in session. The program keeps no permission grants
 * per user or group, so a user resolves to the access that every session starts with.
 */
public class AccessResolver {

	public AccessControl resolve(String userId, Set<String> groups) {
		return new AccessControl(Collections.<Permission, AccessLevel>emptyMap());
	}

	/** The access of the user, with the user's groups. */
	public AccessControl forAssignment(com.lorlator.appl.user.Assignment user) {
		return resolve(user.getUserId(), user.getRoles());
	}
}
