package com.lorlator.appl.search.model;

import java.util.Map;

import org.apache.commons.lang3.mutable.MutableInt;

/** A clause that groups the results into buckets: the count of each bucket, and the raw data that holds them. */
public interface BucketClause extends SearchClause {

	Map<String, MutableInt> getBuckets();

	String getData();
}
