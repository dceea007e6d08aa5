package com.lorlator.model.competency;

/** A competency with the number of its learning modules that a user must complete. */
public class CompetencyRecord {

	private final String id;
	private final String name;
	private final boolean allRequired;
	private final int requiredCount;

	public CompetencyRecord(String id, String name, boolean allRequired, int requiredCount) {
		this.id = id;
		this.name = name;
		this.allRequired = allRequired;
		this.requiredCount = requiredCount;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isAllRequired() {
		return allRequired;
	}

	public int getRequiredCount() {
		return requiredCount;
	}
}
