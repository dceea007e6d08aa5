/*
 * Picker box for users. It maps each user id to the name that the name format builds from that
 * user's name order, in the map's iteration order.
 */
package com.lorlator.view.component.picker;

import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.appl.user.name.NameOrder;
import com.lorlator.core.CurrentUser;
import com.lorlator.core.UserSession;
import com.lorlator.selector.ActionItem;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;

/** A picker box of users (or work groups), listing those picked so far by name. */
public class UserPicker extends SelectorPicker {

	private final NameFormat nameFormat;

	private final Map<String, NameOrder> users;

	public UserPicker(CurrentUser user, UserSession session, ResourceBundle bundle, ActionItem selector,
			NameFormat nameFormat, Map<String, NameOrder> users) {
		super(selector);
		this.nameFormat = nameFormat;
		this.users = users;
	}

	@Override
	Map<String, String> getPicked() {
		Map<String, String> picked = new LinkedHashMap<String, String>();
		// A null user map gives an empty box rather than failing, and the name format is then
		// never called.
		if (users != null) {
			for (Map.Entry<String, NameOrder> user : users.entrySet()) {
				picked.put(user.getKey(), nameFormat.formatName(user.getValue()));
			}
		}
		return picked;
	}
}
