/*
 * Checked exception carrying a finished response; HttpAuthenticator.authenticate catches it and
 * returns that response.
 */
package com.lorlator.servlet;

public final class HttpException extends Exception {
    private static final long serialVersionUID = -7368104435268967551L;
    public final DefaultHttpResponse response;

    public HttpException(DefaultHttpResponse response) {
        this.response = response;
    }
}
