package com.lorlator.util.picker;

import com.lorlator.objects.ObjectType;

/**
 * The settings of a user picker that a page keeps in the user's session under its key: the object the users are
 * picked for (with its language bundle and type), the object above it, and the picker's label.
 */
public final class UserPickerItem {

	private final String key;

	private String objectId;

	private String bundleId;

	private ObjectType type;

	private String parentId;

	private ObjectType parentType;

	private String label;

	public UserPickerItem(final String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public void setObjectId(final String objectId) {
		this.objectId = objectId;
	}

	public void setBundleId(final String bundleId) {
		this.bundleId = bundleId;
	}

	public void setType(final ObjectType type) {
		this.type = type;
	}

	public void setParentId(final String parentId) {
		this.parentId = parentId;
	}

	public void setParentType(final ObjectType parentType) {
		this.parentType = parentType;
	}

	public void setLabel(final String label) {
		this.label = label;
	}
}
