package com.lorlator.appl.currency;

import java.util.Currency;
import java.util.Locale;

/**
 * A currency, named by its ISO 4217 code.
 */
public class CurrencyAmount {

	private final String code;

	public CurrencyAmount(String code) {
		this.code = code;
	}

	/** The currency's ISO 4217 code. */
	public String getCurrencyCode() {
		return code;
	}

	/** The options of the known currencies, by code, named in the locale; the amount's currency selected. */
	public static java.util.List<org.apache.ecs.html.Option> formatFor(Locale locale, CurrencyAmount selected) {
		java.util.List<Currency> currencies = new java.util.ArrayList<Currency>(Currency.getAvailableCurrencies());
		currencies.sort(java.util.Comparator.comparing(Currency::getCurrencyCode));
		java.util.List<org.apache.ecs.html.Option> options = new java.util.ArrayList<org.apache.ecs.html.Option>();
		for (Currency currency : currencies) {
			options.add(new org.apache.ecs.html.Option(currency.getCurrencyCode())
				.setSelected(currency.getCurrencyCode().equals(selected.code))
				.addElement(currency.getCurrencyCode() + " - " + currency.getDisplayName(locale)));
		}
		return options;
	}

	/** The same as {@link #getCurrencyCode()}, under the name that the transcript pages call. */
	public String getCode() {
		return code;
	}

	/** The currency's symbol in the locale; the code itself where it is not a known currency. */
	public static String getLabel(CurrencyAmount amount, Locale locale) {
		try {
			return Currency.getInstance(amount.code).getSymbol(locale);
		} catch (IllegalArgumentException | NullPointerException e) {
			return amount.code == null ? "" : amount.code;
		}
	}
}
