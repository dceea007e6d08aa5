package com.lorlator.appl.exchange;

import com.google.common.base.Function;
import com.lorlator.appl.calendar.AddressField;
import com.lorlator.appl.calendar.CalendarItem;

/** An event as the mailbox it is in, with its subject. */
final class AddressMapper implements Function<CalendarItem, AddressField> {

    final String mailbox;

    AddressMapper(final String mailbox) {
        this.mailbox = mailbox;
    }

    @Override
    public AddressField apply(final CalendarItem item) {
        return new AddressField(mailbox, item.getSubject());
    }
}
