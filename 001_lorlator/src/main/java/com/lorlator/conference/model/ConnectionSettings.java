package com.lorlator.conference.model;

/**
 * How to sign in to a virtual-classroom server: user, password and the server's encrypted address.
 */
public interface ConnectionSettings {

    String getUsername();

    String getPassword();

    String getEncryptedServerUrl();

    /** Whether the settings are complete enough to sign in. */
    boolean isValid();
}
