package com.lorlator.appl.search.model;

import java.util.List;

/** The buckets that a search counted. */
public interface Aggregations {

	List<Bucket> getBuckets();
}
