package com.lorlator.core.index.search;

import com.lorlator.core.ContextManager;

/** Runs searches on the program's learning-object index; where the running program has none, a search fails. */
public class IndexSearcher {

    public IndexSearcher(final ContextManager contextManager) {
    }

    public IndexResult search(final IndexQuery query) {
        throw new IllegalStateException("no search index serves this program");
    }
}
