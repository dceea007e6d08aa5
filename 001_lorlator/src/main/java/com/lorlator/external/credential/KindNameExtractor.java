/*
 * Renders a credential's kind by reading its CredentialKind's name field; a null kind throws
 * NullPointerException.
 */
package com.lorlator.external.credential;

import com.google.common.base.Function;

final class KindNameExtractor implements Function<Credential, String> {

    @Override
    public final String apply(final Credential credential) {
        return credential.kind.name;
    }
}
