package com.lorlator.appl.organization;

import java.util.Locale;

import com.lorlator.util.LocaleBundles;

/** The labels of the user fields by field code (101-104 and 108: the organization levels). */
public final class FieldLabels {

	private FieldLabels() {
	}

	public static String getLabel(final Locale locale, final int fieldCode) {
		return LocaleBundles.getString("label.field." + fieldCode, locale);
	}
}
