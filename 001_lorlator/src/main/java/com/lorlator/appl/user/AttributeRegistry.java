package com.lorlator.appl.user;

import com.lorlator.core.Settings;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The user attribute extensions of the site, by id, from its settings: {@code user.attributeExtensions} lists the
 * ids; {@code user.attributeExtension.<id>.name} is an extension's name, {@code .values} its values
 * ({@code key=text;key=text}, none for free text) and {@code .fields} the fields that a change of it writes.
 */
public class AttributeRegistry {

    private final Map<Integer, AttributeDefinition> definitions = new TreeMap<Integer, AttributeDefinition>();

    public AttributeRegistry(final Settings settings) {
        for (final String id : split(settings.getString("user.attributeExtensions", ""), ",")) {
            final String prefix = "user.attributeExtension." + id + '.';
            final Map<String, AttributeValue> values = new LinkedHashMap<String, AttributeValue>();
            for (final String pair : split(settings.getString(prefix + "values", ""), ";")) {
                final int eq = pair.indexOf('=');
                final String key = eq < 0 ? pair : pair.substring(0, eq).trim();
                values.put(key, new AttributeValue(key, eq < 0 ? pair : pair.substring(eq + 1).trim()));
            }
            final Map<String, String> fields = new LinkedHashMap<String, String>();
            for (final String field : split(settings.getString(prefix + "fields", ""), ",")) {
                fields.put(field, field);
            }
            definitions.put(Integer.valueOf(id), new AttributeDefinition(settings.getString(prefix + "name", id), values, fields));
        }
    }

    private static String[] split(final String list, final String separator) {
        return list.trim().isEmpty() ? new String[0] : list.trim().split("\\s*" + separator + "\\s*");
    }

    /** The extensions by id, in the order of their ids. */
    public Map<Integer, AttributeDefinition> getDefinitions() {
        return Collections.unmodifiableMap(definitions);
    }

    /** The same as {@link #getDefinitions()}, under the name that the user form calls it by. */
    public Map<Integer, AttributeDefinition> getAll() {
        return getDefinitions();
    }
}
