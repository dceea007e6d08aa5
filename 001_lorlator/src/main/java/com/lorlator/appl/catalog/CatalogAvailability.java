package com.lorlator.appl.catalog;

import com.lorlator.appl.CatalogLookup;
import com.lorlator.appl.CourseOffering;

/** Whether a learning is offered in the catalog, and in a scheduled term. */
public enum CatalogAvailability {
    NOT_OFFERED,
    OFFERED,
    SCHEDULED;

    /** The availability of the active offering with the term found in it. */
    public static CatalogAvailability of(CourseOffering offering, CatalogLookup term) {
        return offering == null ? NOT_OFFERED : term == null ? OFFERED : SCHEDULED;
    }
}
