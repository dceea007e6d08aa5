/*
 * Renders a named value's number in decimal via BigInteger.toString; a null value throws
 * NullPointerException.
 */
package com.lorlator.external.credential;

import com.google.common.base.Function;

final class NamedValueTextExtractor implements Function<NamedValue, String> {
    @Override
    public final String apply(final NamedValue v) {
        return v.value.toString();
    }
}
