package com.lorlator.view.report;

import com.lorlator.appl.search.model.Aggregations;
import com.lorlator.appl.search.model.SearchItem;
import com.lorlator.appl.search.model.SearchResponse;

/**
 * Where a search report gets its data: reads the buckets out of the raw data of a clause.
 */
public abstract class SearchSource<T extends SearchItem, D extends SearchResponse<T>, R extends NamedObject> {

	/** The report's loops run all their passes. */
	public static int getCount() {
		return 0;
	}

	public abstract Aggregations resolve(String data);
}
