/*
 * Picker box for an object selector. While preselection is on, it lists the ids of the given
 * offerings, each as its own text. With preselection off the box lists nothing and its hidden id
 * field is empty. getContainer returns the rendered element rather than its HTML.
 */
package com.lorlator.view.component.picker;

import com.lorlator.appl.search.SearchItem;
import com.lorlator.core.CurrentUser;
import com.lorlator.core.UserSession;
import com.lorlator.selector.ObjectSelector;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.ecs.html.Div;

/** A picker box of catalog objects, listing the offerings picked so far where they are preselected. */
public class SessionTokenProvider extends SelectorPicker {

	private final Map<String, SearchItem> offerings;

	private boolean preselected = true;

	public SessionTokenProvider(CurrentUser user, UserSession session, ResourceBundle bundle, ObjectSelector selector,
			Map<String, SearchItem> offerings) {
		super(selector);
		// A null map is replaced by an empty one, so getPicked never needs a null check.
		this.offerings = offerings == null ? Collections.<String, SearchItem>emptyMap() : offerings;
	}

	public void setPreselected(boolean preselected) {
		this.preselected = preselected;
	}

	@Override
	Map<String, String> getPicked() {
		Map<String, String> picked = new LinkedHashMap<String, String>();
		if (preselected) {
			for (String id : offerings.keySet()) {
				picked.put(id, id);
			}
		}
		return picked;
	}

	public Div getContainer() {
		return render();
	}
}
