package com.lorlator.core.index;

import java.util.Map;

/**
 * The settings that an index profile is made with.
 */
final class IndexSettings {

    final Map<String, String> values;

    IndexSettings(Map<String, String> values) {
        this.values = values;
    }
}
