package com.lorlator.dao.competency;

import com.lorlator.schema.model.EquivalencyRule;
import java.util.List;
import java.util.Set;

/** Reads equivalency rules as {@link RuleRowCallback}, keeping those whose target course is among the ids. */
class TargetRowCallback extends RuleRowCallback {

	TargetRowCallback(String courseId, Set<String> allIds, List<EquivalencyRule> rules) {
		super(courseId, allIds, rules);
	}

	@Override
	String key(EquivalencyRule rule) {
		return rule.getTargetCourseId();
	}
}
