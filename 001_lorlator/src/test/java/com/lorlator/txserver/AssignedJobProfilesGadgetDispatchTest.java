/*
 * Finds the transaction class registered under the code AssignedJobProfilesGadgetTx, creates it
 * through its no-argument constructor and runs it in a TransactionContextImpl built over a fresh
 * schema and a mock request for user "u1".
 */
package com.lorlator.txserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Properties;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.lorlator.clock.DatabaseConnectionProvider;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Settings;
import com.lorlator.core.UserSession;
import com.lorlator.dao.competency.JobProfileDao;
import com.lorlator.transaction.Transaction;

public class AssignedJobProfilesGadgetDispatchTest {

    /**
     * The gadget's code reaches the gadget, which asks the job profile DAO for the user's profiles; the DAO's
     * string table is hidden, so the DAO cannot initialise and the gadget fails there.
     */
    @Test
    public void gadgetCodeReachesTheJobProfileDao() throws Exception {
        // Each run gets its own database name, and DB_CLOSE_DELAY=-1 keeps the schema alive
        // between connections.
        DatabaseConnectionProvider database = new DatabaseConnectionProvider("jdbc:h2:mem:gadget" + System.nanoTime()
                + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1", "sa", "", new DatabaseConnectionProvider.Settings(false));
        TxServer.runSchema(database);
        TransactionContextImpl context = new TransactionContextImpl(new ContextManager(new Settings(new Properties()), database),
                new MockHttpServletRequest("GET", "/AssignedJobProfilesGadgetTx"), new MockHttpServletResponse(), new UserSession("u1"), null);
        Transaction gadget = (Transaction) TransactionRegistry.classesByCode().get("AssignedJobProfilesGadgetTx")
                .getDeclaredConstructor().newInstance();
        // The first use of a class whose static initialiser throws raises
        // ExceptionInInitializerError; any later use in the same JVM raises NoClassDefFoundError
        // instead. So the test accepts either, depending on whether an earlier test already
        // touched the DAO.
        try {
            gadget.execute(context);
            fail("the job profile DAO initialised");
        } catch (ExceptionInInitializerError e) {
            // The top frame of the cause must belong to JobProfileDao, which shows the failure
            // began in the DAO's own initialiser.
            assertEquals(JobProfileDao.class.getName(), e.getCause().getStackTrace()[0].getClassName());
        } catch (NoClassDefFoundError e) {
            assertEquals("Could not initialize class " + JobProfileDao.class.getName(), e.getMessage());
        } finally {
            // Closes the context on every path, including an unexpected success.
            context.close();
        }
    }
}
