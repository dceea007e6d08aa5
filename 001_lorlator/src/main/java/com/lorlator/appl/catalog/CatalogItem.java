package com.lorlator.appl.catalog;

import java.util.Collection;

/**
 * A node of the catalog's folder tree: the folder and the nodes of its subfolders.
 */
public class CatalogItem {

	public final CatalogFolder category;

	public final Collection<CatalogItem> children;

	public CatalogItem(CatalogFolder category, Collection<CatalogItem> children) {
		this.category = category;
		this.children = children;
	}
}
