package com.lorlator.appl.catalog.model;

/** An item of the catalog that report entries are grouped under: its code. */
public class CatalogItem {

	private final String code;

	public CatalogItem(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
