/*
 * Exercises the OAuth 1.0 flow against a SchemaDatabase seeded with one consumer and one user.
 * InitiateTx hands out temporary credentials, VerifyAuthorizeTx ties a token to the signed-in user
 * and redirects to the callback, and the basic-authentication servlet accepts requests signed with
 * an authorized token. Requests use PLAINTEXT signatures, so a signature is just the two secrets
 * joined by an encoded ampersand. The tests set token secrets directly in the database so that
 * later calls can be signed.
 */
package com.lorlator.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.oauth.initiate.InitiateTx;
import com.lorlator.servlet.HttpBasicAuthenticationServlet;
import com.lorlator.servlet.HttpInvocationContext;
import com.lorlator.transaction.Transaction;
import com.lorlator.txserver.TransactionContextImpl;
import com.lorlator.txserver.SchemaDatabase;

public class OAuthTest {

    /**
     * Taken from the database in setUp so that the transactions and the servlet work on the same
     * data that sql reads.
     */
    private ContextManager contextManager;

    private SchemaDatabase database;

    @Before
    public void setUp() throws Exception {
        database = new SchemaDatabase("oauth");
        contextManager = database.contextManager;
        // csecret is the consumer secret a request must carry for its signature to pass.
        sql("INSERT INTO oauth_consumer (consumer_key, consumer_secret) VALUES ('client', 'csecret')");
        sql("INSERT INTO user_account (user_id, username) VALUES ('u1', 'alice')");
    }

    private String sql(String sql) throws Exception {
        return database.sql(sql);
    }

    /**
     * Builds the Authorization header. With PLAINTEXT, the signature is
     * consumerSecret%26tokenSecret, so an empty token secret gives csecret%26. Further parameters
     * come as name and value pairs and are quoted one after another.
     */
    private static MockHttpServletRequest request(String method, String consumerSecret, String tokenSecret, String... parameters) {
        MockHttpServletRequest request = new MockHttpServletRequest(method, "/x");
        StringBuilder header = new StringBuilder("OAuth realm=\"x\", oauth_signature_method=\"PLAINTEXT\", oauth_signature=\"" + consumerSecret + "%26" + tokenSecret + "\"");
        for (int i = 0; i < parameters.length; i += 2) {
            header.append(", ").append(parameters[i]).append("=\"").append(parameters[i + 1]).append('"');
        }
        request.addHeader("Authorization", header.toString());
        return request;
    }

