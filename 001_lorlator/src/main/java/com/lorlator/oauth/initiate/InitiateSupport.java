/*
 * Gathers the OAuth 1.0 pieces that the initiate and authorize steps share: parameter names, the
 * PLAINTEXT signature check, 401 and other problem answers as form-encoded oauth_problem bodies,
 * and random secrets for tokens and verifiers. percentEncode underlies both signing and form
 * output, so changing it changes expected signatures and response bodies together.
 */
package com.lorlator.oauth.initiate;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.lorlator.servlet.DefaultHttpResponse;

/**
 * OAuth 1.0 protocol helpers (RFC 5849) shared by the initiate and authorize steps: parameter
 * names, the PLAINTEXT signature, problem answers and new secrets.
 */
public final class InitiateSupport {

    public static final String CONSUMER_KEY = "oauth_consumer_key";
    public static final String TOKEN = "oauth_token";
    public static final String TOKEN_SECRET = "oauth_token_secret";
    public static final String CALLBACK = "oauth_callback";
    public static final String CALLBACK_CONFIRMED = "oauth_callback_confirmed";
    public static final String VERIFIER = "oauth_verifier";
    public static final String SIGNATURE = "oauth_signature";
    public static final String SIGNATURE_METHOD = "oauth_signature_method";
    public static final String PLAINTEXT = "PLAINTEXT";
    public static final String OUT_OF_BAND = "oob";
    public static final String FORM_TYPE = "application/x-www-form-urlencoded";

    /** The user turned the client's request down on the authorize page. */
    static final String DENIED = "denied";

    private static final SecureRandom RANDOM = new SecureRandom();

    /** The answer to an initiate request that is not a POST. */
    public static final DefaultHttpResponse fallbackResponse = new DefaultHttpResponse(HttpServletResponse.SC_METHOD_NOT_ALLOWED, Collections.singletonMap("Allow", "POST"), null, null);

    private InitiateSupport() {
    }

    /**
     * Only presence counts: denied with any value, even empty, is a denial.
     */
    public static boolean isDenied(HttpServletRequest request) {
        return request.getParameter(DENIED) != null;
    }

    /** PLAINTEXT signature: the encoded consumer secret and token secret joined by "&". */
    public static boolean isSignatureValid(Map<String, String> parameters, String consumerSecret, String tokenSecret) {
        String signature = parameters.get(SIGNATURE);
        // Only the PLAINTEXT method is accepted; any other method or a missing signature fails.
        if (!PLAINTEXT.equals(parameters.get(SIGNATURE_METHOD)) || signature == null) {
            return false;
        }
        // A null token secret leaves the part after & empty: consumer secret a b gives a%20b&.
        String expected = percentEncode(consumerSecret) + "&" + (tokenSecret == null ? "" : percentEncode(tokenSecret));
        // Compares the UTF-8 bytes of both strings; different lengths never match.
        return MessageDigest.isEqual(expected.getBytes(java.nio.charset.StandardCharsets.UTF_8), signature.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public static DefaultHttpResponse unauthorized(String problem) {
        return new DefaultHttpResponse(HttpServletResponse.SC_UNAUTHORIZED, Collections.singletonMap("WWW-Authenticate", "OAuth"), FORM_TYPE, formEncode("oauth_problem", problem));
    }

    public static DefaultHttpResponse problem(int status, String problem) {
        return new DefaultHttpResponse(status, Collections.<String, String>emptyMap(), FORM_TYPE, formEncode("oauth_problem", problem));
    }

    public static String newSecret() {
        // 16 random bytes become 32 lowercase hex characters; masking with 0xff keeps negatives
        // positive, so byte -1 gives ff and 10 gives 0a.
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(32);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static String formEncode(String name, String value) {
        return percentEncode(name) + "=" + percentEncode(value);
    }

    /** RFC 3986 percent-encoding: everything but unreserved characters. */
    static String percentEncode(String value) {
        try {
            // URLEncoder does form encoding, so its output is adjusted to RFC 3986: a b*~ first
            // becomes a+b*%7E, then a%20b%2A~. A literal + was already %2B, so the replace does
            // not touch it.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
