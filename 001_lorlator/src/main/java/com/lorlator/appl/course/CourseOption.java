package com.lorlator.appl.course;

import java.util.ResourceBundle;

/** An option of a course as stored by its number; its label is the resource under {@code label.courseOption.<number>}. */
public final class CourseOption {

	private final int value;

	private CourseOption(int value) {
		this.value = value;
	}

	public static CourseOption fromValue(int value) {
		return new CourseOption(value);
	}

	public String getLabel(ResourceBundle bundle) {
		return bundle.getString("label.courseOption." + value);
	}
}
