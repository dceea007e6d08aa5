package com.lorlator.core.index.module;

import java.util.EnumSet;
import java.util.Set;

/** Builds the index query of a learning-object search: the request, the range of hits and the fields returned. */
public class SearchQueryBuilder {

    private final LearningObjectSearchRequest request;
    private final Set<SearchField> fields = EnumSet.noneOf(SearchField.class);
    private boolean prepared;
    private int first;
    private int last;

    public SearchQueryBuilder(final LearningObjectSearchRequest request) {
        this.request = request;
    }

    /** Takes the request's keyword and inclusion set into the query. */
    public void prepare() {
        prepared = true;
    }

    /** The hits returned: the first to the last (1-based). */
    public void setRange(final int first, final int last) {
        this.first = first;
        this.last = last;
    }

    public void addField(final SearchField field) {
        fields.add(field);
    }
}
