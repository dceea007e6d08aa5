package com.lorlator.external.credential;

import com.lorlator.util.StringEncoder;

final class LabelExtractor implements StringEncoder<Credential, String> {
    @Override public final String apply(final Credential credential) {
        return credential.label;
    }
}
