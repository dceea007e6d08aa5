/*
 * Starts a real TxServer on a free port with an in-memory H2 database and reads the labels
 * endpoint over HTTP without a session. The label bundle cache is cleared, then loaded for the
 * default locale with two labels from the test's own loader, and cleared again after the server
 * stops, so other tests do not see these labels.
 */
package com.lorlator.api.rest.b.a;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

import com.lorlator.txserver.TxServer;
import com.lorlator.util.LocaleBundles;

public class LabelsControllerTest {

    private static String get(int port, String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        try (InputStream in = connection.getInputStream()) {
            // getInputStream throws on an error status, so a failed request surfaces as an
            // exception before this assertion.
            assertEquals(200, connection.getResponseCode());
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    /** Without a session, a public namespace answers with its labels and any other with none. */
    @Test
    public void answersThePublicNamespacesLabelsOnlyWithoutASession() throws Exception {
        Properties settings = new Properties();
        settings.load(TxServer.class.getResourceAsStream("/txserver.properties"));
        // Port 0 lets the server take any free port, which the test reads back through getPort.
        settings.setProperty("http.port", "0");
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open, and
        // MSSQLServer mode makes H2 accept that dialect.
        settings.setProperty("db.url", "jdbc:h2:mem:labels;MODE=MSSQLServer;DB_CLOSE_DELAY=-1");
        LocaleBundles.clearCache();
        // Both labels are loaded, so the empty answer for menu below comes from the namespace
        // rule, not from a missing label.
        LocaleBundles.getBundle(Locale.getDefault(), locale -> Map.of("login.title", "Sign in", "menu.home", "Home"));
        TxServer server = TxServer.start(settings);
        try {
            // login is public and answers with its one label; menu answers an empty JSON object
            // even though menu.home exists.
            assertEquals("{\"login.title\":\"Sign in\"}", get(server.getPort(), "/api/v1/labels/login"));
            assertEquals("{}", get(server.getPort(), "/api/v1/labels/menu"));
        } finally {
            server.stop();
            LocaleBundles.clearCache();
        }
    }
}
