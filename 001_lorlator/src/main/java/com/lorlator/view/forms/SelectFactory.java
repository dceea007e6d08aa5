package com.lorlator.view.forms;

import com.lorlator.appl.language.SystemLanguage;
import com.lorlator.net.NameValuePair;

import java.util.Collection;
import java.util.ResourceBundle;

import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;

/** Selects of the catalog pages. */
public final class SelectFactory {

	private SelectFactory() {
	}

	/**
	 * A select of the system languages and the further name-value pairs, with the given code selected; with an empty
	 * entry where one is allowed.
	 */
	public static Select languageSelect(ResourceBundle bundle, Collection<SystemLanguage> languages,
			Collection<NameValuePair> pairs, String name, String selected, boolean allowEmpty) {
		Select select = com.lorlator.view.language.SelectFactory.createLanguageSelect(bundle, languages, selected);
		select.setName(name);
		if (allowEmpty) {
			select.addElement(new Option("").setSelected(selected == null || selected.isEmpty()));
		}
		if (pairs != null) {
			for (NameValuePair pair : pairs) {
				select.addElement(new Option(pair.value).addElement(pair.name).setSelected(pair.value.equals(selected)));
			}
		}
		return select;
	}
}
