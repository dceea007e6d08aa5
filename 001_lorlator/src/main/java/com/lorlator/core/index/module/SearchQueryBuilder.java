package com.lorlator.core.index.module;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.lorlator.appl.search.SearchCriteria;
import com.lorlator.core.index.LearningObjectCursor;
import com.lorlator.core.index.query.clause.QueryClause;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermInSetQuery;
import org.apache.lucene.util.BytesRef;

/** Builds the index query of a learning-object search: the request, the range of hits and the fields returned. */
public class SearchQueryBuilder {

    private final LearningObjectSearchRequest request;
    private final Set<SearchField> fields = EnumSet.noneOf(SearchField.class);
    private Query query;
    int first;
    int last;

    public SearchQueryBuilder(final LearningObjectSearchRequest request) {
        this.request = request;
    }

    /** Takes the request's keyword (over the documents' id and item type) and inclusion set into the query. */
    public void prepare() {
        final ListMultimap<Occur, QueryClause> clauses = ArrayListMultimap.create();
        com.lorlator.core.index.SearchQueryBuilder.addClauses(new SearchCriteria(request.getKeyword(), false),
                new String[] { LearningObjectCursor.ID, LearningObjectCursor.ITEM_TYPE }, clauses);
        final BooleanQuery.Builder builder = new BooleanQuery.Builder();
        try {
            for (final Map.Entry<Occur, QueryClause> clause : clauses.entries()) {
                builder.add(clause.getValue().toQuery(), clause.getKey());
            }
        } catch (final ParseException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        final BytesRef[] ids = new BytesRef[request.getInclusionSet().size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new BytesRef(request.getInclusionSet().get(i));
        }
        builder.add(new TermInSetQuery(LearningObjectCursor.ID, ids), Occur.FILTER);
        query = builder.build();
    }

    /** The query that {@link #prepare()} built. */
    Query getQuery() {
        return query;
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
