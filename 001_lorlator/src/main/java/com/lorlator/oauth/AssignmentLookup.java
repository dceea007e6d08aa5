/*
 * Checks OAuth 1.0 requests against stored tokens and binds temporary tokens to a signed-in user.
 * authenticate joins oauth_token to oauth_consumer, refuses tokens with no assignment yet, checks
 * the PLAINTEXT signature through InitiateSupport and, if asked, requires an active user.
 * createVerifyAuthorizeResponse is the step that fills a token's assignment_id and verifier, so a
 * token passes authenticate only after that call. SQL failures in both paths surface as
 * IllegalStateException.
 */
package com.lorlator.oauth;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import com.google.common.base.Optional;
import com.lorlator.api.ApiAuthResult;
import com.lorlator.appl.user.Assignment;
import com.lorlator.appl.user.UserStatus;
import com.lorlator.oauth.initiate.InitiateSupport;
import com.lorlator.servlet.DefaultHttpResponse;
import com.lorlator.servlet.HttpAuthenticator;
import com.lorlator.servlet.HttpContext;
import com.lorlator.servlet.HttpException;
import com.lorlator.transaction.TransactionContext;

/**
 * Finds the assignment (user) that an OAuth token was authorized for, and authorizes tokens.
 */
public final class AssignmentLookup {

    /** Authenticates requests signed with an authorized OAuth token. */
    public static final HttpAuthenticator AUTHENTICATOR = new OAuthAuthenticator();

    private AssignmentLookup() {
    }

    /**
     * Same as authenticate with activeOnly true.
     */
    public static Optional<ApiAuthResult> findAssignment(HttpContext context) throws HttpException {
        return authenticate(context, true);
    }

    /**
     * Absent when the request carries no OAuth credentials. A token that is unknown, not authorized,
     * wrongly signed, or (when activeOnly) whose user is not active, is refused with 401.
     */
    public static Optional<ApiAuthResult> authenticate(HttpContext context, boolean activeOnly) throws HttpException {
        Map<String, String> parameters = context.request.parameters;
        String consumerKey = parameters.get(InitiateSupport.CONSUMER_KEY);
        String token = parameters.get(InitiateSupport.TOKEN);
        // Either parameter missing means the request is not an OAuth request, so the caller gets
        // absent rather than a 401.
        if (consumerKey == null || token == null) {
            return Optional.absent();
        }
        // Token and consumer key must match the same row, so a token cannot be used with another
        // client's key.
        try (PreparedStatement statement = context.connection.prepareStatement(
                "SELECT c.consumer_secret, t.token_secret, t.assignment_id FROM oauth_token t JOIN oauth_consumer c ON c.consumer_key = t.consumer_key"
                        + " WHERE t.token = ? AND t.consumer_key = ?")) {
            statement.setString(1, token);
            statement.setString(2, consumerKey);
            try (ResultSet rs = statement.executeQuery()) {
                // A null assignment_id marks a token not yet authorized by
                // createVerifyAuthorizeResponse; it is refused the same as an unknown one.
                if (!rs.next() || rs.getString(3) == null) {
                    throw new HttpException(InitiateSupport.unauthorized("token_rejected"));
                }
                // Column 1 is the consumer secret and column 2 the token secret, so the expected
                // signature is both, encoded and joined by &.
                if (!InitiateSupport.isSignatureValid(parameters, rs.getString(1), rs.getString(2))) {
                    throw new HttpException(InitiateSupport.unauthorized("signature_invalid"));
                }
                String assignmentId = rs.getString(3);
                // The status is checked only here; with activeOnly false, an assignment that is
                // missing or inactive still authenticates.
                if (activeOnly) {
                    Assignment assignment = Assignment.find(null, context.connection, assignmentId);
                    if (assignment == null || assignment.getStatus() != UserStatus.ACTIVE) {
                        throw new HttpException(InitiateSupport.unauthorized("permission_denied"));
                    }
                }
                return Optional.of(new ApiAuthResult(assignmentId, assignmentId));
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Authorizes the request's temporary token for the signed-in user and hands the client its
     * verifier: by redirect to the client's callback, or as text where the callback is "oob".
     */
    public static DefaultHttpResponse createVerifyAuthorizeResponse(TransactionContext context) {
        // Both the token parameter and a signed-in assignment are needed; either missing gives 400
        // parameter_absent.
        String token = context.getRequest().getParameter(InitiateSupport.TOKEN);
        String assignmentId = context.assignmentId().orNull();
        if (token == null || assignmentId == null) {
            return InitiateSupport.problem(HttpServletResponse.SC_BAD_REQUEST, "parameter_absent");
        }
        Connection connection = context.getConnection();
        try {
            String callback;
            // Only tokens not yet bound to a user match, so a token authorized once gets
            // token_rejected on a second try.
            try (PreparedStatement select = connection.prepareStatement("SELECT callback FROM oauth_token WHERE token = ? AND assignment_id IS NULL")) {
                select.setString(1, token);
                try (ResultSet rs = select.executeQuery()) {
                    if (!rs.next()) {
                        return InitiateSupport.problem(HttpServletResponse.SC_BAD_REQUEST, "token_rejected");
                    }
                    callback = rs.getString(1);
                }
            }
            // A fresh 32-character hex verifier is stored with the assignment, binding the token
            // to this user.
            String verifier = InitiateSupport.newSecret();
            try (PreparedStatement update = connection.prepareStatement("UPDATE oauth_token SET verifier = ?, assignment_id = ? WHERE token = ?")) {
                update.setString(1, verifier);
                update.setString(2, assignmentId);
                update.setString(3, token);
                update.executeUpdate();
            }
            String answer = InitiateSupport.formEncode(InitiateSupport.TOKEN, token) + "&" + InitiateSupport.formEncode(InitiateSupport.VERIFIER, verifier);
            // No callback, or the out-of-band value oob, leaves nowhere to redirect, so the values
            // go back as a form-encoded 200 body.
            if (callback == null || InitiateSupport.OUT_OF_BAND.equals(callback)) {
                return new DefaultHttpResponse(HttpServletResponse.SC_OK, Collections.<String, String>emptyMap(), InitiateSupport.FORM_TYPE, answer);
            }
            // The values join the callback's own query if it has one: /cb becomes
            // /cb?oauth_token=..., and /cb?x=1 becomes /cb?x=1&oauth_token=....
            String location = callback + (callback.indexOf('?') < 0 ? "?" : "&") + answer;
            return new DefaultHttpResponse(HttpServletResponse.SC_FOUND, Collections.singletonMap("Location", location), null, null);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
