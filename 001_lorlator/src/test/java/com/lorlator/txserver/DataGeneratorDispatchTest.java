package com.lorlator.txserver;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.lorlator.clock.DatabaseConnectionProvider;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Settings;
import com.lorlator.core.UserSession;
import com.lorlator.transaction.Transaction;

/** The data generator as the registry serves it: a posted CSV load, then the learning objects of a group. */
public class DataGeneratorDispatchTest {

    /** The CSV body is handed to the import, and each learning object of the group is saved and counted. */
    @Test
    public void loadsTheCsvAndSavesAndCountsTheGroupsLearningObjects() throws Exception {
        DatabaseConnectionProvider database = new DatabaseConnectionProvider("jdbc:h2:mem:datagenerator" + System.nanoTime() + ";DB_CLOSE_DELAY=-1", "sa", "",
                new DatabaseConnectionProvider.Settings(false));
        TxServer.runSchema(database);
        ContextManager contextManager = new ContextManager(new Settings(new Properties()), database);
        Connection connection = database.getConnection(this);
        try (Statement statement = connection.createStatement()) {
            statement.execute("INSERT INTO user_account (user_id, username) VALUES ('u1', 'ann')");
            statement.execute("INSERT INTO data_load_parameter VALUES ('users', 'mode')");
            statement.execute("INSERT INTO course_offering (id, code, title) VALUES ('c1', 'C-1', 'First'), ('c2', 'C-2', 'Second')");
            statement.execute("INSERT INTO group_learning_object VALUES ('g1', 'c2', 2), ('g1', 'c1', 1)");
        }
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/DataGenerator");
        request.addParameter("source", "users");
        request.addParameter("mode", "add");
        request.addParameter("groupId", "g1");
        request.setContent("id,name\nu2,Bob\n".getBytes(StandardCharsets.UTF_8));
        TransactionContextImpl context = new TransactionContextImpl(contextManager, request, new MockHttpServletResponse(), new UserSession("u1"), null);
        try {
            ((Transaction) TransactionRegistry.classesByCode().get("DataGenerator").getDeclaredConstructor().newInstance()).execute(context);
        } finally {
            context.close();
        }
        assertEquals("2", context.getPageBuffer().toString());
        StringBuilder saved = new StringBuilder();
        try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery("SELECT id, code, title FROM learning_object ORDER BY id")) {
            while (rs.next()) {
                saved.append(rs.getString(1)).append(':').append(rs.getString(2)).append(':').append(rs.getString(3)).append(' ');
            }
        } finally {
            database.release(connection);
        }
        assertEquals("c1:C-1:First c2:C-2:Second ", saved.toString());
    }
}
