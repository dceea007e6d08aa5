/*
 * Reads one token purchase joined to its buyer's user account and turns the row into an invoice
 * with a single line. It runs on the context's connection, and try-with-resources closes the
 * statement and the result set.
 */
package com.lorlator.appl.invoice;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.lorlator.transaction.TransactionContext;

/** Finds token purchases (table token_purchase) as the invoices of their buyers. */
public class TokenPurchaseFinder {

    /** The invoice of the purchase, or null where there is none of the id. */
    public InvoiceItem findById(final TransactionContext context, final Integer id) {
        try (PreparedStatement ps = context.getConnection().prepareStatement("SELECT u.first_name, u.last_name, p.currency_code, p.due_date, p.description,"
                + " p.reference, p.quantity, p.unit_price, p.amount FROM token_purchase p JOIN user_account u ON u.user_id = p.user_id WHERE p.id = ?")) {
            // setInt unboxes the Integer, so a null id throws NullPointerException before the
            // query runs.
            ps.setInt(1, id);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    return null;
                }
                // The name is the first and last name joined by a space, and a null part prints as
                // "null". All four address parts are null, so the printer shows no address lines.
                final InvoiceItem invoice = new InvoiceItem(rs.getString("first_name") + " " + rs.getString("last_name"), null, null, null, null,
                        rs.getString("currency_code"), rs.getString("due_date"));
                invoice.getEntries().add(new InvoiceEntry(rs.getString("description"), rs.getString("reference"), rs.getInt("quantity"),
                        rs.getBigDecimal("unit_price"), rs.getBigDecimal("amount")));
                return invoice;
            }
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
