package com.lorlator.core.index;

import java.io.IOException;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyWriter;
import org.apache.solr.common.SolrInputDocument;

/**
 * Maps records of type T to Solr and Lucene documents.
 */
public abstract class DocumentMapper<T> implements Cursor<T> {

    public abstract SolrInputDocument toSolrDocument(T record);

    @Override
    public abstract Document toLuceneDocument(T record, DirectoryTaxonomyWriter taxonomyWriter) throws IOException;

    @Override
    public abstract String getIdFieldName();

    /** The name of the field that holds the id of the learning object a document belongs to. */
    public String getLearningIdFieldName() {
        return getIdFieldName();
    }

    @Override
    public Analyzer getAnalyzer() {
        return new StandardAnalyzer();
    }
}
