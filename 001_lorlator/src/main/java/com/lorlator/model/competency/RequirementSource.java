package com.lorlator.model.competency;

/** Where a user's requirement came from. */
public enum RequirementSource {
	MANUAL, JOB_PROFILE, IMPORT
}
