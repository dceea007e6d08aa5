package com.lorlator.appl.exchange;

import com.google.common.base.Function;
import com.lorlator.util.Pair;

/** The mailbox and schedule key an appointment is found by. */
final class AppointmentKeyFunction implements Function<AppointmentSpec, Pair<String, String>> {

    @Override
    public Pair<String, String> apply(final AppointmentSpec spec) {
        return Pair.of(spec.getEmailAddress(), spec.getKey());
    }
}
