package com.lorlator.external.credential;

import com.lorlator.util.StringEncoder;

final class ColumnNameExtractor implements StringEncoder<Column, String> {

    @Override public final String apply(final Column column) {
        return column.columnName;
    }
}
