/*
 * Turns a TranscriptRecord into a Solr input document or a Lucene document by having each
 * TranscriptField constant add its part, in declaration order. It also supplies the analyzer for
 * this index. No preparation or facet step runs, and each call starts from an empty document.
 */
package com.lorlator.core.index;

import com.lorlator.core.index.analysis.TokenAnalyzer;
import com.lorlator.core.index.transcript.TranscriptField;
import com.lorlator.appl.transcript.TranscriptRecord;

import java.io.IOException;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyWriter;
import org.apache.solr.common.SolrInputDocument;

class TranscriptDocumentMapper extends DocumentMapper<TranscriptRecord> {

    /**
     * Module index this mapper was created for.
     */
    final TranscriptIndex owner;

    /**
     * Create instance.
     *
     * @param owner module index
     */
    TranscriptDocumentMapper(final TranscriptIndex owner) {
        this.owner = owner;
    }

    @Override public SolrInputDocument toSolrDocument(final TranscriptRecord transcript) {
        final SolrInputDocument solrInputDocument = new SolrInputDocument();

        for (TranscriptField c : TranscriptField.values()) {
            c.addToSolrDocument(transcript, solrInputDocument);
        }

        return solrInputDocument;
    }

    @Override public Document toLuceneDocument(final TranscriptRecord transcript, DirectoryTaxonomyWriter taxonomyWriter) throws IOException {
        final Document document = new Document();

        for (TranscriptField c : TranscriptField.values()) {
            c.addToLuceneDocument(transcript, document);
        }

        return document;
    }

    /**
     * Builds a new TokenAnalyzer on each call with the no-argument constructor, whereas the search
     * query builder passes true.
     */
    @Override public Analyzer getAnalyzer() {
        return new TokenAnalyzer();
    }

    @Override public String getIdFieldName() {
        // The identifier field here is the TRANSCRIPT_ID constant, not an ID constant.
        return TranscriptField.TRANSCRIPT_ID.getName();
    }
}
