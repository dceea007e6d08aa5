package com.lorlator.selector;

import com.lorlator.appl.nav.NavItem;

import java.util.Collections;
import java.util.List;

/** A selector of learning items of some kinds, archived ones shown or not, under the title of its key. */
public class ItemSelector extends Selector {

	private List<NavItem> itemTypes = Collections.emptyList();

	private boolean showArchived;

	private boolean defaultFilters;

	private String titleKey;

	public ItemSelector(String key) {
		super(key);
	}

	public void setItemTypes(List<NavItem> itemTypes) {
		this.itemTypes = itemTypes;
	}

	public void setShowArchived(boolean showArchived) {
		this.showArchived = showArchived;
	}

	/** Has the selector start with its default filters. */
	public void useDefaultFilters() {
		this.defaultFilters = true;
	}

	public void setTitleKey(String titleKey) {
		this.titleKey = titleKey;
	}
}
