/*
 * Turns a Catalog into either a Solr input document or a Lucene document by letting each
 * CatalogField constant write its own part, in declaration order. Both conversions first ask the
 * owning CatalogIndex to prepare the catalog, then add the fields, then return a document created
 * fresh for that call.
 */
package com.lorlator.core.index;

import com.lorlator.appl.catalog.Catalog;
import com.lorlator.core.index.module.catalog.CatalogField;

import java.io.IOException;

import org.apache.lucene.document.Document;
import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyWriter;
import org.apache.solr.common.SolrInputDocument;

class CatalogDocumentMapper extends DocumentMapper<Catalog> {

    /**
     * Index this mapper works for; here it supplies the prepare step run before any field is
     * written.
     */
    final CatalogIndex owner;
    /**
     * Create instance.
     *
     * @param owner module index
     */
    CatalogDocumentMapper(final CatalogIndex owner) {
        this.owner = owner;
    }

    @Override public SolrInputDocument toSolrDocument(final Catalog catalog) {
        final SolrInputDocument solrInputDocument = new SolrInputDocument();

        // Runs before the field loop so that every CatalogField reads the catalog after
        // preparation.
        owner.prepare(catalog);

        for (CatalogField c : CatalogField.values()) {
            c.addToSolrDocument(catalog, solrInputDocument);
        }

        return solrInputDocument;
    }

    @Override public Document toLuceneDocument(final Catalog catalog, DirectoryTaxonomyWriter taxonomyWriter) throws IOException {
        final Document document = new Document();

        owner.prepare(catalog);

        for (CatalogField c : CatalogField.values()) {
            c.addToLuceneDocument(catalog, document);
        }

        return document;
    }

    @Override public String getIdFieldName() {
        return CatalogField.ID.getName();
    }

    @Override public String getLearningIdFieldName() {
        return CatalogField.LEARNING_ID.getName();
    }
}
