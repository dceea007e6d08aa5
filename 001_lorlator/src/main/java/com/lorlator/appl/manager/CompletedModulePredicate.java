/*
 * A Guava predicate that keeps the drill-down modules whose own isCompleted reports true.
 */
package com.lorlator.appl.manager;

import com.google.common.base.Predicate;

/** Modules that are completed. */
final class CompletedModulePredicate implements Predicate<LearningModuleDrillDownData> {

	@Override
	public boolean apply(LearningModuleDrillDownData module) {
		return module.isCompleted();
	}
}
