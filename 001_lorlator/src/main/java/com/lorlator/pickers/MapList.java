package com.lorlator.pickers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A picker of named values (permissions), with the chosen ones by id.
 */
public class MapList extends PickerList {

	private final Map<String, String> selected = new LinkedHashMap<String, String>();

	public MapList(int id) {
		super(id);
	}

	public void setSelected(Map<String, String> names) {
		selected.clear();
		selected.putAll(names);
	}
}
