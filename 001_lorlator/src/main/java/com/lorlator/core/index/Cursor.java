package com.lorlator.core.index;

import java.io.IOException;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyWriter;

/**
 * Turns the records of an index profile into the documents of the index, one at a time.
 */
public interface Cursor<T> {

    Document toLuceneDocument(T record, DirectoryTaxonomyWriter taxonomyWriter) throws IOException;

    /** The name of the field that holds a document's id. */
    String getIdFieldName();

    /** The analyzer that the documents are written with. */
    Analyzer getAnalyzer();
}
