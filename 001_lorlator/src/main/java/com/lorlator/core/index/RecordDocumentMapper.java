/*
 * Turns an Article into a Solr input document or a Lucene document by having each ArticleField
 * constant add its part, in declaration order. Unlike the catalog mapper, no preparation step runs
 * before the fields are added, and each call fills a new document that is returned as is.
 */
package com.lorlator.core.index;

import com.lorlator.appl.article.Article;
import com.lorlator.core.index.article.ArticleField;

import java.io.IOException;

import org.apache.lucene.document.Document;
import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyWriter;
import org.apache.solr.common.SolrInputDocument;

/**
 * Solr and Lucene document mapper of the {@link Article} model.
 */
class RecordDocumentMapper extends DocumentMapper<Article> {

    /**
     * Module index this mapper was created for.
     */
    final ArticleIndex owner;
    /**
     * Create instance.
     *
     * @param owner module index
     */
    RecordDocumentMapper(ArticleIndex owner) {
        this.owner = owner;
    }

    /**
     * {@inheritDoc}
     */
    @Override public SolrInputDocument toSolrDocument(Article record) {
        // New document per call, so nothing from a previous article carries over.
        SolrInputDocument solrInputDocument = new SolrInputDocument();

        for (ArticleField c : ArticleField.values()) {
            c.addToSolrDocument(record, solrInputDocument);
        }

        return solrInputDocument;
    }

    /**
     * {@inheritDoc}
     */
    @Override public Document toLuceneDocument(Article record, DirectoryTaxonomyWriter taxonomyWriter) throws IOException {
        Document document = new Document();
        for (ArticleField c : ArticleField.values()) {
            c.addToLuceneDocument(record, document);
        }

        return document;
    }

    /**
     * {@inheritDoc}
     */
    @Override public String getIdFieldName() {
        // Returns the name declared by the ArticleField ID constant.
        return ArticleField.ID.getName();
    }
}
