package com.lorlator.appl.locator;

/**
 * The indexes that a change of the catalog is written to.
 */
public final class IndexContext {

	public final Indexes indexes;

	public IndexContext(Indexes indexes) {
		this.indexes = indexes;
	}
}
