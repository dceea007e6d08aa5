/*
 * Renders the credential's enabled flag as "1" when true and "0" when false.
 */
package com.lorlator.external.credential;

import com.google.common.base.Function;

final class EnabledFlagExtractor implements Function<Credential, String> {

    @Override
    public final String apply(final Credential credential) {
        return (credential.enabled) ? "1" : "0";
    }
}
