package com.lorlator.appl.exam;

import java.util.List;

/**
 * The question pools configured for an exam's schedule, in order, with the number of questions drawn from each.
 */
public class ProfileListMapper {

	private final List<Integer> poolIds;

	private final List<Integer> counts;

	public ProfileListMapper(List<Integer> poolIds, List<Integer> counts) {
		this.poolIds = poolIds;
		this.counts = counts;
	}

	public List<Integer> getPoolIds() {
		return poolIds;
	}

	public List<Integer> getCounts() {
		return counts;
	}
}
