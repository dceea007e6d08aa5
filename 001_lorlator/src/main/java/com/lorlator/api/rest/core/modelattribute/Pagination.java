package com.lorlator.api.rest.core.modelattribute;

/**
 * The page of a REST list that a request asks for: the number of entries to skip and the page size.
 */
public class Pagination {

    private int offset;

    private Integer limit;

    public Pagination(int offset, Integer limit) {
        this.offset = offset;
        this.limit = limit;
    }

    public int getOffset() {
        return offset;
    }

    public Integer getLimit() {
        return limit;
    }

    /** The index of the first row in the database query. */
    public int getDBStartIndex() {
        return offset;
    }
}
