package com.lorlator.appl.manager;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** A job profile in a user's drill-down, with its competencies. */
public class JobProfileDrillDownData {

	private final Map<String, CompetencyDrillDownEntry> competencies = new LinkedHashMap<>();

	/** The job profile's id is not kept: the drill-down holds its job profiles by id. */
	public JobProfileDrillDownData(String jobProfileId) {
	}

	public void addCompetency(CompetencyDrillDownEntry competency) {
		competencies.put(competency.getCompetencyId(), competency);
	}

	/** The competency's entry; null where the job profile doesn't ask for it. */
	public CompetencyDrillDownEntry getCompetency(String competencyId) {
		return competencies.get(competencyId);
	}

	public Collection<CompetencyDrillDownEntry> getCompetencies() {
		return competencies.values();
	}
}
