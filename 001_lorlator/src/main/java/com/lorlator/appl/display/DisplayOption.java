package com.lorlator.appl.display;

/** Whether a part of a course's page is shown. */
public enum DisplayOption {
	SHOW,
	DO_NOT_SHOW
}
