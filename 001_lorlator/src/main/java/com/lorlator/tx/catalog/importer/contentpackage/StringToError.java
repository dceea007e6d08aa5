package com.lorlator.tx.catalog.importer.contentpackage;

import com.google.common.base.Function;
import com.lorlator.util.ErrorMessage;

/** An error text of an archive as a message to show. */
final class StringToError implements Function<String, ErrorMessage> {

    @Override
    public ErrorMessage apply(String error) {
        return new ErrorMessage(error);
    }
}
