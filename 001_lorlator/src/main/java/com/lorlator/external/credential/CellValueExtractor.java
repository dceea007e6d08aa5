package com.lorlator.external.credential;

import com.lorlator.util.StringEncoder;

class CellValueExtractor<T> implements StringEncoder<Column, String> {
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
