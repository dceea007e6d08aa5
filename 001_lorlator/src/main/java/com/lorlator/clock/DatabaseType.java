package com.lorlator.clock;

import com.lorlator.A.values.QueryRunner;

import java.sql.Connection;
import java.sql.SQLException;

/** The kind of database a connection leads to. */
public enum DatabaseType {
    ORACLE,
    SQL_SERVER,
    /** The program's own in-process database, and any other. */
    H2;

    /** The type of the connection's database. */
    public static DatabaseType of(final Connection connection) {
        final String product;
        try {
            product = connection.getMetaData().getDatabaseProductName();
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
        if (product.startsWith("Oracle")) {
            return ORACLE;
        }
        return product.startsWith("Microsoft SQL Server") ? SQL_SERVER : H2;
    }

    /** The type of the connection's database. */
    /** Runs the statement on the connection. */
    public void execute(final Connection connection, final String sql) {
        try (java.sql.Statement statement = connection.createStatement()) {
            statement.execute(sql);
        } catch (final SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /** Whether the failure is transient (a deadlock or serialization failure), so that the work may be tried again. */
    public boolean isRetryable(final SQLException e) {
        return e instanceof java.sql.SQLTransientException || "40001".equals(e.getSQLState()) || "40P01".equals(e.getSQLState());
    }

    public static DatabaseType forConnection(final Connection connection) {
        return of(connection);
    }

    /** The type of the connection's database. */
    public static DatabaseType fromConnection(final Connection connection) {
        return of(connection);
    }

    /** The database type's name as the SQL texts name it. */
    public String sqlName() {
        return name();
    }

    /** The timestamp as text that the database reads as a timestamp ({@code yyyy-MM-dd HH:mm:ss.SSS}). */
    public String formatTimestamp(final java.sql.Timestamp timestamp) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(timestamp);
    }

    /** The SQL expression that joins the two string expressions. */
    public String concat(final String first, final String second) {
        return this == SQL_SERVER ? "(" + first + " + " + second + ")" : "(" + first + " || " + second + ")";
    }

    /** The SQL expression that casts the expression to text of at most {@code length} characters. */
    public String castToChar(final String expression, final int length) {
        return "CAST(" + expression + " AS VARCHAR(" + length + "))";
    }

    /** Sets the text parameter of the statement. */
    public static void setText(final java.sql.PreparedStatement statement, final int index, final String text)
            throws SQLException {
        statement.setString(index, text);
    }

    /** The first text on Oracle, the second on any other database. */
    public String choose(final String oracleText, final String otherText) {
        return this == ORACLE ? oracleText : otherText;
    }

    /** The name of a table that is named differently on Oracle (the first) and on other databases (the second). */
    public String tableName(final String oracleName, final String otherName) {
        return choose(oracleName, otherName);
    }

    /** The expression of a column that is written differently on Oracle (the first) and on other databases (the second). */
    public String formatColumn(final String oracleExpression, final String otherExpression) {
        return choose(oracleExpression, otherExpression);
    }

    /** The SQL expression of the current time. */
    public String currentTimestamp() {
        return "CURRENT_TIMESTAMP";
    }

    /** Whether the database has been set up: it holds at least one user account. */
    public boolean isInitialized(final Connection connection) {
        final Integer count = QueryRunner.selectValue("DatabaseType.isInitialized", connection,
            "SELECT COUNT(*) FROM user_account", ColumnType.INTEGER);
        return count != null && count > 0;
    }

    /** Whether any site-wide setting has been stored. */
    public static boolean hasDefaultSetting(final Connection connection) {
        final Integer count = QueryRunner.selectValue("DatabaseType.hasDefaultSetting", connection,
            "SELECT COUNT(*) FROM client_setting", ColumnType.INTEGER);
        return count != null && count > 0;
    }

    /** The hint written after a table of a report query: no locking on SQL Server, none elsewhere. */
    public String getTableHint() {
        return this == SQL_SERVER ? " WITH (NOLOCK)" : "";
    }

    /** The hint written after the SELECT of a report list query; none of the databases takes one. */
    public String getQueryHint() {
        return "";
    }
}
