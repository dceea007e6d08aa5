package com.lorlator.appl.manager;

import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;

import java.sql.Connection;

/** Fills a user's drill-down with the courses that count for its competencies. */
public class DrillDownPopulator {

	public DrillDownPopulator(Connection connection, ContextManager contextManager) {
	}

	public void populate(Assignment assignment, UserDrillDownData data, ProfileRowBinder binder) {
		for (JobProfileDrillDownData jobProfile : data.getJobProfiles().values()) {
			for (CompetencyDrillDownEntry competency : jobProfile.getCompetencies()) {
				binder.bind(competency);
			}
		}
	}
}
