package com.lorlator.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.ecs.html.Option;

/** Options of select fields. */
public final class OptionFactory {

	private OptionFactory() {
	}

	/**
	 * The countries by ISO code, named and sorted in the locale, the selected one marked, after an empty option.
	 */
	public static List<Option> createOptions(final Locale locale, final String selected, final MessageBundle bundle) {
		final List<Locale> countries = new ArrayList<Locale>();
		for (final String code : Locale.getISOCountries()) {
			countries.add(new Locale("", code));
		}
		countries.sort(Comparator.comparing((Locale country) -> country.getDisplayCountry(locale)));
		final List<Option> options = new ArrayList<Option>();
		options.add(new Option("").addElement(""));
		for (final Locale country : countries) {
			final Option option = new Option(country.getCountry()).addElement(country.getDisplayCountry(locale));
			option.setSelected(country.getCountry().equalsIgnoreCase(selected));
			options.add(option);
		}
		return options;
	}
}
