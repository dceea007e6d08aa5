package com.lorlator.appl.calendar;

import java.util.Date;
import java.util.UUID;

import com.google.common.base.Predicate;

import microsoft.exchange.webservices.data.core.enumeration.property.LegacyFreeBusyStatus;
import microsoft.exchange.webservices.data.core.enumeration.property.MapiPropertyType;
import microsoft.exchange.webservices.data.core.exception.service.local.ServiceLocalException;
import microsoft.exchange.webservices.data.core.service.item.Item;
import microsoft.exchange.webservices.data.property.complex.ExtendedProperty;
import microsoft.exchange.webservices.data.property.complex.availability.CalendarEvent;
import microsoft.exchange.webservices.data.property.definition.ExtendedPropertyDefinition;

/**
 * An event of a user's Exchange calendar: its free/busy entry and, where the server handed out its details,
 * the calendar item itself. Items that the program wrote carry their schedule key in an extended property.
 */
public class CalendarItem {

    private static final UUID KEY_PROPERTY_SET = UUID.fromString("6a0bd9b4-5d3b-4a57-9d39-3f0e6c5a8e21");

    private static final String KEY_PROPERTY_NAME = "ScheduleKey";

    private static final ExtendedPropertyDefinition KEY_PROPERTY;

    static {
        try {
            KEY_PROPERTY = new ExtendedPropertyDefinition(KEY_PROPERTY_SET, KEY_PROPERTY_NAME, MapiPropertyType.String);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private final Item item;

    private final CalendarEvent event;

    public CalendarItem(final Item item, final CalendarEvent event) {
        this.item = item;
        this.event = event;
    }

    /** The extended property that holds the schedule key of an item the program wrote. */
    public static ExtendedPropertyDefinition keyProperty() {
        return KEY_PROPERTY;
    }

    /** The schedule key of the item; null where it has none. */
    public static String getKey(final Item item) throws ServiceLocalException {
        for (ExtendedProperty property : item.getExtendedProperties()) {
            if (KEY_PROPERTY.equals(property.getPropertyDefinition())) {
                return (String) property.getValue();
            }
        }
        return null;
    }

    /** Events that show on the calendar: those the server has free/busy data for. */
    public static Predicate<CalendarItem> isShown() {
        return item -> item.getStatus() != LegacyFreeBusyStatus.NoData;
    }

    /** Events that take the user's time: all but free ones. */
    public static Predicate<CalendarItem> isRelevant() {
        return item -> item.getStatus() != LegacyFreeBusyStatus.Free;
    }

    public Item getItem() {
        return item;
    }

    public Date getStart() {
        return event.getStartTime();
    }

    public Date getEnd() {
        return event.getEndTime();
    }

    public LegacyFreeBusyStatus getStatus() {
        return event.getFreeBusyStatus();
    }

    /** The subject; null where the server handed out no details. */
    public String getSubject() {
        return event.getDetails() == null ? null : event.getDetails().getSubject();
    }

    /** The location; null where the server handed out no details. */
    public String getLocation() {
        return event.getDetails() == null ? null : event.getDetails().getLocation();
    }

    /** The schedule key of the item the event is; null for an event the program didn't write. */
    public String getKey() throws ServiceLocalException {
        return item == null ? null : getKey(item);
    }
}
