/*
 * Maps a server entry to a new ExchangeCalendarSync for it, with a fresh sync built on every call.
 */
package com.lorlator.appl.exchange;

import com.google.common.base.Function;

/** The calendar sync of a server. */
final class SyncForServerFunction implements Function<ExchangeServerEntry, ExchangeCalendarSync> {

    @Override
    public ExchangeCalendarSync apply(final ExchangeServerEntry server) {
        return new ExchangeCalendarSync(server);
    }
}
