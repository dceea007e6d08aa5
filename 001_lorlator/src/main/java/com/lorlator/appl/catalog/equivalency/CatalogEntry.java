package com.lorlator.appl.catalog.equivalency;

import java.util.List;

/**
 * An equivalency rule: the learning object it is for and the objects that may substitute it.
 */
public class CatalogEntry {

	private final String ruleId;

	private final String learningId;

	private final List<String> substituteIds;

	public CatalogEntry(String ruleId, String learningId, List<String> substituteIds) {
		this.ruleId = ruleId;
		this.learningId = learningId;
		this.substituteIds = substituteIds;
	}

	public String getRuleId() {
		return ruleId;
	}

	public String getLearningId() {
		return learningId;
	}

	public List<String> getSubstituteIds() {
		return substituteIds;
	}
}
