/*
 * Produces one cell of a row. Given a column, it applies that column's value extractor to the row
 * object captured at construction and casts the result to String.
 */
package com.lorlator.external.credential;

import com.google.common.base.Function;

class CellValueExtractor<T> implements Function<Column, String> {
    final RowValuesMapper rowMapper;
    final T rowValue;

    CellValueExtractor(RowValuesMapper rowMapper, T rowValue) {
        this.rowMapper = rowMapper;
        this.rowValue = rowValue;
    }

    @Override public final String apply(Column column) {
        return (String)(column.valueExtractor.apply(rowValue));
    }
}
