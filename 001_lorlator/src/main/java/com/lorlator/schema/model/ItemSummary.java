package com.lorlator.schema.model;

/** An item as item lists show it: id, title and type. */
public class ItemSummary {

	private final String id;
	private final String title;
	private final ItemType type;

	public ItemSummary(String id, String title, ItemType type) {
		this.id = id;
		this.title = title;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public ItemType getType() {
		return type;
	}
}
