package com.lorlator.appl.language;

import com.google.common.collect.Multimap;
import com.lorlator.appl.transcript.Transcript;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.question.LanguageBundle;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/** Gives transcript rows the titles of their learning objects' bundles in the user's language. */
public class LanguageTranslator2 {

	private final LanguageBundleLoader loader;

	public LanguageTranslator2(Connection connection, ContextManager contextManager, ResourceBundle bundle) {
		this.loader = new LanguageBundleLoader(connection, null, null, null, null);
	}

	/** Sets each row's title to that of the bundle in the user's first language it has, else of its primary bundle. */
	public void translate(Assignment assignment, List<Transcript> transcripts) {
		final List<String> ids = new ArrayList<>();
		for (Transcript transcript : transcripts) {
			ids.add(transcript.getLearningId());
		}
		final Multimap<String, LanguageBundle> bundles = loader.loadAll(ids);
		final List<String> languages = LanguageMapper.getLanguagePreferences(assignment);
		for (Transcript transcript : transcripts) {
			LanguageBundle chosen = null;
			for (String language : languages) {
				for (LanguageBundle bundle : bundles.get(transcript.getLearningId())) {
					if (chosen == null && language.equals(bundle.getLanguage())) {
						chosen = bundle;
					}
				}
			}
			for (LanguageBundle bundle : bundles.get(transcript.getLearningId())) {
				if (chosen == null && bundle.isPrimary()) {
					chosen = bundle;
				}
			}
			if (chosen != null && chosen.getTitle() != null) {
				transcript.setTitle(chosen.getTitle());
			}
		}
	}
}
