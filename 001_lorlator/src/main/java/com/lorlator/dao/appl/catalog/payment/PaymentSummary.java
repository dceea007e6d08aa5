/*
 * Records a payment for a catalog entry as one catalog_payment row, built from the entry record,
 * the course, the invoice and the signature.
 */
package com.lorlator.dao.appl.catalog.payment;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.appl.catalog.entries.CatalogRecord;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.core.CurrentUser;

import java.sql.Connection;
import java.sql.Timestamp;

/** The payment records of catalog entries ({@code catalog_payment}). */
public final class PaymentSummary {

    private final Connection connection;

    public PaymentSummary(Connection connection) {
        this.connection = connection;
    }

    /**
     * Stores the record as paid for under the course, signed under the id.
     *
     * @param invoiceId the invoice the payment is billed on; -1 for none
     */
    public void insert(CurrentUser user, CatalogRecord record, String courseId, int invoiceId,
            AssignmentIdHelper signature) {
        // The twelve parameters follow the column list in order, and the record's price and date
        // go in as strings. The row id is a fresh AssignmentIdHelper.nextId() on each call, so
        // inserting the same record twice gives two rows; paid_at is the JVM's current time at
        // insert, not a value from the record.
        QueryRunner.executeUpdate("catalogPayment.insert", connection,
                "INSERT INTO catalog_payment (id, user_id, course_id, offering_id, title, entry_key, price, detail,"
                        + " entry_date, invoice_id, signature_id, paid_at) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new StringParam(AssignmentIdHelper.nextId().getId()), new StringParam(record.userId),
                new StringParam(courseId), new StringParam(record.offeringId), new StringParam(record.title),
                new StringParam(record.key), new StringParam(record.price), new StringParam(record.detail),
                new StringParam(record.date), new IntParam(invoiceId), new StringParam(signature.getId()),
                new TimestampParam(new Timestamp(System.currentTimeMillis())));
    }
}
