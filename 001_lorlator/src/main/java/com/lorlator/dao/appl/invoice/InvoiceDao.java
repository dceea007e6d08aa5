/*
 * Reads invoice_line rows over a JDBC connection that the caller supplies, which this class keeps
 * but never closes. findAccountIds lists the accounts billed on an invoice, and findAccountRecords
 * then loads one account's lines into an AccountRecords grouped by currency. Each statement and
 * result set is closed by try-with-resources, and any SQLException is rethrown unchecked as
 * IllegalStateException.
 */
package com.lorlator.dao.appl.invoice;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** Reads invoices (table invoice_line: one row per line, billed to an account). */
public class InvoiceDao {

    private final Connection connection;

    public InvoiceDao(final Connection connection) {
        this.connection = connection;
    }

    /** The accounts billed on the invoice, in the order of their first lines. */
    public List<String> findAccountIds(final Integer invoiceId) {
        try (PreparedStatement ps = connection.prepareStatement("SELECT account_id FROM invoice_line WHERE invoice_id = ? GROUP BY account_id ORDER BY MIN(line_no)")) {
            // setInt unboxes invoiceId, so a null id throws NullPointerException before any query
            // runs.
            ps.setInt(1, invoiceId);
            final List<String> ids = new ArrayList<String>();
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    ids.add(rs.getString(1));
                }
            }
            return ids;
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The lines of the invoice billed to the account, in their order. */
    public AccountRecords findAccountRecords(final String accountId, final Integer invoiceId) {
        try (PreparedStatement ps = connection.prepareStatement("SELECT currency_code, description, reference, quantity, unit_price, amount, due_date"
                + " FROM invoice_line WHERE account_id = ? AND invoice_id = ? ORDER BY line_no")) {
            ps.setString(1, accountId);
            ps.setInt(2, invoiceId);
            final AccountRecords records = new AccountRecords();
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    final InvoiceRecord record = new InvoiceRecord();
                    record.description = rs.getString("description");
                    record.reference = rs.getString("reference");
                    // getInt returns 0 for a SQL NULL quantity, while the BigDecimal and String
                    // columns come back as null.
                    record.quantity = rs.getInt("quantity");
                    record.unitPrice = rs.getBigDecimal("unit_price");
                    record.amount = rs.getBigDecimal("amount");
                    record.dueDate = rs.getString("due_date");
                    // Rows arrive in line_no order, so each currency's list keeps line order; the
                    // currency is held only as the grouping key, not on the record.
                    records.add(rs.getString("currency_code"), record);
                }
            }
            return records;
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
