package com.lorlator.util.nav;

import com.lorlator.objects.ObjectType;

/**
 * An object the user last worked on, which the navigation offers to go back to: its id, title and type, under a key.
 */
public class NavigationItem {

	private final String key;

	private String id;

	private String title;

	private ObjectType type;

	public NavigationItem(String key) {
		this.key = key;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(ObjectType type) {
		this.type = type;
	}
}
