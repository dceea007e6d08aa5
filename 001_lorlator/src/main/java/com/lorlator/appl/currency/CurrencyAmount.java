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

	/** The currency's symbol in the locale; the code itself where it is not a known currency. */
	public static String getLabel(CurrencyAmount amount, Locale locale) {
		try {
			return Currency.getInstance(amount.code).getSymbol(locale);
		} catch (IllegalArgumentException | NullPointerException e) {
			return amount.code == null ? "" : amount.code;
		}
	}
}
