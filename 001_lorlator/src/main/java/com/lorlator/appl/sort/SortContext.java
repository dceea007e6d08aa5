package com.lorlator.appl.sort;

/** The sort order that a user list is asked for in; handed on to the list's query. */
public class SortContext {
}
