package com.lorlator.core.index.query.clause;

import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.Query;

/**
 * A part of an index query.
 */
public interface QueryClause {

	Query toQuery() throws ParseException;
}
