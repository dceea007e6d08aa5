package com.lorlator.appl.manager;

import java.util.LinkedHashMap;
import java.util.Map;

/** A user's drill-down: the job profiles the user holds, by id. */
public class UserDrillDownData {

	private final Map<String, JobProfileDrillDownData> jobProfiles = new LinkedHashMap<>();

	/** The user's id is not kept: drill-downs come in the order of their users. */
	public UserDrillDownData(String userId) {
	}

	public Map<String, JobProfileDrillDownData> getJobProfiles() {
		return jobProfiles;
	}
}
