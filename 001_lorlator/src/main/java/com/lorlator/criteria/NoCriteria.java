package com.lorlator.criteria;

/** The filter of a listing restricted to an empty set of ids: it keeps no object. */
public final class NoCriteria implements Criteria {

	public static final NoCriteria INSTANCE = new NoCriteria();

	private NoCriteria() {
	}
}
