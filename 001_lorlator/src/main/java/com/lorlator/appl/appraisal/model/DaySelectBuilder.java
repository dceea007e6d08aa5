package com.lorlator.appl.appraisal.model;

import java.util.Locale;

import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;

/** The select of a number of days (1 to 31). */
public final class DaySelectBuilder {

	private DaySelectBuilder() {
	}

	/** The select of the name, the number of days given selected, the numbers written in the locale. */
	public static Select build(final String name, final int selected, final Locale locale) {
		final Select select = new Select(name);
		select.setID(name);
		for (int days = 1; days <= 31; days++) {
			select.addElement(new Option(Integer.toString(days)).setSelected(days == selected)
				.addElement(String.format(locale, "%d", days)));
		}
		return select;
	}
}
