package com.lorlator.appl.invoice;

/** The part of an invoice billed to one account (a user), in the account's currency. */
public class InvoiceAccount extends InvoiceItem {

    public InvoiceAccount(final String name, final String addressLine1, final String addressLine2, final String addressLine4, final String postalCode,
            final String currencyCode, final String dueDate) {
        super(name, addressLine1, addressLine2, addressLine4, postalCode, currencyCode, dueDate);
    }
}
