package com.lorlator.appl.schedule.entry;

import microsoft.exchange.webservices.data.core.enumeration.property.LegacyFreeBusyStatus;

/**
 * How a schedule entry takes up its time, with the message key of its label.
 */
public enum ScheduleStatus {
    FREE("schedule.status.free"),
    TENTATIVE("schedule.status.tentative"),
    BUSY("schedule.status.busy"),
    OUT_OF_OFFICE("schedule.status.outOfOffice"),
    UNKNOWN("schedule.status.unknown");

    private final String labelKey;

    ScheduleStatus(final String labelKey) {
        this.labelKey = labelKey;
    }

    public String getLabelKey() {
        return labelKey;
    }

    /** The status of an Exchange free/busy status. */
    public static ScheduleStatus fromExchange(final LegacyFreeBusyStatus status) {
        if (status == null) {
            return UNKNOWN;
        }
        switch (status) {
        case Free:
            return FREE;
        case Tentative:
            return TENTATIVE;
        case Busy:
            return BUSY;
        case OOF:
            return OUT_OF_OFFICE;
        default:
            return UNKNOWN;
        }
    }
}
