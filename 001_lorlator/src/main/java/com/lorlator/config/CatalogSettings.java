package com.lorlator.config;

import java.util.Collection;

/**
 * How a catalog's folder tree is shown: the catalog's id, whether folders carry checkboxes, whether the root
 * folder can be selected, whether learnings link to their pages, and the keys of the descriptions shown in
 * the legend.
 */
public final class CatalogSettings {

	private final String id;
	private final boolean checkboxEnabled;
	private final boolean rootSelectable;
	private final boolean learningLinkEnabled;
	private final Collection<String> visibleKeys;

	public CatalogSettings(String id, boolean checkboxEnabled, boolean rootSelectable, boolean learningLinkEnabled,
			Collection<String> visibleKeys) {
		this.id = id;
		this.checkboxEnabled = checkboxEnabled;
		this.rootSelectable = rootSelectable;
		this.learningLinkEnabled = learningLinkEnabled;
		this.visibleKeys = visibleKeys;
	}

	public String getId() {
		return id;
	}

	public boolean isCheckboxEnabled() {
		return checkboxEnabled;
	}

	public boolean isRootSelectable() {
		return rootSelectable;
	}

	public boolean isLearningLinkEnabled() {
		return learningLinkEnabled;
	}

	public Collection<String> getVisibleKeys() {
		return visibleKeys;
	}
}
