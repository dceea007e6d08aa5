package com.lorlator.model.competency;

import com.lorlator.dao.question.LanguageBundle;

import java.util.LinkedHashMap;
import java.util.Map;

/** A competency as its screens load it, with its language bundles by language. */
public class ResourceEntry extends CompetencyRecord {

	private final Map<String, LanguageBundle> languageBundles = new LinkedHashMap<String, LanguageBundle>();

	public ResourceEntry(String id, String name) {
		super(id, name, false, 0);
	}

	public void setLanguageBundle(String language, LanguageBundle bundle) {
		languageBundles.put(language, bundle);
	}
}
