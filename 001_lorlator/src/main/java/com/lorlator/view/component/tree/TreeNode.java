package com.lorlator.view.component.tree;

import com.google.gson.JsonObject;

/** A node of a tree that a page loads as JSON: its id, label, whether it can be opened, and its bit flags. */
public class TreeNode {

	private final String id;

	private final String label;

	private final boolean expandable;

	private int flags;

	public TreeNode(String id, String label, boolean expandable) {
		this.id = id;
		this.label = label;
		this.expandable = expandable;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public JsonObject toJson() {
		JsonObject json = new JsonObject();
		json.addProperty("id", id);
		json.addProperty("label", label);
		json.addProperty("expandable", expandable);
		json.addProperty("flags", flags);
		return json;
	}
}
