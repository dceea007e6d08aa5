package com.lorlator.external.credential;

import com.lorlator.util.StringEncoder;

final class NamedValueNameExtractor implements StringEncoder<NamedValue, String> {
    @Override
    public final String apply(final NamedValue v) {
        return v.name;
    }
}
