package com.lorlator.module;

/** Whether the module editor shows the bundle or edits it. */
public enum ViewMode {
	VIEW, EDIT
}
