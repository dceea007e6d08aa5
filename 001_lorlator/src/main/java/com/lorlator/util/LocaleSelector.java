package com.lorlator.util;

import java.util.Map;

import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;

/** Selects of the locales a user can pick. */
public final class LocaleSelector {

	/** The messages in the language of the request. */
	public static com.lorlator.util.MessageBundle getBundle(final com.lorlator.transaction.TransactionContext context) {
		return context.getBundle();
	}

	private LocaleSelector() {
	}

	/**
	 * A select (named locale) of the application's locales by id, named in the display locale, the one of the id
	 * selected: disabled, or of several choices, where asked; after an empty option where asked; with the locales'
	 * tags after their names where asked.
	 */
	public static Select localeSelect(final int selectedId, final java.util.Locale displayLocale, final boolean disabled,
			final boolean multiple, final boolean withEmpty, final boolean withTags) {
		final Select select = new Select("locale");
		select.setID("locale");
		select.setDisabled(disabled);
		select.setMultiple(multiple);
		if (withEmpty) {
			select.addElement(new Option("").addElement(""));
		}
		for (final Map.Entry<Integer, java.util.Locale> locale : new java.util.TreeMap<Integer, java.util.Locale>(LocaleRegistry.locales).entrySet()) {
			final String name = locale.getValue().getDisplayName(displayLocale) + (withTags ? " (" + locale.getValue().toLanguageTag() + ")" : "");
			select.addElement(new Option(Integer.toString(locale.getKey())).setSelected(locale.getKey() == selectedId).addElement(name));
		}
		return select;
	}

	/** A select of the names; the one of the locale is selected. */
	public static Select createSelect(final java.util.List<String> names, final java.util.Locale locale) {
		final Select select = new Select();
		final String selected = locale.getDisplayName(locale);
		for (final String name : names) {
			select.addElement(new Option(name).setSelected(name.equals(selected)).addElement(name));
		}
		return select;
	}

	/**
	 * A select of the name holding the locales of the tags given (all the application's where null), by tag, named
	 * in the display locale, the one of the selected tag selected: disabled, of several choices, after an empty
	 * option and with the tags after the names, where asked.
	 */
	public static Select selector(final String name, final String selected, final java.util.Locale displayLocale,
			final boolean disabled, final boolean multiple, final boolean withEmpty, final boolean withTags,
			final java.util.Set<String> tags) {
		final Select select = new Select(name);
		select.setDisabled(disabled);
		select.setMultiple(multiple);
		if (withEmpty) {
			select.addElement(new Option("").addElement(""));
		}
		for (final Map.Entry<String, String> locale : LocaleRegistry.getAvailableLocales(displayLocale).entrySet()) {
			if (tags == null || tags.contains(locale.getKey())) {
				select.addElement(new Option(locale.getKey()).setSelected(locale.getKey().equals(selected))
					.addElement(locale.getValue() + (withTags ? " (" + locale.getKey() + ")" : "")));
			}
		}
		return select;
	}

	/** A single-choice select of the name without an empty option (see {@link #selector}). */
	public static Select compactSelector(final String name, final java.util.Locale displayLocale, final boolean disabled,
			final java.util.Set<String> tags) {
		return selector(name, null, displayLocale, disabled, false, false, false, tags);
	}

	/** A select of the locales, by tag and name (see {@link LocaleRegistry#getAvailableLocales}). */
	public static Select create(final Map<String, String> locales, final String name, final String id) {
		final Select select = new Select(name);
		select.setID(id);
		for (final Map.Entry<String, String> locale : locales.entrySet()) {
			select.addElement(new Option(locale.getKey()).addElement(locale.getValue()));
		}
		return select;
	}
}
