package com.lorlator.external.credential;

import com.lorlator.util.StringEncoder;

final class NamedValueTextExtractor implements StringEncoder<NamedValue, String> {
    @Override
    public final String apply(final NamedValue v) {
        return v.value.toString();
    }
}
