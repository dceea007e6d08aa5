package com.lorlator.newreports.generators;

import java.util.Map;

/** The share, in percent, of the job-profile requirements that are met, from a met flag per requirement. */
final class PercentageOfAllJobProfileRequirementsMet {

	private final Map<String, Boolean> metByRequirement;

	PercentageOfAllJobProfileRequirementsMet(Map<String, Boolean> metByRequirement) {
		this.metByRequirement = metByRequirement;
	}

	/** The percentage of the requirements that are met; null where there are none. */
	Double calculate() {
		if (metByRequirement.isEmpty()) {
			return null;
		}
		long met = metByRequirement.values().stream().filter(Boolean::booleanValue).count();
		return 100.0 * met / metByRequirement.size();
	}
}
