/*
 * Holds one competency id and the list of learning-module data given to the constructor. The
 * getter returns that same list object, so any change the caller makes to it shows through
 * getLearningModules.
 */
package com.lorlator.appl.manager;

import java.util.List;

/** A competency of a user's dashboard with its learning modules. */
public class CompetencyDrillDownData {

	private final String competencyId;
	private final List<LearningModuleDrillDownData> learningModules;

	public CompetencyDrillDownData(String competencyId, List<LearningModuleDrillDownData> learningModules) {
		this.competencyId = competencyId;
		this.learningModules = learningModules;
	}

	public String getCompetencyId() {
		return competencyId;
	}

	public List<LearningModuleDrillDownData> getLearningModules() {
		return learningModules;
	}
}
