package com.lorlator.external.credential;

import com.google.common.collect.Lists;
import com.lorlator.util.StringEncoder;

import java.util.List;

final class RowValuesMapper<T> implements StringEncoder<T, List<String>> {

    final List rows;

    RowValuesMapper(final List rows) {
        this.rows = rows;
    }

    @Override public final List apply(final T t) {
        return Lists.transform(rows, new CellValueExtractor<T>(this, t));
    }
}
