/*
 * Holds a fixed username, a replaceable plain password and a replaceable encrypted server URL
 * behind ConnectionSettings. getDecodedServerUrl decrypts the URL through Crypto on each call. If
 * decryption throws a RuntimeException, it logs a warning and returns an empty string. isValid
 * looks at the password only.
 */
package com.lorlator.conference.model;

import com.lorlator.util.Crypto;
import com.lorlator.util.Validate;
import com.lorlator.util.log.AppLogger;
import com.lorlator.util.log.LogLevel;

public class BasicCredentials implements ConnectionSettings {
    private final String  username;
    private String  password;
    private String  encryptedServerUrl;
    /**
     * Decoded once at class load, and used as the tag for URL decryption warnings.
     */
    private static final String logTag = decode("");

	public BasicCredentials( final String username, final String password, final String encryptedServerUrl ) {
	    this.username = username;
	    this.password = password;
	    this.encryptedServerUrl = encryptedServerUrl;
	}

	/**
	 * @return the password
	 */
	@Override
	public final String getPassword() {
		return this.password;
	}

	/**
	 * @param password the password to set
	 */
	public final void setPassword( final String password ) {
		this.password = password;
	}

	@Override
	public final String getEncryptedServerUrl() {
		return this.encryptedServerUrl;
	}

	public final void setEncryptedServerUrl ( final String encryptedServerUrl ) {
		this.encryptedServerUrl = encryptedServerUrl;
	}

    /**
     * @return the username
     */
    @Override
    public final String getUsername() {
        return this.username;
    }

	public final String getDecodedServerUrl() {
		// This default is what callers get when decryption throws.
		String url = ""; //$NON-NLS-1$
		try {
			// Nothing is cached, so a URL stored through setEncryptedServerUrl is used on the very
			// next call.
			url = Crypto.decrypt( this.encryptedServerUrl );
		}
		catch ( final RuntimeException rtex ) {
			AppLogger.getInstance().log( LogLevel.WARNING, logTag, rtex );
		}

		return url;
	}

    /**
     * validate the supplied password
     *
     * @return true if the password is not blank
     */
    @Override
	public final boolean isValid () {
        // The username and URL are not checked, so credentials with a blank username still count
        // as valid.
        return !Validate.isBlank( this.password );
    }

	// XORs each character with the seed combined with a key chosen by its position
	private static String decode( final String encoded ) {
		final char[] chars = encoded.toCharArray();
		for ( int index = 0; index < chars.length; index++ ) {
			final int key;
			switch ( index % 7 ) {
				case 0:
					key = 133;
					break;
				case 1:
					key = 189;
					break;
				case 2:
					key = 196;
					break;
				case 3:
					key = 182;
					break;
				case 4:
					key = 122;
					break;
				case 5:
					key = 230;
					break;
				default:
					key = 16;
					break;
			}
			// The key cycles every seven positions and is combined with seed 227; for example,
			// index 9 gives 9 % 7 = 2, key 196, and 227 ^ 196 = 39 as the XOR mask.
			chars[index] = (char) ( chars[index] ^ ( 227 ^ key ) );
		}
		return new String( chars ).intern();
	}
 }
