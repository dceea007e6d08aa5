/*
 * Immutable, serializable pairing of an item with a fraction weight. Construction reads KeyValue's
 * shared array and, if that is null, gives the page context a fresh two-slot array.
 */
package com.lorlator.external.skillsoft.olsa.pairs;

import com.lorlator.external.skillsoft.olsa.OlsaItem;
import com.lorlator.view.PageContext;

import java.io.Serializable;

import org.apache.commons.lang3.math.Fraction;

public final class WeightedItem implements Serializable {
    private static final long serialVersionUID = 2095414504151966002L;
    public final OlsaItem item;
    public final Fraction weight;

    public WeightedItem(final OlsaItem item, final Fraction weight) {
        final String[] probe = KeyValue.getProbe();
        this.item = item;
        this.weight = weight;
        // The probe value was read before the fields were set, and the reset goes to PageContext,
        // not KeyValue.
        if (probe == null) {
            PageContext.setProbe(new String[2]);
        }
    }
}
