/*
 * Picker box for a selector group. The title key is looked up in the bundle, and the listed items
 * are the group's selectors.
 */
package com.lorlator.view.component.picker;

import com.lorlator.core.CurrentUser;
import com.lorlator.core.UserSession;
import com.lorlator.selector.Selector;
import com.lorlator.selector.SelectorGroup;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;

/** A picker box listing the selectors of a group, under the bundle's title. */
public class ListPicker extends SelectorPicker {

	private final ResourceBundle bundle;

	private final SelectorGroup group;

	private String actionKey;

	public ListPicker(CurrentUser user, UserSession session, ResourceBundle bundle, SelectorGroup group) {
		super(group);
		this.bundle = bundle;
		this.group = group;
	}

	public void setMultiSelect(boolean multiSelect) {
		group.setMultiSelect(multiSelect);
	}

	public void setTitleKey(String titleKey) {
		// A key missing from the bundle is used as the title as it stands instead of failing the
		// lookup.
		setTitle(bundle.containsKey(titleKey) ? bundle.getString(titleKey) : titleKey);
	}

	public void setActionKey(String actionKey) {
		this.actionKey = actionKey;
	}

	public void setCssClass(String cssClass) {
		setCss(cssClass);
	}

	@Override
	Map<String, String> getPicked() {
		Map<String, String> picked = new LinkedHashMap<String, String>();
		for (Selector selector : group.getSelectors()) {
			// Each key maps to itself, so the box shows keys as text; a repeated key keeps its
			// first position.
			picked.put(selector.getKey(), selector.getKey());
		}
		return picked;
	}
}
