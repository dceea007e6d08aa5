package com.lorlator.appl.search;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryparser.classic.MultiFieldQueryParser;

/**
 * Parser of the search text of an object search over several fields of the index.
 */
public class SearchQueryParser extends MultiFieldQueryParser {

	public SearchQueryParser(Analyzer analyzer, String[] fieldNames) {
		super(fieldNames, analyzer);
	}
}
