package com.lorlator.appl.appraisal;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The rating scales a form's designer can choose from, by key. */
public class ScaleCatalog {

    private final Map<String, RatingScale> scales = new LinkedHashMap<String, RatingScale>();

    public ScaleCatalog(final Iterable<RatingScale> scales) {
        for (final RatingScale scale : scales) {
            this.scales.put(scale.getKey(), scale);
        }
    }

    public Map<String, RatingScale> getScales() {
        return Collections.unmodifiableMap(scales);
    }
}
