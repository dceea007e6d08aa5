package com.lorlator.dao.competency;

import com.lorlator.criteria.Criteria;

import java.util.Collection;

/** Keeps the competencies whose name matches, among the ids (null ids: among all). */
public class NameFilterCriteria implements Criteria {

	private final Collection<Integer> ids;

	private final String name;

	public NameFilterCriteria(Collection<Integer> ids, String name) {
		this.ids = ids;
		this.name = name;
	}
}
