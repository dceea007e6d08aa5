package com.lorlator.dao.appl.filter;

/** Restriction that a search screen hands on with its criteria. */
public class SearchFilter {
}
