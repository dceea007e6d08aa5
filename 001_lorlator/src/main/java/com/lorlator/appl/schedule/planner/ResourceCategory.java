package com.lorlator.appl.schedule.planner;

/** The kinds of resources that the planner's filter lists, with their codes and label keys. */
public enum ResourceCategory {
	FACILITY("facility", "planner.category.facility"), INSTRUCTOR("instructor", "planner.category.instructor"),
	TRAINING_RESOURCE("resource", "planner.category.resource");

	public final String code;

	public final String label;

	ResourceCategory(String code, String label) {
		this.code = code;
		this.label = label;
	}
}
