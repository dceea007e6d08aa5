package com.lorlator.appl.manager;

/** The learning module that completed a module of a learning path: its learning id. */
public class ModuleDisplayInfo {

	private final String learningId;

	public ModuleDisplayInfo(String learningId) {
		this.learningId = learningId;
	}

	public String getLearningId() {
		return learningId;
	}
}
