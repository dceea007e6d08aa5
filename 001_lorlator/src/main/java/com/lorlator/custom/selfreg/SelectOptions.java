package com.lorlator.custom.selfreg;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.ecs.html.Option;

/** The options of the country list: an empty entry, then the countries by their ISO codes, named in the locale. */
final class SelectOptions {

	private SelectOptions() {
	}

	static List<Option> build(Locale locale, String selectedCountry, ResourceBundle bundle) {
		List<Locale> countries = new ArrayList<Locale>();
		for (String code : Locale.getISOCountries()) {
			countries.add(new Locale("", code));
		}
		countries.sort(Comparator.comparing((Locale country) -> country.getDisplayCountry(locale)));
		List<Option> options = new ArrayList<Option>();
		options.add(new Option("").setSelected(selectedCountry == null));
		for (Locale country : countries) {
			options.add(new Option(country.getCountry()).setSelected(country.getCountry().equals(selectedCountry))
					.addElement(country.getDisplayCountry(locale)));
		}
		return options;
	}
}
