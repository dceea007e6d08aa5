package com.lorlator.appl.query;

/** The query settings that a user list is asked for with; handed on to the list's query. */
public class QueryContext {
}
