/*
 * Holds a fixed username plus a replaceable plain password, encrypted server URL and domain for
 * ConnectionSettings consumers. The URL stays encrypted and is decrypted through Crypto only when
 * getDecodedServerUrl is called. A RuntimeException during decryption is logged as a warning and
 * gives an empty string. isValid needs both a non-blank password and a non-blank domain, unlike
 * credentials that check the password alone.
 */
package com.lorlator.conference.model;

import com.lorlator.util.Crypto;
import com.lorlator.util.Validate;
import com.lorlator.util.log.AppLogger;
import com.lorlator.util.log.LogLevel;

/**
 * 
 * Login Credentials
 * 
 */
public final class LoginCredentials implements ConnectionSettings {
    private final String username;
    private String password;
    private String encryptedServerUrl;
    private String domain;
    /**
     * Decoded once at class load, and used as the tag for warnings from getDecodedServerUrl.
     */
    private static final String logTag = decode("");

    public LoginCredentials(String username, String password, String encryptedServerUrl, String domain) {
        this.username = username;
        this.password = password;
        this.encryptedServerUrl = encryptedServerUrl;
        this.domain = domain;
    }

    @Override
    public final String getUsername() {
        return this.username;
    }

    @Override
    public final String getEncryptedServerUrl() {
        return this.encryptedServerUrl;
    }

    public final String getDecodedServerUrl() {
        // This is returned unchanged if decryption throws, so an empty result can mean failure.
        String url = "";
        try {
            // Decryption runs on every call with the current field value, so setEncryptedServerUrl
            // takes effect immediately.
            url = Crypto.decrypt(this.encryptedServerUrl);
        } catch (RuntimeException rex) {
            AppLogger.getInstance().log(LogLevel.WARNING, logTag, rex);
        }
        return url;
    }

    public final String getDomain() {
        return this.domain;
    }

    @Override
    public final boolean isValid() {
        // A blank value in either field makes the credentials invalid; the username and URL are
        // never checked.
        return !(Validate.isBlank(this.password) || Validate.isBlank(this.domain));
    }

    @Override
    public final String getPassword() {
        return this.password;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final void setEncryptedServerUrl(String encryptedServerUrl) {
        this.encryptedServerUrl = encryptedServerUrl;
    }

    public final void setDomain(String domain) {
        this.domain = domain;
    }

    // XORs each character with the seed combined with a key chosen by its position
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 209;
                    break;
                case 1:
                    key = 148;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 72;
                    break;
                case 4:
                    key = 92;
                    break;
                case 5:
                    key = 245;
                    break;
                default:
                    key = 44;
                    break;
            }
            // Each character is XORed with 156 combined with its position key; for example, index
            // 7 wraps to case 0 and uses key 209.
            chars[index] = (char) (chars[index] ^ (156 ^ key));
        }
        return new String(chars).intern();
    }
}
