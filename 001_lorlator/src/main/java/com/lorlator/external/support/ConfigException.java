/*
 * Checked exception with no message, constructible only from inside this package.
 */
package com.lorlator.external.support;

public final class ConfigException extends Exception{

    private static final long serialVersionUID = 5176177764987304402L;

	ConfigException(){
		super();
	}
}
