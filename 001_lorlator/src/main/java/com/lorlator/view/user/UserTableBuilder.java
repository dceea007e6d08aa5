package com.lorlator.view.user;

import com.lorlator.view.PageContext;

import java.util.ResourceBundle;

import org.apache.ecs.html.Table;

/** Builds the table of the users that an object is restricted to. */
public interface UserTableBuilder {

	Table buildTable(PageContext context, ResourceBundle bundle, String objectId, String filter, boolean editable);

	/**
	 * The empty table that the picker of the key fills with the users picked (its id is the key), with the number of
	 * rows given; where editable the users can be removed again, where sortable they can be reordered. The filter is
	 * not read.
	 */
	static Table build(String key, boolean editable, boolean sortable, String filter, int rows) {
		final Table table = new Table();
		table.setID(key);
		table.setClass((editable ? "editable" : "readonly") + (sortable ? " sortable" : ""));
		for (int i = 0; i < rows; i++) {
			table.addElement(new org.apache.ecs.html.TR().setID(key + "_" + i));
		}
		return table;
	}
}
