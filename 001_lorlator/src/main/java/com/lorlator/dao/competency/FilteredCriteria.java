package com.lorlator.dao.competency;

import com.lorlator.criteria.Criteria;

import java.util.Collection;

/** Keeps the job profiles with the code whose type is one of the eligible ones (null: any type). */
class FilteredCriteria implements Criteria {

	private final Collection<Integer> eligibility;

	private final String code;

	FilteredCriteria(Collection<Integer> eligibility, String code) {
		this.eligibility = eligibility;
		this.code = code;
	}
}
