package com.lorlator.dao.competency;

/** A competency as the user's competency list names it. */
class CompetencyRow {

	final String id;
	final String title;
	final String description;

	CompetencyRow(String id, String title, String description) {
		this.id = id;
		this.title = title;
		this.description = description;
	}
}
