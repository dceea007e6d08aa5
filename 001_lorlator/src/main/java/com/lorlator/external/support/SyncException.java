/*
 * Checked exception without message, only constructible from inside this package.
 */
package com.lorlator.external.support;

public final class SyncException extends Exception{
    SyncException(){

    }

    private static final long serialVersionUID = -6271578726784391643L;

}
