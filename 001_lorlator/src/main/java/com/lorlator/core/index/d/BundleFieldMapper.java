/*
 * Writes an article's language bundles into one index field. Each public add method wraps the
 * target document, Lucene or Solr, in the matching visitor, and the shared accept loop hands that
 * visitor every bundle in the order the article data returns them.
 */
package com.lorlator.core.index.d;

import com.lorlator.appl.article.Article;
import com.lorlator.core.index.IndexField;
import com.lorlator.dao.question.LanguageBundle3;

import org.apache.lucene.document.Document;
import org.apache.solr.common.SolrInputDocument;

/**
 * Adds the value of each language bundle of an article to a field of the index.
 */
public final class BundleFieldMapper implements FieldMapper, LuceneFieldMapper {

	private final IndexField<?> field;

	public BundleFieldMapper(IndexField<?> field) {
		this.field = field;
	}

	@Override
	public IndexField<?> getProperties() {
		return field;
	}

	@Override
	public IndexField<?> getFieldFactory() {
		// The same field as getProperties: it is both where the values go and what makes the
		// Lucene fields.
		return field;
	}

	public void addToLuceneDocument(Article article, Document document) {
		accept(article, new LuceneFieldVisitor(this, document));
	}

	public void addToSolrDocument(Article article, SolrInputDocument document) {
		accept(article, new SolrFieldVisitor(this, document));
	}

	private static void accept(Article article, FieldVisitor visitor) {
		for (LanguageBundle3 bundle : article.getArticleData().getLanguageBundles()) {
			visitor.visit(article, bundle);
		}
	}
}
