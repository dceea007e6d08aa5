package com.lorlator.pickers;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker of organizations, with the chosen ones.
 */
public class LinkList extends PickerList {

	private final List<String> selected = new ArrayList<String>();

	public LinkList(int id) {
		super(id);
	}

	public void setSelected(List<?> ids) {
		selected.clear();
		for (Object id : ids)
			selected.add(String.valueOf(id));
	}
}
