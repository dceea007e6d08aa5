/*
 * Handles the OAuth initiate step: one factory per transaction reads the consumer key and
 * callback, looks up the consumer's secret, checks the PLAINTEXT signature with no token secret,
 * then stores a new token row and returns its credentials form-encoded. Problems become OAuth
 * problem responses; SQL failures become IllegalStateException.
 */
package com.lorlator.oauth.initiate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import com.lorlator.servlet.DefaultHttpResponse;
import com.lorlator.servlet.RequestAndExtractedParameters;
import com.lorlator.transaction.TransactionContext;

/**
 * Answers an OAuth initiate request: checks the client's signature and hands it new temporary
 * credentials (RFC 5849, section 2.1).
 */
public final class InitiateResponseFactory {

    private final TransactionContext context;

    private InitiateResponseFactory(TransactionContext context) {
        this.context = context;
    }

    public static InitiateResponseFactory create(TransactionContext context) {
        return new InitiateResponseFactory(context);
    }

    public DefaultHttpResponse build() {
        // Parameters come from RequestAndExtractedParameters; oauth_consumer_key and
        // oauth_callback are both required, or the answer is 400 parameter_absent.
        Map<String, String> parameters = RequestAndExtractedParameters.from(context.getRequest()).parameters;
        String consumerKey = parameters.get(InitiateSupport.CONSUMER_KEY);
        String callback = parameters.get(InitiateSupport.CALLBACK);
        if (consumerKey == null || callback == null) {
            return InitiateSupport.problem(HttpServletResponse.SC_BAD_REQUEST, "parameter_absent");
        }
        Connection connection = context.getConnection();
        try {
            String consumerSecret;
            try (PreparedStatement select = connection.prepareStatement("SELECT consumer_secret FROM oauth_consumer WHERE consumer_key = ?")) {
                select.setString(1, consumerKey);
                try (ResultSet rs = select.executeQuery()) {
                    // An unknown consumer key answers 401 before any signature check.
                    if (!rs.next()) {
                        return InitiateSupport.unauthorized("consumer_key_unknown");
                    }
                    consumerSecret = rs.getString(1);
                }
            }
            // With no token yet, the expected signature is the encoded consumer secret plus a
            // trailing &, e.g. secret s1 gives s1&.
            if (!InitiateSupport.isSignatureValid(parameters, consumerSecret, null)) {
                return InitiateSupport.unauthorized("signature_invalid");
            }
            String token = InitiateSupport.newSecret();
            String tokenSecret = InitiateSupport.newSecret();
            // The row sets no assignment_id; createVerifyAuthorizeResponse later binds only rows
            // where it is null, and AssignmentLookup refuses the token until then.
            try (PreparedStatement insert = connection.prepareStatement("INSERT INTO oauth_token (token, token_secret, consumer_key, callback) VALUES (?, ?, ?, ?)")) {
                insert.setString(1, token);
                insert.setString(2, tokenSecret);
                insert.setString(3, consumerKey);
                insert.setString(4, callback);
                insert.executeUpdate();
            }
            // oauth_callback_confirmed=true tells the client the callback was stored.
            String body = InitiateSupport.formEncode(InitiateSupport.TOKEN, token) + "&" + InitiateSupport.formEncode(InitiateSupport.TOKEN_SECRET, tokenSecret) + "&"
                    + InitiateSupport.formEncode(InitiateSupport.CALLBACK_CONFIRMED, "true");
            return new DefaultHttpResponse(HttpServletResponse.SC_OK, Collections.<String, String>emptyMap(), InitiateSupport.FORM_TYPE, body);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
