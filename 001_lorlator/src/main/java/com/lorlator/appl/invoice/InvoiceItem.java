package com.lorlator.appl.invoice;

import java.util.ArrayList;
import java.util.List;

/**
 * The invoice of one payer: name and address, the currency and due date, and the lines billed.
 */
public class InvoiceItem {

    private final String name;
    private final String addressLine1;
    private final String addressLine2;
    private final String addressLine4;
    private final String postalCode;
    private final String currencyCode;
    private final String dueDate;
    private final List<InvoiceEntry> entries = new ArrayList<InvoiceEntry>();

    public InvoiceItem(final String name, final String addressLine1, final String addressLine2, final String addressLine4, final String postalCode,
            final String currencyCode, final String dueDate) {
        this.name = name;
        this.addressLine1 = addressLine1;
        this.addressLine2 = addressLine2;
        this.addressLine4 = addressLine4;
        this.postalCode = postalCode;
        this.currencyCode = currencyCode;
        this.dueDate = dueDate;
    }

    public String getName() {
        return name;
    }

    /** The address lines, the postal code before the last (country) line. */
    public String[] getAddressLines() {
        return new String[] { addressLine1, addressLine2, postalCode, addressLine4 };
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getDueDate() {
        return dueDate;
    }

    public List<InvoiceEntry> getEntries() {
        return entries;
    }
}
