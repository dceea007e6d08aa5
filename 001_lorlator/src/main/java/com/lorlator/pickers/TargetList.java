package com.lorlator.pickers;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker of targets (organizations, categories) from a tree, with the chosen ones, the tree shown or not, expanded
 * or not, and a search field or not.
 */
public class TargetList extends PickerList {

	private final List<String> selected = new ArrayList<String>();

	private boolean showHierarchy;

	private boolean showSearch;

	private boolean expanded;

	private boolean prepared;

	public TargetList(int id) {
		super(id);
	}

	public void setSelected(List<?> ids) {
		selected.clear();
		for (Object id : ids)
			selected.add(String.valueOf(id));
	}

	public void setShowHierarchy(boolean showHierarchy) {
		this.showHierarchy = showHierarchy;
	}

	public void setShowSearch(boolean showSearch) {
		this.showSearch = showSearch;
	}

	/** Shows the tree with every branch open. */
	public void expandAll() {
		expanded = true;
	}

	/** Makes the picker ready to be opened. */
	public void prepare() {
		prepared = true;
	}
}
