package com.lorlator.appl.manager;

import com.google.common.base.Function;

/** The display info of a module's drill-down data. */
final class DisplayInfoFunction implements Function<LearningModuleDrillDownData, ModuleDisplayInfo> {

	@Override
	public ModuleDisplayInfo apply(LearningModuleDrillDownData module) {
		return new ModuleDisplayInfo(module.getLearningId());
	}
}
