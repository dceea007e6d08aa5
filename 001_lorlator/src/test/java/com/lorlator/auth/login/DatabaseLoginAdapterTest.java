/*
 * Tests login against an in-memory H2 database that holds the application schema and one account,
 * jdoe, whose password is stored through PasswordFacade.encrypt. It checks that the "database"
 * login adapter accepts the right password and refuses a wrong one, counting each refusal in
 * login_failure. It also checks that LoginEvent.findAccountId resolves the account only for valid
 * credentials.
 */
package com.lorlator.auth.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorlator.clock.DatabaseConnectionProvider;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Settings;
import com.lorlator.password.LoginCredentials;
import com.lorlator.password.PasswordFacade;
import com.lorlator.txserver.TxServer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DatabaseLoginAdapterTest {

    private Connection cnx;
    private ContextManager cm;

    @Before
    public void setUp() throws Exception {
        final DatabaseConnectionProvider database = new DatabaseConnectionProvider("jdbc:h2:mem:login", "", "",
            new DatabaseConnectionProvider.Settings(false));
        cnx = database.getConnection(this);
        // Creates the tables that the insert below and the failure count use, including
        // user_account and login_failure.
        TxServer.runSchema(database);
        try (PreparedStatement ps = cnx.prepareStatement(
                "INSERT INTO user_account (user_id, username, password) VALUES (?, ?, ?)")) {
            ps.setString(1, "jdoe");
            ps.setString(2, "jdoe");
            ps.setString(3, PasswordFacade.encrypt("secret"));
            ps.executeUpdate();
        }
        cm = new ContextManager(new Settings(new Properties()), database);
    }

    @After
    public void tearDown() throws Exception {
        cnx.close();
    }

    private LoginEvent login(String password) {
        return new LoginEvent(cm, new LoginCredentials("jdoe", password));
    }

    /**
     * Counts the failure rows recorded for jdoe.
     */
    private int failures() throws Exception {
        try (Statement st = cnx.createStatement();
             ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM login_failure WHERE user_id = 'jdoe'")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    public void databaseAdapterAcceptsTheRightPasswordAndRecordsAWrongOne() throws Exception {
        final LoginAdapter adapter = cm.getLoginAdapter("database");
        assertTrue(adapter.authenticate(login("secret"), cnx, null));
        // A successful login records no failure row.
        assertEquals(0, failures());
        try {
            adapter.authenticate(login("wrong"), cnx, null);
            fail();
        } catch (final InvalidCredentialsException expected) {
            assertEquals(1, failures());
        }
    }

    @Test
    public void findAccountIdChecksTheCredentialsThroughTheAccountsAdapter() {
        assertEquals("jdoe", login("secret").findAccountId(cnx).get());
        assertFalse(login("wrong").findAccountId(cnx).isPresent());
        // The result is empty for a wrong password and for an unknown user alike.
        assertFalse(new LoginEvent(cm, new LoginCredentials("nobody", "secret")).findAccountId(cnx).isPresent());
    }
}
