package com.lorlator.appl.search.model;

/** One bucket of a search: its key and the number of results in it. */
public class Bucket {

	public final String key;

	public final int count;

	public Bucket(String key, int count) {
		this.key = key;
		this.count = count;
	}
}
