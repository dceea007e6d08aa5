/*
 * Turns one row object into its list of cell strings by applying every column's extractor to it,
 * in column order. The list is a lazy Guava view, so cells are recomputed each time they are read.
 */
package com.lorlator.external.credential;

import com.google.common.collect.Lists;
import com.google.common.base.Function;

import java.util.List;

final class RowValuesMapper<T> implements Function<T, List<String>> {

    final List columns;

    RowValuesMapper(final List columns) {
        this.columns = columns;
    }

    @Override public final List apply(final T row) {
        return Lists.transform(columns, new CellValueExtractor<T>(this, row));
    }
}
