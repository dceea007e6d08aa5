package com.lorlator.appl.invoice;

import java.math.BigDecimal;

/** One line of an invoice: what was bought, its reference, how many, the price of one and the line's amount. */
public class InvoiceEntry {

    private final String description;
    private final String reference;
    private final int quantity;
    private final BigDecimal unitPrice;
    private final BigDecimal amount;

    public InvoiceEntry(final String description, final String reference, final int quantity, final BigDecimal unitPrice, final BigDecimal amount) {
        this.description = description;
        this.reference = reference;
        this.quantity = quantity;
        this.unitPrice = unitPrice;
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public String getReference() {
        return reference;
    }

    public int getQuantity() {
        return quantity;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public BigDecimal getAmount() {
        return amount;
    }
}
