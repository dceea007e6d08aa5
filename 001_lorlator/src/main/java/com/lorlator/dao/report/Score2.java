package com.lorlator.dao.report;

import java.util.Date;

/**
 * A group's row of the group score report: the group, when its records changed last, how many modules its
 * members completed, the share of complying members in percent (null without members) and whether the group
 * complies.
 */
public final class Score2 {

	private final String groupId;
	private final String name;
	private final Date lastUpdatedOn;
	private final int moduleCompletions;
	private final Double compliance;
	private final boolean compliant;

	public Score2(String groupId, String name, Date lastUpdatedOn, int moduleCompletions, Double compliance, boolean compliant) {
		this.groupId = groupId;
		this.name = name;
		this.lastUpdatedOn = lastUpdatedOn;
		this.moduleCompletions = moduleCompletions;
		this.compliance = compliance;
		this.compliant = compliant;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getName() {
		return name;
	}

	public Date getLastUpdatedOn() {
		return lastUpdatedOn;
	}

	public int getModuleCompletions() {
		return moduleCompletions;
	}

	public Double getCompliance() {
		return compliance;
	}

	public boolean isCompliant() {
		return compliant;
	}
}
