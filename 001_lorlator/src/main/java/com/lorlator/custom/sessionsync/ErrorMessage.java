package com.lorlator.custom.sessionsync;

import com.lorlator.core.ContextManager;
import com.lorlator.util.LocaleBundles;

import java.util.Locale;

/** An error of the session sync service, by number; its text is message sessionsync.error.<number>. */
final class ErrorMessage {

	private final int number;

	private ErrorMessage(int number) {
		this.number = number;
	}

	static ErrorMessage of(int number) {
		return new ErrorMessage(number);
	}

	/** The text in the locale, or in the program's locale where none is set yet. */
	String localize(Locale locale, ContextManager context) {
		return LocaleBundles.getString("sessionsync.error." + number, locale != null ? locale : context.getDefaultLocale());
	}
}
