package com.lorlator.appl.exam.assessment;

/** A part of an exam's assessment: its id and name. */
public final class AssessmentPart {

	private final int id;
	private final String name;

	public AssessmentPart(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
