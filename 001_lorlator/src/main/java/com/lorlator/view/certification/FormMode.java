package com.lorlator.view.certification;

/** Whether the certification form creates a certification, edits one, or shows one. */
public enum FormMode {
	CREATE, EDIT, VIEW
}
