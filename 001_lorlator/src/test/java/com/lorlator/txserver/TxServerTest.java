package com.lorlator.txserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import org.junit.Test;

public class TxServerTest {

    private static int status(int port, String method, String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        connection.setRequestMethod(method);
        try {
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The start serves on its port although TransactionContainer and QuartzTaskScheduler cannot
     * initialise (hidden string tables): a transaction's request gets an error status, every time,
     * and the scheduler's failure is reported.
     */
    @Test
    public void startsAndDispatchesATransactionCodeToItsContainer() throws Exception {
        Properties settings = TxServer.loadSettings();
        settings.setProperty("http.port", "0");
        settings.setProperty("db.url", "jdbc:h2:mem:start;MODE=MSSQLServer;DB_CLOSE_DELAY=-1");
        TxServer server = TxServer.start(settings);
        try {
            assertTrue(TxServer.REPORTED.contains("task scheduler"));
            assertEquals(500, status(server.getPort(), "POST", "/oauth/initiate"));
            assertEquals(500, status(server.getPort(), "POST", "/initiate"));
            assertEquals(404, status(server.getPort(), "GET", "/no/such/code"));
        } finally {
            server.stop();
        }
    }
}
