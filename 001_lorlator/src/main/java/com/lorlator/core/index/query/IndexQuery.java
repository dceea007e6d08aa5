package com.lorlator.core.index.query;

import java.util.List;

import com.lorlator.core.ContextManager;
import com.lorlator.core.CoreException;
import com.lorlator.view.component.table.ColumnSorting;

/**
 * A query of the search index of learners' records: the users it looks at, its order, range and mode. The index
 * is a service of its own; where the running program has none, applying a query fails.
 */
public class IndexQuery {

    private ContextManager contextManager;
    private List<String> userKeys;
    private IndexOrder order;
    private ColumnSorting sorting;
    private int first;
    private int last;
    private IndexMode mode;
    private IndexResult result;

    public Config configure() {
        return new Config();
    }

    /** The result of the query, once it was applied; null before. */
    public IndexResult getResult() {
        return result;
    }

    /** Sets up the query, then runs it. */
    public final class Config {

        public Config context(ContextManager contextManager) {
            IndexQuery.this.contextManager = contextManager;
            return this;
        }

        public Config userKeys(List<String> userKeys) {
            IndexQuery.this.userKeys = userKeys;
            return this;
        }

        public Config orderBy(IndexOrder order, ColumnSorting sorting) {
            IndexQuery.this.order = order;
            IndexQuery.this.sorting = sorting;
            return this;
        }

        public Config range(int first, int last) {
            IndexQuery.this.first = first;
            IndexQuery.this.last = last;
            return this;
        }

        public Config mode(IndexMode mode) {
            IndexQuery.this.mode = mode;
            return this;
        }

        /** Runs the query on the program's search index. */
        public void apply() throws CoreException {
            throw new CoreException("no search index serves this program");
        }
    }
}
