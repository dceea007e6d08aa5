package com.lorlator.view.form;

import com.lorlator.appl.language.ItemQuery;
import com.lorlator.appl.language.SystemLanguage;
import com.lorlator.dao.question.LanguageBundle3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Builds the options of select fields.
 */
public final class SelectFactory {

	private SelectFactory() {
	}

	/** The languages, followed by those of the bundles that are not among them. */
	public static Collection<SystemLanguage> combine(List<SystemLanguage> languages, List<LanguageBundle3> bundles) {
		List<SystemLanguage> combined = new ArrayList<SystemLanguage>(languages);
		for (LanguageBundle3 bundle : bundles) {
			boolean listed = false;
			for (SystemLanguage language : combined)
				listed |= language.getCode().equals(bundle.getLocale());
			if (!listed)
				combined.add(ItemQuery.languageOf(bundle.getLocale()));
		}
		return combined;
	}
}
