package com.lorlator.tx.catalog.session;

import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.core.CurrentUser;

/** A type of resource that the planner's filter offers: its id, label key, and whether it is picked. */
public class SessionFilterType {

	private final String id;

	private final String labelKey;

	private final boolean selected;

	public SessionFilterType(String id, String labelKey, boolean selected) {
		this.id = id;
		this.labelKey = labelKey;
		this.selected = selected;
	}

	public String getId() {
		return id;
	}

	public String getLabelKey() {
		return labelKey;
	}

	public boolean isSelected() {
		return selected;
	}

	/** Whether the user may filter by the type: every user may. */
	public boolean isPermitted(CurrentUser user, PermittedObjectPool pool) {
		return true;
	}
}
