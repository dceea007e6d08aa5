package com.lorlator.appl.learning;

import com.lorlator.util.AttributeValueInfo;

/**
 * A learning of the catalog: its id, its title with its code, and its description.
 */
public final class Learning {

	private final String learningId;
	private final AttributeValueInfo code;
	private final String description;

	public Learning(String learningId, AttributeValueInfo code, String description) {
		this.learningId = learningId;
		this.code = code;
		this.description = description;
	}

	public String getLearningId() {
		return learningId;
	}

	/** The learning's title with its code. */
	public AttributeValueInfo getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}
}
