package com.lorlator.external.credential;

import com.lorlator.util.StringEncoder;

final class EmptyCredentialExtractor implements StringEncoder<Credential, String> {
    @Override public final String apply(final Credential c) {
        return "";
    }
}
