package com.lorlator.tx.course;

/** The action by which a registration form hands on the sessions the learner selected. */
public final class SetSessionSelection {

	/** The form's action value. */
	public static final String ACTION = "SetSessionSelection";

	private SetSessionSelection() {
	}
}
