package com.lorlator.dao.competency;

import com.lorlator.criteria.Criteria;

import java.util.Collection;

/** Keeps the objects with the ids; null ids keep all. */
public class IdCriteria implements Criteria {

	private final Collection<Integer> ids;

	public IdCriteria(Collection<Integer> ids) {
		this.ids = ids;
	}
}
