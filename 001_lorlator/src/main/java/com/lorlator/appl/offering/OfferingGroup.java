package com.lorlator.appl.offering;

import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.nav.CourseTerm;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A course of the home kind, offered in terms that are looked up by the item they belong to. */
public class OfferingGroup extends CourseOffering {

	private static final long serialVersionUID = 1L;

	private final Map<String, CourseTerm> termsByItem;

	public OfferingGroup(String id, String code, String title, Map<String, CourseTerm> termsByItem) {
		super(id, code, title);
		this.termsByItem = Collections.unmodifiableMap(new LinkedHashMap<String, CourseTerm>(termsByItem));
	}

	/** @return the term of the item, or null if the item has none. */
	public CourseTerm lookupTerm(String itemId) {
		return termsByItem.get(itemId);
	}
}
