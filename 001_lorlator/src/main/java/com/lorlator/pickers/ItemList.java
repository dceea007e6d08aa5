package com.lorlator.pickers;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker of items (users), with the chosen ones, and the inactive ones offered or not.
 */
public class ItemList extends PickerList {

	private final List<String> selected = new ArrayList<String>();

	private boolean showInactive;

	public ItemList(int id) {
		super(id);
	}

	public void setSelected(List<?> ids) {
		selected.clear();
		for (Object id : ids)
			selected.add(String.valueOf(id));
	}

	public void setShowInactive(boolean showInactive) {
		this.showInactive = showInactive;
	}
}
