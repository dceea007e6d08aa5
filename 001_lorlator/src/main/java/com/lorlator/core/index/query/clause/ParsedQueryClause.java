/*
 * Defers parsing: the text is kept with its parser and turned into a Lucene query only when
 * toQuery is called, so a syntax error surfaces then as a ParseException.
 */
package com.lorlator.core.index.query.clause;

import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.Query;

/**
 * A part of an index query parsed from a text.
 */
public class ParsedQueryClause implements QueryClause {

	private final QueryParser parser;
	private final String text;

	public ParsedQueryClause(QueryParser parser, String text) {
		this.parser = parser;
		this.text = text;
	}

	@Override
	public Query toQuery() throws ParseException {
		return parser.parse(text);
	}
}
