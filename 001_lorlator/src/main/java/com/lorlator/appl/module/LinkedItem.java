package com.lorlator.appl.module;

/**
 * An item that a course session links to, by its id.
 */
public final class LinkedItem {

	private final String itemId;

	public LinkedItem(String itemId) {
		this.itemId = itemId;
	}

	public String getItemId() {
		return itemId;
	}
}
