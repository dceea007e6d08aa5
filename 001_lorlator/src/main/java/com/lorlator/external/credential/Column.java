/*
 * Pairs a header name with a function that renders one row object as text. It also turns a list of
 * such columns plus row objects into a TableBuilder of header names and rows of cell strings.
 */
package com.lorlator.external.credential;

import com.google.common.collect.Lists;
import com.google.common.base.Function;
import com.lorlator.util.table.TableBuilder;

import java.util.List;

public final class Column<T> {

    public final String                     columnName;
    public final Function<T, String> valueExtractor;

    public Column(final String columnName, final Function<T, String> columnValue) {
        super();

        this.columnName          = columnName;
        this.valueExtractor = columnValue;
    }

    /**
     * Both transforms are lazy Guava views, so names and cells are computed when read. For
     * example, 3 columns and 2 rows give the builder 3 names and 2 lists of 3 strings each.
     */
    public static final <T> TableBuilder toTable(final List<Column<T>> columns, final List<T> rows) {
        return new TableBuilder(Lists.transform(columns, new ColumnNameExtractor()), Lists.transform(rows, new RowValuesMapper(columns)));
    }
}
