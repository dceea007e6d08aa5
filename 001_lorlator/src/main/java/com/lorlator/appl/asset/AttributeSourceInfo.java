package com.lorlator.appl.asset;

/** Where an asset's files come from: the id of its resource in the repository. */
public final class AttributeSourceInfo {

	public final String resourceId;

	public AttributeSourceInfo(String resourceId) {
		this.resourceId = resourceId;
	}
}
