package com.lorlator.tx.question;

import com.google.common.base.Predicate;

import java.util.Set;

/** Whether a link points at one of the pools whose entries were removed. */
final class LearningObjectStatus implements Predicate<Object> {

	private final Set<Integer> poolIds;

	LearningObjectStatus(Object owner, Set<Integer> poolIds) {
		this.poolIds = poolIds;
	}

	@Override
	public boolean apply(Object poolId) {
		return poolIds.contains(poolId);
	}
}
