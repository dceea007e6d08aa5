/*
 * Turns system languages into select options, each valued by its code and labelled by the bundle
 * text under its name key, and leaves the select unnamed for the caller to name.
 */
package com.lorlator.view.language;

import com.lorlator.appl.language.SystemLanguage;

import java.util.Collection;
import java.util.ResourceBundle;

import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;

/** Selects of languages. */
public final class SelectFactory {

	private SelectFactory() {
	}

	/** The languages by name, the one of the code selected. */
	public static Select createLanguageSelect(ResourceBundle bundle, Collection<SystemLanguage> languages, String code) {
		Select select = new Select();
		for (SystemLanguage language : languages) {
			Option option = new Option(language.getCode()).addElement(bundle.getString(language.getNameKey()));
			// A null code matches no language.
			option.setSelected(language.getCode().equals(code));
			select.addElement(option);
		}
		return select;
	}
}
