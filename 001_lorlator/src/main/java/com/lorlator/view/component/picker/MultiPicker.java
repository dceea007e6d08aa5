/*
 * Picker box for an access request, listing the ids of the request's selected items, each shown as
 * its own text.
 */
package com.lorlator.view.component.picker;

import com.lorlator.core.CurrentUser;
import com.lorlator.core.UserSession;
import com.lorlator.selector.AccessRequest;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;

/** A picker box of resources, listing those picked so far, of a size. */
public class MultiPicker extends SelectorPicker {

	private final AccessRequest request;

	public MultiPicker(CurrentUser user, UserSession session, ResourceBundle bundle, AccessRequest request) {
		super(request);
		this.request = request;
	}

	public MultiPicker withSize(PickerSize size) {
		// The size's lower-case name becomes the extra style class; for example LARGE gives the
		// box the classes "picker large".
		setCss(lower(size));
		return this;
	}

	@Override
	Map<String, String> getPicked() {
		Map<String, String> picked = new LinkedHashMap<String, String>();
		for (String id : request.getSelectedItems().keySet()) {
			picked.put(id, id);
		}
		return picked;
	}
}
