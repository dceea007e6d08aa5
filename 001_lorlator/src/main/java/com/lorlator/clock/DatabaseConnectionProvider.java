/*
 * Opens a new JDBC connection through DriverManager with the stored url and credentials on each
 * request, and closes it on release. SQL failures from either step come out as
 * IllegalStateException. It also carries the settings and a failure-logged flag for callers to
 * read and set.
 */
package com.lorlator.clock;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Hands out connections to the program's database. The selector names the caller; each caller
 * releases its connection when done.
 */
public class DatabaseConnectionProvider {

    /** Settings of the database connection. */
    public static final class Settings {

        private final boolean activityLogEnabled;

        public Settings(boolean activityLogEnabled) {
            this.activityLogEnabled = activityLogEnabled;
        }

        public boolean isActivityLogEnabled() {
            return activityLogEnabled;
        }
    }

    private final String url;
    private final String user;
    private final String password;
    private final Settings settings;
    /**
     * Volatile so that a flag set by one thread is seen by the others; the provider itself only
     * stores it.
     */
    private volatile boolean failureLogged;

    public DatabaseConnectionProvider(String url, String user, String password, Settings settings) {
        this.url = url;
        this.user = user;
        this.password = password;
        this.settings = settings;
    }

    /**
     * The selector is not used; each call opens a new connection rather than reusing one.
     */
    public Connection getConnection(Object selector) {
        try {
            return DriverManager.getConnection(url, user, password);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public void release(Connection connection) {
        // A null connection is ignored, so a release in a finally block still works when getting
        // the connection failed.
        if (connection == null) {
            return;
        }
        try {
            connection.close();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Gives a connection back; the tasks name {@link #release(Connection)} so. */
    public void releaseConnection(Connection connection) {
        release(connection);
    }

    public Settings getSettings() {
        return settings;
    }

    public boolean isFailureLogged() {
        return failureLogged;
    }

    public void setFailureLogged(boolean failureLogged) {
        this.failureLogged = failureLogged;
    }
}
