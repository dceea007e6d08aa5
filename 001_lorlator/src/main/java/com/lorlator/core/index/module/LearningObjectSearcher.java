package com.lorlator.core.index.module;

import com.lorlator.core.ContextManager;

import java.util.List;

/** Runs searches on the program's learning-object index; where the running program has none, a search fails. */
public class LearningObjectSearcher {

    public LearningObjectSearcher(final ContextManager contextManager) {
    }

    public Results search(final SearchQueryBuilder query) {
        throw new IllegalStateException("no search index serves this program");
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
