package com.lorlator.external.credential;

/**
 * The kind of a credential, known by its name.
 */
public final class CredentialKind {

    public final String name;

    public CredentialKind(final String name) {
        this.name = name;
    }
}
