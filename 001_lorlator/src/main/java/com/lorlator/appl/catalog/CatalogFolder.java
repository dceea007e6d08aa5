package com.lorlator.appl.catalog;

import java.util.Map;

import com.lorlator.appl.user.Assignment;

/**
 * A folder of the catalog: its id, its title (by language, with a default), the filter value it is listed
 * under and the number of learnings it holds.
 */
public final class CatalogFolder {

	private final String id;
	private final String title;
	private final Map<String, String> titlesByLanguage;
	private final String filterValue;
	private final int itemCount;

	public CatalogFolder(String id, String title, Map<String, String> titlesByLanguage, String filterValue, int itemCount) {
		this.id = id;
		this.title = title;
		this.titlesByLanguage = titlesByLanguage;
		this.filterValue = filterValue;
		this.itemCount = itemCount;
	}

	public String getId() {
		return id;
	}

	/** The title in the user's language, the default title where it has none in it (or there is no user). */
	public String getTitle(Assignment user) {
		if (user != null && user.getLocale() != null && titlesByLanguage != null) {
			String localized = titlesByLanguage.get(user.getLocale().getLanguage());
			if (localized != null) {
				return localized;
			}
		}
		return title;
	}

	public String getFilterValue() {
		return filterValue;
	}

	public int getItemCount() {
		return itemCount;
	}
}
