package com.lorlator.appl.manager;

import com.lorlator.appl.course.CourseEntry;

import java.util.ArrayList;
import java.util.List;

/** A competency of a job profile in a user's drill-down: its learning-module data and the user's courses that count for it. */
public class CompetencyDrillDownEntry {

	private final String competencyId;
	private final CompetencyDrillDownData data;
	private final List<CourseEntry> courses = new ArrayList<>();

	public CompetencyDrillDownEntry(String competencyId, CompetencyDrillDownData data) {
		this.competencyId = competencyId;
		this.data = data;
	}

	public String getCompetencyId() {
		return competencyId;
	}

	/** The competency's learning-module data; null where the user has none. */
	public CompetencyDrillDownData getData() {
		return data;
	}

	public List<CourseEntry> getCourses() {
		return courses;
	}
}