    /** The response that the transaction set, as written to the client. */
    private MockHttpServletResponse run(Transaction transaction, MockHttpServletRequest request, UserSession session) throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        // The transaction writes into the context's own response, which is copied into the mock
        // only after execute; status and body must therefore be read from the returned mock.
        TransactionContextImpl context = new TransactionContextImpl(contextManager, request, response, session, null);
        transaction.execute(context);
        context.getHttpResponse().writeTo(response, false);
        return response;
    }

    /**
     * Returns the first value of name in a form-encoded body. The match is anchored at the start
     * or after an &, so a key that merely ends in name is not found, and an absent key fails the
     * test with the body as its message.
     */
    private static String field(String body, String name) {
        Matcher matcher = Pattern.compile("(?:^|&)" + name + "=([^&]*)").matcher(body);
        assertTrue(body, matcher.find());
        return matcher.group(1);
    }

    /** A temporary token, authorized by u1 when authorized is set; its secret is "sec-" + token. */
    private String token(boolean authorized) throws Exception {
        MockHttpServletResponse response = run(new InitiateTx(), request("POST", "csecret", "", "oauth_consumer_key", "client", "oauth_callback", "oob"), null);
        String token = field(response.getContentAsString(), "oauth_token");
        // Setting the secret to sec- plus the token lets the caller sign later requests. Filling
        // assignment_id and verifier marks the token as authorized by u1 without going through
        // VerifyAuthorizeTx.
        sql("UPDATE oauth_token SET token_secret = 'sec-" + token + "'" + (authorized ? ", assignment_id = 'u1', verifier = 'v'" : "") + " WHERE token = '" + token + "'");
        return token;
    }

    @Test
    public void initiateHandsTemporaryCredentialsToASignedPostOnly() throws Exception {
        // The callback oob is accepted, and the reply confirms it with
        // oauth_callback_confirmed=true.
        MockHttpServletResponse response = run(new InitiateTx(), request("POST", "csecret", "", "oauth_consumer_key", "client", "oauth_callback", "oob"), null);
        assertEquals(200, response.getStatus());
        assertEquals("true", field(response.getContentAsString(), "oauth_callback_confirmed"));
        // The secret returned to the client must equal the one stored for its token.
        assertEquals(field(response.getContentAsString(), "oauth_token_secret"),
                sql("SELECT token_secret FROM oauth_token WHERE token = '" + field(response.getContentAsString(), "oauth_token") + "'"));

        // A wrong consumer secret gets a 401 reply that names signature_invalid as the problem.
        response = run(new InitiateTx(), request("POST", "wrong", "", "oauth_consumer_key", "client", "oauth_callback", "oob"), null);
        assertEquals(401, response.getStatus());
        assertEquals("signature_invalid", field(response.getContentAsString(), "oauth_problem"));

        // The same signed request sent as GET is refused with 405.
        assertEquals(405, run(new InitiateTx(), request("GET", "csecret", "", "oauth_consumer_key", "client", "oauth_callback", "oob"), null).getStatus());
    }

    @Test
    public void verifyAuthorizeGivesTheSignedInUserTheTokenAndTheClientItsVerifier() throws Exception {
        MockHttpServletResponse initiated = run(new InitiateTx(),
                request("POST", "csecret", "", "oauth_consumer_key", "client", "oauth_callback", "http%3A%2F%2F127.0.0.1%2Fcb"), null);
        String token = field(initiated.getContentAsString(), "oauth_token");

        MockHttpServletRequest authorize = new MockHttpServletRequest("POST", "/oauth/verifyAuthorize");
        authorize.addParameter("oauth_token", token);
        // This request carries no OAuth header; the user comes from the session for u1.
        MockHttpServletResponse response = run(new VerifyAuthorizeTx(), authorize, new UserSession("u1"));
        assertEquals(302, response.getStatus());
        // Found only if the token is now assigned to u1, so a null verifier here means the
        // assignment did not happen.
        String verifier = sql("SELECT verifier FROM oauth_token WHERE token = '" + token + "' AND assignment_id = 'u1'");
        // The redirect goes to the callback with the token and the stored verifier appended as
        // query parameters.
        assertEquals("http://127.0.0.1/cb?oauth_token=" + token + "&oauth_verifier=" + verifier, response.getHeader("Location"));

        MockHttpServletRequest denied = new MockHttpServletRequest("POST", "/oauth/verifyAuthorize");
        denied.addParameter("oauth_token", token(false));
        // Any value for denied counts, so an empty string is enough to make the transaction throw.
        denied.addParameter("denied", "");
        try {
            run(new VerifyAuthorizeTx(), denied, new UserSession("u1"));
            fail();
        } catch (RuntimeException expected) {
            // After the refusal, no token other than the one authorized above has gained an
            // assignment.
            assertNull(sql("SELECT assignment_id FROM oauth_token WHERE assignment_id IS NOT NULL AND token <> '" + token + "'"));
        }
    }

    /**
     * Keeps the assignment id that the servlet's authentication passes to service, so a test can
     * see who was let in. It stays null when the request is refused before service.
     */
    static final class RecordingServlet extends HttpBasicAuthenticationServlet {
        private static final long serialVersionUID = 1L;
        String assignmentId;

        @Override
        protected void service(HttpInvocationContext context, String assignmentId) throws IOException {
            this.assignmentId = assignmentId;
        }
    }

    @Test
    public void oauthAuthenticatorPassesTheAuthorizedTokensUserAndRefusesAWrongSignature() throws Exception {
        String token = token(true);
        RecordingServlet servlet = new RecordingServlet();
        MockHttpServletResponse response = new MockHttpServletResponse();
        // Signed with the consumer secret and the token's secret sec- plus token, so the servlet
        // passes u1 to service.
        servlet.service(request("GET", "csecret", "sec-" + token, "oauth_consumer_key", "client", "oauth_token", token), response);
        assertEquals("u1", servlet.assignmentId);

        servlet = new RecordingServlet();
        response = new MockHttpServletResponse();
        // A wrong token secret stops the request before service and leaves a 401 with
        // signature_invalid.
        servlet.service(request("GET", "csecret", "wrong", "oauth_consumer_key", "client", "oauth_token", token), response);
        assertNull(servlet.assignmentId);
        assertEquals(401, response.getStatus());
        assertEquals("oauth_problem=signature_invalid", response.getContentAsString());

        String unauthorized = token(false);
        // The servlet from the refused request is reused and its field is still null, so the
        // assert below shows that service was not reached for a correctly signed token that no
        // user authorized.
        servlet.service(request("GET", "csecret", "sec-" + unauthorized, "oauth_consumer_key", "client", "oauth_token", unauthorized), response = new MockHttpServletResponse());
        assertNull(servlet.assignmentId);
        assertEquals("oauth_problem=token_rejected", response.getContentAsString());
    }
}
