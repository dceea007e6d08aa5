/*
 * Turns a User into a Solr input document or a Lucene document through the UserField constants.
 * The Lucene path then runs the owner's facets configuration over the filled document with the
 * taxonomy writer, so the document returned is the one produced by FacetsConfig, not the one
 * filled here.
 */
package com.lorlator.core.index;

import com.lorlator.appl.user.User;
import com.lorlator.core.index.analysis.TokenAnalyzer;
import com.lorlator.core.index.user.UserField;

import java.io.IOException;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyWriter;
import org.apache.solr.common.SolrInputDocument;

class UserDocumentMapper extends DocumentMapper<User> {

    /**
     * Supplies the facetsConfig used when building Lucene documents.
     */
    final UserIndex owner;

    /**
     * Create instance.
     *
     * @param owner module index
     */
    UserDocumentMapper(final UserIndex owner) {
        this.owner = owner;
    }

    @Override public SolrInputDocument toSolrDocument(final User user) {
        final SolrInputDocument solrInputDocument = new SolrInputDocument();

        for (UserField c : UserField.values()) {
            c.addToSolrDocument(user, solrInputDocument);
        }

        return solrInputDocument;
    }

    @Override public Document toLuceneDocument(final User user, DirectoryTaxonomyWriter taxonomyWriter) throws IOException {
        // Filled by the UserField constants, then handed to FacetsConfig.build, which returns the
        // document that is indexed and can throw IOException from the taxonomy writer.
        final Document document = new Document();

        for (UserField c : UserField.values()) {
            c.addToLuceneDocument(user, document);
        }

        // add the facet fields to the document
        return owner.facetsConfig.build(taxonomyWriter, document);
    }

    /**
     * Builds a new TokenAnalyzer on each call.
     */
    @Override public Analyzer getAnalyzer() {
        return new TokenAnalyzer();
    }

    @Override public String getIdFieldName() {
        return UserField.ID.getName();
    }
}
