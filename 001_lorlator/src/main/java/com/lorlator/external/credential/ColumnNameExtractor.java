/*
 * Maps a column to its header name; Column.toTable uses it to build the table's header row.
 */
package com.lorlator.external.credential;

import com.google.common.base.Function;

final class ColumnNameExtractor implements Function<Column, String> {

    @Override public final String apply(final Column column) {
        return column.columnName;
    }
}
