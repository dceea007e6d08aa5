package com.lorlator.index;

/**
 * An object whose document in the search index is (re)built: its id and the kind of item it is.
 */
public class IndexDocument {

	private final String id;

	private final String itemType;

	public IndexDocument(String id, String itemType) {
		this.id = id;
		this.itemType = itemType;
	}

	public String getId() {
		return id;
	}
}
