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

    /** Starts the program on a free port, over the in-memory database of the name. */
    private static TxServer start(String database) throws Exception {
        Properties settings = TxServer.loadSettings();
        settings.setProperty("http.port", "0");
        settings.setProperty("db.url", "jdbc:h2:mem:" + database + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1");
        return TxServer.start(settings);
    }

    /**
     * The start serves on its port although TransactionContainer and QuartzTaskScheduler cannot
     * initialise (hidden string tables): a transaction's request gets an error status, every time,
     * and the scheduler's failure is reported.
     */
    @Test
    public void startsAndDispatchesATransactionCodeToItsContainer() throws Exception {
        TxServer server = start("start");
        try {
            assertTrue(TxServer.REPORTED.contains("task scheduler"));
            assertEquals(500, status(server.getPort(), "POST", "/oauth/initiate"));
            assertEquals(500, status(server.getPort(), "POST", "/initiate"));
            assertEquals(404, status(server.getPort(), "GET", "/no/such/code"));
        } finally {
            server.stop();
        }
    }

    /** The start sets the audit log's target: a job's audit entry is written to operation_log under the job's logger. */
    @Test
    public void writesAJobsAuditEntriesToTheOperationLog() throws Exception {
        TxServer server = start("audit");
        try {
            SchemaDatabase database = new SchemaDatabase(server.getContextManager());
            database.sql("INSERT INTO exam_record (session_key, user_id, course_id, score, pass_score, status) VALUES ('s1', 'u1', 'c1', 80, 70, 'FAILED')");
            database.run("ManageExamParticipants", "u0", "participantId", "u1", "courseId", "c1");
            assertEquals("ManageExamParticipants TX update s1 PASSED", database.sql("SELECT CONCAT_WS(' ', user_id, transaction_type,"
                    + " operation_type, operation, parameters) FROM operation_log WHERE logged_at IS NOT NULL"));
        } finally {
            server.stop();
        }
    }
}
