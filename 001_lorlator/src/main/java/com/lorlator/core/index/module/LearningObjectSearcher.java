package com.lorlator.core.index.module;

import com.lorlator.core.ContextManager;
import com.lorlator.core.index.IndexManager;
import com.lorlator.core.index.LearningObjectCursor;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;

/** Runs searches on the learning-object index of the program's index manager; where none was written, a search fails. */
public class LearningObjectSearcher {

    private final IndexManager indexer;

    public LearningObjectSearcher(final ContextManager contextManager) {
        this(contextManager.getIndexer());
    }

    public LearningObjectSearcher(final IndexManager indexer) {
        this.indexer = indexer;
    }

    /** The learning objects that the prepared query finds, from its first to its last hit. */
    public Results search(final SearchQueryBuilder query) {
        try (DirectoryReader reader = DirectoryReader.open(indexer.getDirectory())) {
            final IndexSearcher searcher = new IndexSearcher(reader);
            final ScoreDoc[] hits = searcher.search(query.getQuery(), Math.max(1, query.last)).scoreDocs;
            final List<LearningObjectSearchResult> results = new ArrayList<LearningObjectSearchResult>();
            for (int i = Math.max(0, query.first - 1); i < Math.min(hits.length, query.last); i++) {
                results.add(new LearningObjectSearchResult(searcher.doc(hits[i].doc).get(LearningObjectCursor.ID)));
            }
            return new Results(results);
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The learning objects a search found. */
    public static final class Results {

        private final List<LearningObjectSearchResult> results;

        public Results(final List<LearningObjectSearchResult> results) {
            this.results = results;
        }

        public List<LearningObjectSearchResult> getResults() {
            return results;
        }
    }

    /** The learning objects of the ids, by id, read from the database; an id without one gets the notFound title. */
    public java.util.Map<String, LearningObjectSearchResult> search(final SearchField field, final java.util.Set<String> ids,
            final String notFound, final java.sql.Connection connection) {
        final java.util.Map<String, com.lorlator.appl.CourseOffering> offerings =
                com.lorlator.appl.CourseOffering.loadByIds(connection, new java.util.ArrayList<String>(ids));
        final java.util.Map<String, LearningObjectSearchResult> results = new java.util.HashMap<String, LearningObjectSearchResult>();
        for (final String id : ids) {
            final com.lorlator.appl.CourseOffering offering = offerings.get(id);
            results.put(id, offering == null ? new LearningObjectSearchResult(id, notFound, notFound, null)
                    : new LearningObjectSearchResult(id, offering.getTitle(), offering.getDisplayId(), offering.getType()));
        }
        return results;
    }
}
