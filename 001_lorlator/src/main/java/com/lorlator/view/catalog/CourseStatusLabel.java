/*
 * A Guava Function that maps a course status to its label, looked up by the status's bundle key in
 * the locale fixed at construction.
 */
package com.lorlator.view.catalog;

import java.util.Locale;

import com.google.common.base.Function;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.util.LocaleBundles;

/** The label of a course status in a locale. */
final class CourseStatusLabel implements Function<CourseStatus, String> {

	private final Locale locale;

	CourseStatusLabel(final Locale locale) {
		this.locale = locale;
	}

	@Override
	public String apply(final CourseStatus status) {
		return LocaleBundles.getString(status.getBundleKey(), locale);
	}
}
