package com.lorlator.appl.keyformat.locale;

import java.util.Locale;

import com.lorlator.runtime.state.AppState;
import com.lorlator.util.LocaleBundles;

/** A template of notification messages: its code, the message key of its name, and whether lists show its code. */
public class LocaleEntry {

	private final String code;

	private final String nameKey;

	private final boolean showsCode;

	public LocaleEntry(final String code, final String nameKey, final boolean showsCode) {
		this.code = code;
		this.nameKey = nameKey;
		this.showsCode = showsCode;
	}

	public String getCode() {
		return code;
	}

	/** Whether the site hides the template (setting templates.CODE.hidden). */
	public boolean isHidden(final AppState state) {
		return state.getSettings().getBoolean("templates." + code + ".hidden", false);
	}

	/** The template's name in the locale. */
	public String localize(final Locale locale) {
		return LocaleBundles.getString(nameKey, locale);
	}

	public boolean showsCode() {
		return showsCode;
	}
}
