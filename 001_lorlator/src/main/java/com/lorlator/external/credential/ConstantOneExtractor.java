/*
 * Renders any named value as the fixed text "1", ignoring its name and value.
 */
package com.lorlator.external.credential;

import com.google.common.base.Function;

final class ConstantOneExtractor implements Function<NamedValue, String> {

    @Override
    public final String apply(final NamedValue v) {
        return "1";
    }
}
