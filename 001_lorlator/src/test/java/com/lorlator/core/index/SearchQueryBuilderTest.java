/*
 * Checks how SearchQueryBuilder turns the text of a SearchCriteria into Lucene clauses keyed by
 * Occur. The raw text becomes an optional clause, and a copy of the text is searched in each given
 * field as a required clause. Text that is only whitespace produces no clauses at all.
 */
package com.lorlator.core.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.lorlator.appl.search.SearchCriteria;
import com.lorlator.core.index.query.clause.QueryClause;

import org.apache.lucene.search.BooleanClause.Occur;
import org.junit.Test;

public class SearchQueryBuilderTest {

	@Test
	public void rawTextIsOptionalAndFilteredTextRequired() throws Exception {
		SearchCriteria search = new SearchCriteria("title:Java", false);
		ListMultimap<Occur, QueryClause> clauses = ArrayListMultimap.create();
		// The multimap is filled by the call rather than returned, so the caller owns it and reads
		// each Occur bucket afterwards.
		SearchQueryBuilder.addClauses(search, new String[] { "title", "text" }, clauses);

		assertEquals("title:Java", clauses.get(Occur.SHOULD).get(0).toQuery().toString());
		// The criteria is changed in place: after the call, its text has the colon escaped, so the
		// field prefix is searched as plain text.
		assertEquals("title\\:Java", search.getQueryText());
		String required = clauses.get(Occur.MUST).get(0).toQuery().toString();
		// The required clause searches the whole text in every field passed in, so both the title
		// form and the text form show up in its string.
		assertTrue(required, required.contains("title:title:Java") && required.contains("text:title:Java"));
	}

	@Test
	public void blankTextMatchesEverythingWithoutClauses() {
		SearchCriteria search = new SearchCriteria("  ", false);
		ListMultimap<Occur, QueryClause> clauses = ArrayListMultimap.create();
		SearchQueryBuilder.addClauses(search, new String[] { "title" }, clauses);
		assertTrue(clauses.isEmpty());
		// Whitespace-only text is replaced by the wildcard *, and no clause is added for it.
		assertEquals("*", search.getQueryText());
	}
}
