package com.lorlator.view.catalog.attributes;

import com.lorlator.appl.catalog.dynamicattributes.AttributeScope;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;
import com.lorlator.appl.permission.AttributePermission;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What a user may do with the dynamic attributes of a scope on a form. */
public final class AttributePermissions {

	private AttributePermissions() {
	}

	/**
	 * The user's permission for each of the attributes, by attribute id: each is visible, and may be changed where a
	 * user is signed in. The connection, context manager and scope are not read.
	 */
	public static Map<String, AttributePermission> load(final Connection connection, final ContextManager contextManager,
			final Assignment user, final List<DynamicAttribute> attributes, final AttributeScope scope) {
		final Map<String, AttributePermission> permissions = new LinkedHashMap<String, AttributePermission>();
		for (final DynamicAttribute attribute : attributes) {
			permissions.put(attribute.getAttributeId(), new AttributePermission(true, user != null));
		}
		return permissions;
	}
}
