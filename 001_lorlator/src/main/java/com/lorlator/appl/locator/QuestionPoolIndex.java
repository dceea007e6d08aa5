package com.lorlator.appl.locator;

/**
 * The index of the question pools.
 */
public interface QuestionPoolIndex {

	void remove(int poolId);
}
