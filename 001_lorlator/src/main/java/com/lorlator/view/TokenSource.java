package com.lorlator.view;

/**
 * Source of the request's anti-forgery (CSRF) token.
 */
public interface TokenSource {

    /** The request's token. */
    String getCsrfToken();
}
