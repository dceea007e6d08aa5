/*
 * A selector of resources that forwards each constructor to Selector, turning an int key into its
 * decimal string, and also keeps the resources picked so far in a map keyed by string.
 */
package com.lorlator.selector;

import com.lorlator.appl.search.SearchItem;

import java.util.Collections;
import java.util.Map;

/** A selector of resources, with the resources picked so far. */
public class AccessRequest extends Selector {

	/**
	 * Starts as the immutable empty map, so the getter never returns null.
	 */
	private Map<String, SearchItem> selectedItems = Collections.emptyMap();

	public AccessRequest(int key) {
		super(String.valueOf(key));
	}

	public AccessRequest(int key, String formName, String valueField, String labelField, String title,
			boolean multiSelect, boolean searchable) {
		super(String.valueOf(key), formName, valueField, labelField, title, multiSelect, searchable);
	}

	public AccessRequest(String key, String formName, String valueField, String labelField, String title,
			boolean multiSelect, boolean searchable) {
		super(key, formName, valueField, labelField, title, multiSelect, searchable);
	}

	public Map<String, SearchItem> getSelectedItems() {
		return selectedItems;
	}

	public void setSelectedItems(Map<String, SearchItem> selectedItems) {
		// A null map is replaced by the empty map; any other map is stored as the same instance,
		// so later changes to it show through getSelectedItems.
		this.selectedItems = selectedItems == null ? Collections.<String, SearchItem>emptyMap() : selectedItems;
	}
}
