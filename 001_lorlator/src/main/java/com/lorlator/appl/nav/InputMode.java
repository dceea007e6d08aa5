package com.lorlator.appl.nav;

/**
 * Who fills in a course field: the value is set by the course, or the learner is prompted for it.
 */
public enum InputMode {
	FIXED,
	PROMPT_USER
}
