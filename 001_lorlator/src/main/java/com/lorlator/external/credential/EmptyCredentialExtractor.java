/*
 * Ignores its credential argument and returns an empty string for every row's cell.
 */
package com.lorlator.external.credential;

import com.google.common.base.Function;

final class EmptyCredentialExtractor implements Function<Credential, String> {
    @Override public final String apply(final Credential c) {
        return "";
    }
}
