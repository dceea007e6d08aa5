package com.lorlator.appl.search;

/** An item found by a search: its id, title and the name of its type. */
public class SearchItem {

	private final String id;

	private final String title;

	private final String typeName;

	public SearchItem(String id, String title, String typeName) {
		this.id = id;
		this.title = title;
		this.typeName = typeName;
	}

	public String getTypeName() {
		return typeName;
	}
}
