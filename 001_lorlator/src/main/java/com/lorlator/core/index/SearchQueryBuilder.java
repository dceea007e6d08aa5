package com.lorlator.core.index;

import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.lorlator.appl.FilteredCriteria;
import com.lorlator.appl.search.SearchCriteria;
import com.lorlator.appl.search.SearchQueryParser;
import com.lorlator.core.index.analysis.TokenAnalyzer;
import com.lorlator.core.index.query.clause.ParsedQueryClause;
import com.lorlator.core.index.query.clause.QueryClause;

import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.queryparser.classic.MultiFieldQueryParser;
import org.apache.lucene.search.BooleanClause.Occur;

/**
 * Build query for object search.
 */
public class SearchQueryBuilder {

    /**
     * Append the list of clauses of the query built from the search string.
     *
     * @param search the search parameters  to build queries on
     * @param grouping index fields to search on
     * @param clauses internal query parts holder
     */
    public static void addClauses(SearchCriteria search, IndexField[] grouping, Multimap<Occur, QueryClause> clauses) {
        String[] fields = collectFieldNames(search, grouping);

        addClauses(search, fields, clauses);
    }

    /**
     * Append the list of clauses of the query built from the search string.
     *
     * @param search the search parameters  to build queries on
     * @param fieldNames fields name
     * @param clauses internal query parts holder
     */
    public static void addClauses(SearchCriteria search, String[] fieldNames, Multimap<Occur, QueryClause> clauses) {
        search.setFieldNames(fieldNames);

        // lucene parser
        MultiFieldQueryParser multiFieldQueryParser =
            new SearchQueryParser(new TokenAnalyzer(true), fieldNames);

        // lowercase expanded terms unless the search is case sensitive
        multiFieldQueryParser.setLowercaseExpandedTerms(!search.isCaseSensitive());

        // default to search everything
        String searchValue = StringUtils.defaultString(StringUtils.stripToNull(search.getSearchText()), "*");

        // match everything: no clauses needed
        if ("*".equals(searchValue)) {
            search.setQueryText("*");
            return;
        }

        // optional clause on the raw search text
        clauses.put(Occur.SHOULD, new ParsedQueryClause(multiFieldQueryParser, searchValue));

        // required clause on the filtered search text
        String scoredSearchValue = FilteredCriteria.filter(searchValue);

        search.setQueryText(scoredSearchValue);
        clauses.put(Occur.MUST, new ParsedQueryClause(multiFieldQueryParser, scoredSearchValue));
    }

    /**
     * Collect the distinct names of the given fields, using the case sensitive
     * name when the search is case sensitive.
     *
     * @param grouping index fields to search on
     * @param search search instance
     * @return distinct field name list
     */
    private static String[] collectFieldNames(SearchCriteria search, IndexField[] grouping) {
        Set<String> distinctFields = Sets.newHashSet();
        for (IndexField predicate : grouping) {
            distinctFields.add(search.isCaseSensitive()
                ? predicate.getCaseSensitiveName()
                : predicate.getName());
        }

        return distinctFields.toArray(new String[distinctFields.size()]);
    }
}
