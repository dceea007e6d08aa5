package com.lorlator.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

/**
 * Stored secrets (passwords, server addresses): Base64 text of the value encrypted under the site's key
 * ({@link CipherFactory}).
 */
public final class Crypto {

    private Crypto() {
    }

    /** The stored secret's plain value; throws a RuntimeException where it can't be read. */
    public static String decrypt(final String encrypted) {
        try {
            return new String(new CipherFactory().createDecryptCipher().doFinal(Base64.getDecoder().decode(encrypted)),
                    StandardCharsets.UTF_8);
        } catch (final GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
