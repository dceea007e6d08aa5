/*
 * Runs the ManualSync transaction against its own in-memory H2 database in SQL Server mode, where
 * a single user is seeded. The transaction does not fail itself; it hands work to the TaskRunner
 * singleton. The test fetches that task by user id and task kind and waits for it, expecting its
 * failure cause to carry a fixed message naming the user.
 */
package com.lorlator.txserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Properties;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.lorlator.clock.DatabaseConnectionProvider;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Settings;
import com.lorlator.core.UserSession;
import com.lorlator.transaction.Transaction;
import com.lorlator.util.jobs.tracking.PaymentSummary;
import com.lorlator.util.jobs.tracking.TaskRunner;

public class ManualSyncDispatchTest {

    /** ManualSync starts the user's full MEKP sync as a tracked background task, which fails with the host's message. */
    @Test
    public void manualSyncTaskFailsWithTheMessageOfTheHostsFailure() throws Exception {
        // The nanoTime suffix gives each run a fresh database. DB_CLOSE_DELAY=-1 keeps it alive
        // after the last connection is released.
        DatabaseConnectionProvider database = new DatabaseConnectionProvider("jdbc:h2:mem:mekp" + System.nanoTime() + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1", "sa", "",
                new DatabaseConnectionProvider.Settings(false));
        ContextManager contextManager = new ContextManager(new Settings(new Properties()), database);
        TxServer.runSchema(database);
        // A connection taken with this as owner is given back through release in the finally
        // block.
        Connection connection = database.getConnection(this);
        try (Statement statement = connection.createStatement()) {
            statement.execute("INSERT INTO user_account (user_id, username, first_name, last_name) VALUES ('sync1', 'ann', 'Ann', 'Berg')");
        } finally {
            database.release(connection);
        }
        TransactionContextImpl context = new TransactionContextImpl(contextManager, new MockHttpServletRequest("POST", "/ManualSync"),
                new MockHttpServletResponse(), new UserSession("sync1"), null);
        try {
            ((Transaction) TransactionRegistry.classesByCode().get("ManualSync").getDeclaredConstructor().newInstance()).execute(context);
        } finally {
            // The context is closed even if execute throws, before the task is looked up.
            context.close();
        }
        Future<?> task = TaskRunner.getInstance().getTask("sync1", PaymentSummary.MEKP_SYNC);
        try {
            // The wait is capped at ten seconds; a timeout throws TimeoutException and fails the
            // test instead of hanging.
            task.get(10, TimeUnit.SECONDS);
            fail("the sync that the host answered FAILURE ended without error");
        } catch (ExecutionException e) {
            assertEquals("no MEKP host answered the synchronisation of user sync1", e.getCause().getMessage());
        }
    }
}
