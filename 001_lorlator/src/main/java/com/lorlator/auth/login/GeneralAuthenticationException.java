/*
 * Checked exception that DatabaseLoginAdapter throws when a runtime error interrupts
 * authentication; a cause may be attached or left out.
 */
package com.lorlator.auth.login;

public final class GeneralAuthenticationException extends Exception {

    private static final long serialVersionUID = -4456243857150420439L;

    public GeneralAuthenticationException() {}

    public GeneralAuthenticationException(final Throwable cause){
        super(cause);
    }

}
