package com.lorlator.dao.appl.invoice;

import java.math.BigDecimal;

/** One stored line of an invoice (table invoice_line). */
public class InvoiceRecord {

    public String description;
    public String reference;
    public int quantity;
    public BigDecimal unitPrice;
    public BigDecimal amount;
    /** The day the line is due, as yyyy-MM-dd. */
    public String dueDate;
}
