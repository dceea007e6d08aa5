/*
 * Maps a named value to its name, used as the text of that value's cell.
 */
package com.lorlator.external.credential;

import com.google.common.base.Function;

final class NamedValueNameExtractor implements Function<NamedValue, String> {
    @Override
    public final String apply(final NamedValue v) {
        return v.name;
    }
}
