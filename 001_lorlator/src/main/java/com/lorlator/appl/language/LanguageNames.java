package com.lorlator.appl.language;

import com.lorlator.core.ContextManager;
import com.lorlator.util.MessageBundle;

import java.util.Locale;

/** Display names of languages. */
public final class LanguageNames {

	private LanguageNames() {
	}

	/** The name of the language with the name (a language tag such as "fr"), in the bundle's language. */
	public static String getDisplayName(ContextManager contextManager, MessageBundle bundle, String languageName) {
		return getDisplayName(contextManager, bundle, languageName, null);
	}

	/** The same as {@link #getDisplayName(ContextManager, MessageBundle, String)}, under the name that the roster report calls. */
	public static String translate(ContextManager contextManager, java.util.ResourceBundle bundle, String languageName) {
		return getDisplayName(contextManager, bundle, languageName, null);
	}

	/**
	 * The name of the language given by its name (a language tag such as "fr") or else by its id, in the
	 * bundle's language; null when neither is given.
	 */
	public static String getDisplayName(ContextManager contextManager, java.util.ResourceBundle bundle, String languageName,
			String languageCode) {
		if (languageName == null) {
			return languageCode;
		}
		String display = Locale.forLanguageTag(languageName).getDisplayLanguage(bundle.getLocale());
		return display.isEmpty() ? languageName : display;
	}

	/** The same as {@link #translate}, under the name that the attendance calendar calls. */
	public static String getLanguageName(ContextManager contextManager, java.util.ResourceBundle bundle, String languageName) {
		return translate(contextManager, bundle, languageName);
	}
}
