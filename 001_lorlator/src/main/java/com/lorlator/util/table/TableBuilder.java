package com.lorlator.util.table;

import java.util.List;

/**
 * A table of text: its column names and its rows, each row one text per column.
 */
public class TableBuilder {

    public final List<String> columnNames;

    public final List<List<String>> rows;

    public TableBuilder(final List<String> columnNames, final List<List<String>> rows) {
        this.columnNames = columnNames;
        this.rows = rows;
    }
}
