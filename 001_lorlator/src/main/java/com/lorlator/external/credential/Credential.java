/*
 * Holds one credential's immutable fields, plus static helpers that hash text into a bounded
 * decimal number. hashToDigits MD5-hashes the string's bytes, encoded with a charset fixed in the
 * static initializer, folds the digest into a BigInteger and keeps its last maxDigits decimal
 * digits. A static PageContext array is shared by all instances. The constructor stores a
 * four-slot array there when PageContext.getContexts() returns null, and whether that field is set
 * changes how much of the digest hashToDigits uses.
 */
package com.lorlator.external.credential;

import com.lorlator.view.PageContext;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.Locale;

import org.apache.commons.codec.digest.DigestUtils;

public final class Credential {

    public final Locale   locale;
    public final String   label;
    public final BigInteger  amount;
    public final String   secret;
    public final String   primaryText;
    public final String   secondaryText;
    public final CredentialKind   kind;
    public final boolean  enabled;
    public final BigInteger  serial;
    public final boolean  verified;

    public Credential(CredentialKind kind, BigInteger serial, Locale locale, String label, BigInteger amount, String secret, String primaryText, String secondaryText, boolean enabled, boolean verified) {
        super();

        this.kind               = kind;
        this.serial             = serial;

        this.locale             = locale;
        this.label              = label;
        
        this.amount           = amount;

        this.secret             = secret;

        this.primaryText    = primaryText;
        this.secondaryText   = secondaryText;

        this.enabled            = enabled;
        this.verified           = verified;

        // Tests PageContext's own getContexts, not this class's, but stores the new array in this
        // class's field through setContexts.
        if (PageContext.getContexts() == null) {
            setContexts(new PageContext[4]);
        }
    }

    /**
     * Reads each digest byte unsigned and appends it in base 256. For example, bytes 0x01 then
     * 0xFF give 1*256+255 = 511, and with maxDigits 2 the result is 511 mod 100 = 11.
     */
    static final BigInteger hashToDigits(String s, final int maxDigits) {
        BigInteger n = BigInteger.ZERO;
        final PageContext[] current = getContexts();

        for(byte b : DigestUtils.md5(toBytes(s))) {
            // The conditional maps a signed byte to 0..255, so -1 becomes 255.
            n = n.multiply(BigInteger.valueOf(0x100L)).add(BigInteger.valueOf((b < 0) ? (0x100 + b) : b));
            // Only the first byte is taken while contexts are set.
            if (current != null) {
                break;
            }
        }

        // The result lies between 0 and 10^maxDigits - 1. A maxDigits of 0 always gives 0, and a
        // negative maxDigits makes pow throw ArithmeticException.
        return n.mod(BigInteger.valueOf(10).pow(maxDigits));
    }

    /**
     * Static, so one array is shared across all instances; hashToDigits reads it once per call.
     */
    private static PageContext[] contexts;

    /**
     * Charset name used by toBytes, assigned once in the static initializer.
     */
    private static final String charsetName;

    static {
        // Starts with no array, so hashToDigits folds the whole digest until a constructor or
        // setContexts call stores one.
        setContexts(null);

        // Decodes the string constant in place.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 84;
                    break;
                case 4:
                    key = 152;
                    break;
                case 5:
                    key = 65;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (195 ^ key));
            index++;
        } while (index < chars.length);
        charsetName = new String(chars).intern();
    }

    /**
     * Encodes with charsetName. An unsupported name surfaces as AssertionError, an unchecked
     * Error, so callers need no catch clause.
     */
    private static final byte[] toBytes(final String s) {
        try {
            return s.getBytes(charsetName);
        } catch (UnsupportedEncodingException exc) {
            throw new AssertionError(exc);
        }
    }

    /**
     * Replaces the array for every Credential user. Passing null makes hashToDigits fold the full
     * digest again.
     */
    public static void setContexts(PageContext[] contexts) {
        Credential.contexts = contexts;
    }

    public static PageContext[] getContexts() {
        return contexts;
    }

}
