package com.lorlator.view.catalogtree;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders the keys of the catalog tree's legend by their descriptions, ignoring case.
 */
final class KeyComparator implements Comparator<String> {

	private final CatalogTreePage page;

	KeyComparator(CatalogTreePage page) {
		this.page = page;
	}

	@Override
	public int compare(String left, String right) {
		Map<?, ?> descriptions = CatalogTreePage.getDescriptions(page);
		return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(descriptions.get(left)), String.valueOf(descriptions.get(right)));
	}
}
