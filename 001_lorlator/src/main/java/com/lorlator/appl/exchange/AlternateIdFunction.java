/*
 * Passes each AlternateId through unchanged, typed as AlternateIdBase, so a collection of
 * alternate ids can be handed to the server's id conversion, which expects the base type.
 */
package com.lorlator.appl.exchange;

import com.google.common.base.Function;

import microsoft.exchange.webservices.data.misc.id.AlternateId;
import microsoft.exchange.webservices.data.misc.id.AlternateIdBase;

/** An alternate id as the id that the server converts. */
final class AlternateIdFunction implements Function<AlternateId, AlternateIdBase> {

    final ExchangeCalendarSync sync;

    AlternateIdFunction(final ExchangeCalendarSync sync) {
        this.sync = sync;
    }

    @Override
    public AlternateIdBase apply(final AlternateId id) {
        return id;
    }
}
