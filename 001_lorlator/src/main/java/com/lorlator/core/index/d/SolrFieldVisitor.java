/*
 * Copies a language bundle's value into a Solr input document, under the field name taken from the
 * mapper's properties.
 */
package com.lorlator.core.index.d;

import com.lorlator.appl.article.Article;
import com.lorlator.dao.question.LanguageBundle3;

import org.apache.solr.common.SolrInputDocument;

class SolrFieldVisitor implements FieldVisitor {
	
	final SolrInputDocument document;
	final FieldMapper		mapper;
	
	SolrFieldVisitor(FieldMapper mapper, SolrInputDocument document) {
		super();
		this.mapper = mapper;
		this.document = document;
	}

	@Override
	public void visit(final Article article, final LanguageBundle3 languageBundle) {
		// There is no hasValue check here, so the value is added whatever the bundle returns.
		document.addField(mapper.getProperties().getName(), languageBundle.getValue());		
	}
	
}
