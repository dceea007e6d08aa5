package com.lorlator.appl.resource;

/** A resource catalog entry, as the language bundle code it carries. */
public class AttributeSourceInfo {

	public final String bundleCode;

	public AttributeSourceInfo(String bundleCode) {
		this.bundleCode = bundleCode;
	}
}
