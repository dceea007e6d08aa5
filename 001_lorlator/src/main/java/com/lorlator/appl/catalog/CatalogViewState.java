package com.lorlator.appl.catalog;

import java.util.concurrent.ConcurrentHashMap;

/**
 * What a catalog view remembers between requests (page, sort, expanded folders), by scope and filter.
 */
public final class CatalogViewState {

    private static final ConcurrentHashMap<String, CatalogViewState> STATES = new ConcurrentHashMap<String, CatalogViewState>();

    private final String key;

    private CatalogViewState(final String key) {
        this.key = key;
    }

    /** The state of the view of this scope under this filter. */
    public static CatalogViewState of(final String scope, final String filter) {
        final String key = scope + '\n' + filter;
        CatalogViewState state = STATES.get(key);
        if (state == null) {
            state = new CatalogViewState(key);
            final CatalogViewState existing = STATES.putIfAbsent(key, state);
            if (existing != null) {
                state = existing;
            }
        }
        return state;
    }

    /** Forgets what the view remembered, so that it starts afresh. */
    public void clear() {
        STATES.remove(key);
    }
}
