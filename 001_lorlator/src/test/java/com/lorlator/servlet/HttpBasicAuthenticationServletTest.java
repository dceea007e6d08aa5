/*
 * Drives HttpBasicAuthenticationServlet with mock requests against a fresh in-memory database that
 * holds one user, whose password was hashed by PasswordFacade. RecordingServlet overrides the hook
 * that runs after authentication: it records the assignment id it receives and answers 204. A test
 * can therefore tell whether a request got past authentication. call builds a request, adds a
 * Basic Authorization header when credentials are given, and runs it through the servlet's public
 * service method.
 */
package com.lorlator.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Base64;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.lorlator.clock.DatabaseConnectionProvider;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Settings;
import com.lorlator.password.PasswordFacade;
import com.lorlator.txserver.TxServer;

public class HttpBasicAuthenticationServletTest {

    /**
     * Each instance keeps only the last id it received; the test makes a new instance per
     * scenario, so a null id shows the hook was never reached.
     */
    static final class RecordingServlet extends HttpBasicAuthenticationServlet {
        private static final long serialVersionUID = 1L;
        String assignmentId;

        @Override
        protected void service(HttpInvocationContext context, String assignmentId) throws IOException {
            this.assignmentId = assignmentId;
            context.response.setStatus(204);
        }
    }

    @Before
    public void setUp() throws Exception {
        // System.nanoTime gives each run its own database name, DB_CLOSE_DELAY=-1 keeps the data
        // after the connection is released, and the schema runs in MSSQLServer mode.
        DatabaseConnectionProvider database = new DatabaseConnectionProvider("jdbc:h2:mem:basic" + System.nanoTime() + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1", "sa", "",
                new DatabaseConnectionProvider.Settings(false));
        new ContextManager(new Settings(new Properties()), database);
        TxServer.runSchema(database);
        Connection connection = database.getConnection(this);
        try (PreparedStatement insert = connection.prepareStatement("INSERT INTO user_account (user_id, username, password) VALUES ('jdoe', 'jdoe', ?)")) {
            insert.setString(1, PasswordFacade.encrypt("secret"));
            insert.executeUpdate();
        } finally {
            // Hands the connection back to the provider even when the insert fails.
            database.release(connection);
        }
    }

    private static MockHttpServletResponse call(RecordingServlet servlet, String method, String userAndPassword) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest(method, "/service");
        if (userAndPassword != null) {
            // Basic credentials are "user:password", encoded in Base64 from UTF-8 bytes.
            request.addHeader("Authorization", "Basic " + Base64.getEncoder().encodeToString(userAndPassword.getBytes(StandardCharsets.UTF_8)));
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        servlet.service(request, response);
        return response;
    }

    /** Past the OAuth authenticator (no OAuth credentials), the chain's Basic authenticator signs the caller in. */
    @Test
    public void basicCredentialsReachTheServiceAndOthersAreAskedToAuthenticate() throws Exception {
        RecordingServlet servlet = new RecordingServlet();
        assertEquals(204, call(servlet, "POST", "jdoe:secret").getStatus());
        assertEquals("jdoe", servlet.assignmentId);

        servlet = new RecordingServlet();
        // With a wrong password the hook is never called and the caller gets 401.
        MockHttpServletResponse response = call(servlet, "GET", "jdoe:wrong");
        assertNull(servlet.assignmentId);
        assertEquals(401, response.getStatus());
        // With no header the answer is also 401, with a challenge naming the realm "localhost",
        // the default server name of the mock request.
        response = call(servlet, "GET", null);
        assertEquals(401, response.getStatus());
        assertEquals("Basic realm=\"localhost\"", response.getHeader("WWW-Authenticate"));
    }
}
