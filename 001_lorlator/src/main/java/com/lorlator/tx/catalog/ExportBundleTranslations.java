/*
 * Gathers the course's language bundles and keeps only those in the requested language. Each kept
 * bundle becomes a translation document holding its title and description, and XliffFormat writes
 * all of them as one UTF-8 text appended to the page.
 */
package com.lorlator.tx.catalog;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.language.LanguageBundleManager;
import com.lorlator.appl.language.translation.TranslationBundle;
import com.lorlator.appl.language.translation.TranslationDocument;
import com.lorlator.appl.language.translation.TranslationFormat;
import com.lorlator.appl.language.translation.TranslationScope;
import com.lorlator.appl.language.translation.TranslationType;
import com.lorlator.appl.language.xliff.XliffFormat;
import com.lorlator.dao.question.LanguageBundle;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Exports the title and description of the language bundles of the course {@code courseId} in the language
 * {@code language}, found through {@link LanguageBundleManager}, as one XLIFF document from the site's default
 * language.
 */
@RequiredPermission(Permission.MODULE_EDITOR)
public class ExportBundleTranslations implements Transaction {

	@Override
	public void execute(TransactionContext context) throws Exception {
		String courseId = context.getStringParameter("courseId");
		String language = context.getStringParameter("language");
		// The source locale is parsed from the site's default language setting as a language tag
		// and is the same for every document.
		Locale source = Locale.forLanguageTag(context.getContextManager().getSettings().getLanguageSettings().getDefaultLanguage());
		TranslationType type = new TranslationType("course", Collections.emptyMap());
		List<TranslationDocument> documents = new ArrayList<TranslationDocument>();
		for (LanguageBundle bundle : new LanguageBundleManager(context).findLanguageBundles(courseId)) {
			// The language parameter is required because equals is called on it. Matching is exact
			// and case-sensitive, so "de" does not match "DE".
			if (!language.equals(bundle.getLanguage()))
				continue;
			// A LinkedHashMap keeps title ahead of description in each document's entries.
			Map<String, String> entries = new LinkedHashMap<String, String>();
			entries.put("title", bundle.getTitle());
			entries.put("description", bundle.getDescription());
			documents.add(new TranslationDocument(source, Locale.forLanguageTag(language), type, new TranslationScope(courseId),
					new TranslationBundle(bundle.getBundleId(), bundle.getDescription()), entries));
		}
		TranslationFormat format = new XliffFormat();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		format.write(documents, out);
		// The output is written to memory first and then decoded as UTF-8, so nothing reaches the
		// page unless writing finishes.
		context.getPageBuffer().append(out.toString("UTF-8"));
	}
}
