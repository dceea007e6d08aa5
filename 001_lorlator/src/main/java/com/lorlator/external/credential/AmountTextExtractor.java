/*
 * Renders a credential's amount as decimal text for a table cell, or an empty string when the
 * amount is null.
 */
package com.lorlator.external.credential;

import com.google.common.base.Function;

final class AmountTextExtractor implements Function<Credential, String> {

    @Override
    public final String apply(final Credential credential) {
        return ((credential.amount == null) ? "" : credential.amount.toString());
    }
}
