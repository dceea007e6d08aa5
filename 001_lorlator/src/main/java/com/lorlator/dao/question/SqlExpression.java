package com.lorlator.dao.question;

/** SQL expressions that queries of learnings build on. */
public enum SqlExpression {
    /** The lower-cased text that a search matches: the learning's title. */
    SEARCH_TEXT("LOWER(title)");

    private final String sql;

    SqlExpression(String sql) {
        this.sql = sql;
    }

    public String sql() {
        return sql;
    }
}
