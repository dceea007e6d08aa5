package com.lorlator.appl.user;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A user attribute extension: its name (also its resource key), the values it may take by key, and the fields that
 * a change of it writes, by name.
 */
public class AttributeDefinition {

    private final String name;

    private final Map<String, AttributeValue> values;

    private final Map<String, String> fields;

    public AttributeDefinition(final String name, final Map<String, AttributeValue> values, final Map<String, String> fields) {
        this.name = name;
        this.values = new LinkedHashMap<String, AttributeValue>(values);
        this.fields = new LinkedHashMap<String, String>(fields);
    }

    public String getName() {
        return name;
    }

    public Map<String, AttributeValue> getValues() {
        return Collections.unmodifiableMap(values);
    }

    public Map<String, String> getFields() {
        return Collections.unmodifiableMap(fields);
    }
}
