package com.lorlator.dao.competency;

import com.lorlator.criteria.Criteria;

import java.util.Collection;

/** Keeps the competencies whose code matches, among the ids (null ids: among all). */
public class CodeFilterCriteria implements Criteria {

	private final Collection<Integer> ids;

	private final String code;

	public CodeFilterCriteria(Collection<Integer> ids, String code) {
		this.ids = ids;
		this.code = code;
	}
}
