package com.lorlator.appl.course;

import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.nav.CourseTerm;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A course offered in terms. */
public class CourseGroup extends CourseOffering {

	private static final long serialVersionUID = 1L;

	private final Map<String, CourseTerm> terms;

	public CourseGroup(String id, String code, String title, Map<String, CourseTerm> terms) {
		super(id, code, title);
		this.terms = Collections.unmodifiableMap(new LinkedHashMap<String, CourseTerm>(terms));
	}

	/** @return the term with the id, or null if the course has none. */
	public CourseTerm findTerm(String termId) {
		return terms.get(termId);
	}
}
