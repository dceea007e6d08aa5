package com.lorlator.appl.exchange;

import com.google.common.base.Function;

import microsoft.exchange.webservices.data.misc.availability.AttendeeInfo;

/** The attendee whose availability is asked for, by mailbox address. */
final class AttendeeInfoFunction implements Function<String, AttendeeInfo> {

    @Override
    public AttendeeInfo apply(final String address) {
        return new AttendeeInfo(address);
    }
}
