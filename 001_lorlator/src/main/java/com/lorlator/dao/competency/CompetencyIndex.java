package com.lorlator.dao.competency;

import java.util.HashMap;
import java.util.Map;

/** A user's saved competencies, by course target. */
public class CompetencyIndex {

	private final Map<String, CompetencyEntry> entries = new HashMap<String, CompetencyEntry>();

	/** The saved competencies of the course target, or null. */
	public CompetencyEntry get(String courseTargetId) {
		return entries.get(courseTargetId);
	}

	void add(CompetencyDetail detail) {
		CompetencyEntry entry = entries.get(detail.getCourseTargetId());
		if (entry == null) {
			entry = new CompetencyEntry();
			entries.put(detail.getCourseTargetId(), entry);
		}
		entry.add(detail);
	}
}
