package com.lorlator.criteria;

/** A filter of a listing: which objects it keeps. */
public interface Criteria {
}
