/*
 * Adds an article's language bundle value to a Lucene document as one field, built by the mapper's
 * field factory. Bundles that report no value are skipped.
 */
package com.lorlator.core.index.d;

import com.lorlator.appl.article.Article;
import com.lorlator.dao.question.LanguageBundle3;

import org.apache.lucene.document.Document;

class LuceneFieldVisitor implements FieldVisitor {

	final Document 				luceneDocument;
	final LuceneFieldMapper		mapper;
	
	LuceneFieldVisitor(LuceneFieldMapper mapper, Document luceneDocument) {
		super();
		this.mapper = mapper;
		this.luceneDocument = luceneDocument;
	}

	@Override
	public void visit(final Article article, final LanguageBundle3 languageBundle) {	
		// Without this check an empty bundle would still produce a field.
		if (languageBundle.hasValue()) {
			luceneDocument.add(mapper.getFieldFactory().createField(new String[]{languageBundle.getValue()}));
		}
	}

}
