package com.lorlator.view.catalogtree;

import java.util.Comparator;

import com.lorlator.appl.catalog.CatalogItem;

/**
 * Orders the folders of the flat catalog list by their default titles, ignoring case.
 */
final class CatalogItemComparator implements Comparator<CatalogItem> {

	CatalogItemComparator(CatalogTreePage page) {
	}

	@Override
	public int compare(CatalogItem left, CatalogItem right) {
		return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(left.category.getTitle(null)),
			String.valueOf(right.category.getTitle(null)));
	}
}
