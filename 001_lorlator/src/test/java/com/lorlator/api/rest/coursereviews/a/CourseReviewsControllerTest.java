/*
 * Starts a TxServer on a free port with its own in-memory database and sends bare HTTP requests,
 * checking only their status codes. The aim is to show that a failure inside the course-review
 * controller stays in that controller and the server still answers other routes.
 */
package com.lorlator.api.rest.coursereviews.a;

import static org.junit.Assert.assertEquals;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import org.junit.Test;

import com.lorlator.txserver.TxServer;

public class CourseReviewsControllerTest {

    private static int status(int port, String method, String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        connection.setRequestMethod(method);
        try {
            // getResponseCode returns the status even for error responses, so the 404 and 500
            // below are read without an exception.
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * A course-review request is routed to its controller, whose class (and its service's) cannot initialise (hidden
     * string table): that request fails, and the other controllers still answer.
     */
    @Test
    public void courseReviewRequestsReachTheirControllerAndFailThereOnly() throws Exception {
        Properties settings = new Properties();
        settings.load(TxServer.class.getResourceAsStream("/txserver.properties"));
        settings.setProperty("http.port", "0");
        settings.setProperty("db.url", "jdbc:h2:mem:reviews;MODE=MSSQLServer;DB_CLOSE_DELAY=-1");
        TxServer server = TxServer.start(settings);
        try {
            // A review id in the path reaches the controller, and its failed class initialisation
            // comes back as a 500.
            assertEquals(500, status(server.getPort(), "DELETE", "/api/v1/course-reviews/1"));
            // Without an id no route matches, so the answer is 404, not the controller's 500.
            assertEquals(404, status(server.getPort(), "DELETE", "/api/v1/course-reviews"));
            // The labels route still answers after the failure, so the server keeps serving.
            assertEquals(200, status(server.getPort(), "GET", "/api/v1/labels/login"));
        } finally {
            server.stop();
        }
    }
}
