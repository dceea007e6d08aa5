package com.lorlator.txserver;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.lorlator.clock.DatabaseConnectionProvider;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Settings;
import com.lorlator.core.UserSession;
import com.lorlator.transaction.Transaction;

/** A fresh in-memory database with the start's schema and a context manager over it, for tests. */
public final class SchemaDatabase {

    public final ContextManager contextManager;

    public SchemaDatabase(String name) throws Exception {
        this(name, new Properties());
    }

    /** The same, with the context manager's settings read from the properties. */
    public SchemaDatabase(String name, Properties properties) throws Exception {
        DatabaseConnectionProvider database = new DatabaseConnectionProvider("jdbc:h2:mem:" + name + System.nanoTime() + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1", "sa", "",
                new DatabaseConnectionProvider.Settings(false));
        contextManager = new ContextManager(new Settings(properties), database);
        TxServer.runSchema(database);
    }

    /** The database of a context manager that the start made. */
    public SchemaDatabase(ContextManager contextManager) {
        this.contextManager = contextManager;
    }

    /** Runs the statement; answers the first column of the first row of a query, else null. */
    public String sql(String sql) throws Exception {
        Connection connection = contextManager.getConnectionProvider().getConnection(this);
        try (Statement statement = connection.createStatement()) {
            if (!statement.execute(sql)) {
                return null;
            }
            try (ResultSet rs = statement.getResultSet()) {
                return rs.next() ? rs.getString(1) : null;
            }
        } finally {
            contextManager.getConnectionProvider().release(connection);
        }
    }

    /** Runs the transaction that the registry serves under the code, for the user; returns the context, whose connection is released. */
    TransactionContextImpl run(String code, String userId, String... parameters) throws Exception {
        return post(code, userId, null, parameters);
    }

    /** Runs the transaction as {@link #run} does, with the body posted (none where null). */
    TransactionContextImpl post(String code, String userId, byte[] body, String... parameters) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/" + code);
        request.setContent(body);
        for (int i = 0; i < parameters.length; i += 2) {
            request.addParameter(parameters[i], parameters[i + 1]);
        }
        TransactionContextImpl context = new TransactionContextImpl(contextManager, request, new MockHttpServletResponse(), new UserSession(userId), null);
        try {
            ((Transaction) TransactionRegistry.classesByCode().get(code).getDeclaredConstructor().newInstance()).execute(context);
        } finally {
            context.close();
        }
        return context;
    }
}
