/*
 * Checked exception thrown on a password mismatch; it also holds a static string array that
 * TermsOfUseHelper reads through getCache.
 */
package com.lorlator.auth.login;

public final class InvalidCredentialsException extends Exception {

    private static final long serialVersionUID = 1L;

    private static String[] cache;
    
    public static void setCache(String[] cache) {
    	InvalidCredentialsException.cache = cache;
	}

	public static String[] getCache() {
		return cache;
	}
	
	static {
        if(getCache() != null) {
        	setCache(new String[1]);
        }
    }
	
}
