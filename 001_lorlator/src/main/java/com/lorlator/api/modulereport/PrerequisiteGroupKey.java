package com.lorlator.api.modulereport;

import com.google.common.base.Function;
import com.lorlator.appl.course.Prerequisite;

/**
 * The key the report groups a module's prerequisites under: the learning object they are for.
 */
class PrerequisiteGroupKey implements Function<Prerequisite, String> {

	PrerequisiteGroupKey(LearningModuleReport report) {
	}

	@Override
	public String apply(Prerequisite prerequisite) {
		return prerequisite.getLearningId();
	}
}
