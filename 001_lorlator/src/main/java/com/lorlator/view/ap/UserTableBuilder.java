package com.lorlator.view.ap;

import com.lorlator.view.PageContext;

import java.util.List;
import java.util.ResourceBundle;

import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/** The table of the users picked for an item (id and name), with a remove box per user where it may be changed. */
public class UserTableBuilder {

	private final List<String[]> users;

	public UserTableBuilder(List<String[]> users) {
		this.users = users;
	}

	public Table buildTable(PageContext context, ResourceBundle bundle, String itemId, String filter, boolean editable) {
		Table table = new Table();
		for (String[] user : users) {
			TR row = new TR().addElement(new TD(user[1]));
			if (editable) {
				row.addElement(new TD(new org.apache.ecs.html.Input(org.apache.ecs.html.Input.CHECKBOX, "remove_" + itemId,
						user[0])));
			}
			table.addElement(row);
		}
		return table;
	}
}
