package com.lorlator.search.model;

/** An item of a user search's results, handed along to the filters that match users. */
public class SearchItem {
}
