/*
 * Tests the visitors that copy language bundles into index documents through a BundleFieldMapper.
 * The Lucene visitor adds one field for each bundle that holds text, in visit order, and the Solr
 * visitor puts a bundle's text under the field name.
 */
package com.lorlator.core.index.d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lorlator.core.index.IndexField;
import com.lorlator.dao.question.LanguageBundle3;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.solr.common.SolrInputDocument;
import org.junit.Test;

public class LuceneFieldVisitorTest {

	/**
	 * A minimal IndexField whose createField builds a stored string field named text from the
	 * first value only; registerFieldName does nothing.
	 */
	private static final IndexField<Object> TEXT = new IndexField<Object>() {
		public String getName() {
			return "text";
		}

		public String getCaseSensitiveName() {
			return "text_cs";
		}

		public Field createField(String[] values) {
			return new StringField("text", values[0], Field.Store.YES);
		}

		public void registerFieldName(String name) {
		}
	};

	private static LanguageBundle3 bundle(String locale, String text) {
		LanguageBundle3 bundle = new LanguageBundle3(locale, false);
		bundle.setText(text);
		return bundle;
	}

	@Test
	public void luceneDocumentTakesTheBundlesThatHoldAText() {
		Document document = new Document();
		LuceneFieldVisitor visitor = new LuceneFieldVisitor(new BundleFieldMapper(TEXT), document);
		// The first argument of visit is left null in both tests; only the bundle is read.
		visitor.visit(null, bundle("en", "Hello"));
		// A bundle with empty text adds no value, so the document ends up with two values, in the
		// order the bundles were visited.
		visitor.visit(null, bundle("de", ""));
		visitor.visit(null, bundle("fr", "Bonjour"));
		assertArrayEquals(new String[] { "Hello", "Bonjour" }, document.getValues("text"));
	}

	@Test
	public void solrDocumentTakesEachBundleUnderTheFieldName() {
		SolrInputDocument document = new SolrInputDocument();
		new SolrFieldVisitor(new BundleFieldMapper(TEXT), document).visit(null, bundle("en", "Hello"));
		// The Solr document is keyed by getName, not by the case-sensitive name.
		assertEquals("Hello", document.getFieldValue("text"));
	}
}
