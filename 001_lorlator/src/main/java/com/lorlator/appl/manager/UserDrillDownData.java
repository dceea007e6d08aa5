package com.lorlator.appl.manager;

import java.util.LinkedHashMap;
import java.util.Map;

/** A user's drill-down: the job profiles the user holds, by id. */
public class UserDrillDownData {

	private final String userId;
	private final Map<String, JobProfileDrillDownData> jobProfiles = new LinkedHashMap<>();

	public UserDrillDownData(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public Map<String, JobProfileDrillDownData> getJobProfiles() {
		return jobProfiles;
	}
}
