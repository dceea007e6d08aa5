package com.lorlator.view.component.picker;

/** The size of a picker's box. */
public enum PickerSize {
	SMALL, MEDIUM, LARGE
}
