package com.lorlator.appl.exchange;

import com.google.common.base.Function;

/** The name of a sync's server. */
final class SyncNameFunction implements Function<ExchangeCalendarSync, String> {

    @Override
    public String apply(final ExchangeCalendarSync sync) {
        return String.valueOf(sync.config);
    }
}
