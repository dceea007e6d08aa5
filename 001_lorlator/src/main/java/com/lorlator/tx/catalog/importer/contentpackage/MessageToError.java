package com.lorlator.tx.catalog.importer.contentpackage;

import com.google.common.base.Function;
import com.lorlator.util.ErrorMessage;
import com.lorlator.util.Pair;

/** A validation error of a package (message key, reference) as a message to show. */
final class MessageToError implements Function<Pair<String, String>, ErrorMessage> {

    @Override
    public ErrorMessage apply(Pair<String, String> error) {
        return new ErrorMessage(error.first, error.second);
    }
}
