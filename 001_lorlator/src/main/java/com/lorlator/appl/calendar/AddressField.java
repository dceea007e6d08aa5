package com.lorlator.appl.calendar;

/**
 * The mailbox whose calendar an event is in, with the event's subject, as a schedule form shows it.
 */
public class AddressField {

    private final String mailbox;

    private final String text;

    public AddressField(final String mailbox, final String text) {
        this.mailbox = mailbox;
        this.text = text;
    }

    public String getMailbox() {
        return mailbox;
    }

    public String getText() {
        return text;
    }
}
