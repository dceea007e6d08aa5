package com.lorlator.external.credential;

import com.lorlator.util.StringEncoder;

final class AmountTextExtractor implements StringEncoder<Credential, String> {

    @Override
    public final String apply(final Credential credential) {
        return ((credential.amount == null) ? "" : credential.amount.toString());
    }
}
