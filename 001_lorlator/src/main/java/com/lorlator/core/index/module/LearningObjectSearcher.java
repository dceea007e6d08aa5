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
}
