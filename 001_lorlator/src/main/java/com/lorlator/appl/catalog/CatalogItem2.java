package com.lorlator.appl.catalog;

import java.io.Serializable;

/**
 * A link of a language bundle of a learning object to a catalog.
 */
public class CatalogItem2 implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String catalogId;

	private final String bundleId;

	public CatalogItem2(String catalogId, String bundleId) {
		this.catalogId = catalogId;
		this.bundleId = bundleId;
	}

	public String getCatalogId() {
		return catalogId;
	}
}
