/*
 * Passes each Appointment through unchanged, typed as Item, for Guava transforms that need a
 * collection of items.
 */
package com.lorlator.appl.exchange;

import com.google.common.base.Function;

import microsoft.exchange.webservices.data.core.service.item.Appointment;
import microsoft.exchange.webservices.data.core.service.item.Item;

/** An appointment as an item. */
final class AppointmentItemFunction implements Function<Appointment, Item> {

    @Override
    public Item apply(final Appointment appointment) {
        return appointment;
    }
}
