package com.lorlator.custom.requests;

import com.lorlator.core.ContextManager;
import com.lorlator.util.LocaleBundles;

import java.util.Locale;

/** An error of the program-session service, by number; its text is message sessionrequest.error.<number>. */
enum SessionError {
	ERROR204(204),
	ERROR301(301),
	ERROR302(302),
	ERROR303(303),
	ERROR304(304),
	ERROR305(305),
	ERROR306(306),
	ERROR307(307),
	ERROR308(308),
	ERROR3081(3081),
	ERROR309(309),
	ERROR310(310),
	ERROR311(311),
	ERROR312(312),
	ERROR401(401),
	ERROR402(402),
	ERROR403(403),
	ERROR405(405),
	ERROR406(406),
	ERROR407(407),
	ERROR408(408),
	ERROR1000(1000);

	private final int number;

	SessionError(int number) {
		this.number = number;
	}

	/** The text in the locale, or in the program's locale where none is given. */
	String getMessage(ContextManager context, Locale locale) {
		return LocaleBundles.getString("sessionrequest.error." + number, locale != null ? locale : context.getDefaultLocale());
	}
}
