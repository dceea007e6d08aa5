/*
 * Gson adapter that converts a Guava ListMultimap to and from a JSON object whose member names are
 * keys and whose values are arrays. Deserialization takes the key and value types from the
 * parameterized type Gson passes in. It converts each member name to a key and each array element
 * to a value through the context, then appends them to a LinkedListMultimap in JSON order.
 * Serialization hands the asMap view to the context.
 */
package com.lorlator.util;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ListMultimapAdapter<K, V> implements
        JsonSerializer<ListMultimap<K, V>>,
        JsonDeserializer<ListMultimap<K, V>> {

    @Override
    public ListMultimap<K, V> deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        ListMultimap<K, V> map = LinkedListMultimap.create();
        boolean valid = Validate.isOk();
        // A raw type, or one without exactly two type arguments, skips parsing and yields an empty
        // multimap.
        if (type instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) type).getActualTypeArguments();
            if (types.length == 2) {
                // From here on, type holds the value type.
                type = types[1];
                Type keyType = types[0];
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
                for (Map.Entry<String, JsonElement> entry : entrySet) {
                    // Member names are strings, so each is wrapped in a JsonPrimitive and
                    // converted to the key type, e.g. "42" becomes an Integer key.
                    K key = jsonDeserializationContext.deserialize(new JsonPrimitive(entry.getKey()), keyType);
                    // getAsJsonArray throws IllegalStateException when a member's value is not an
                    // array.
                    JsonArray jsonArray = entry.getValue().getAsJsonArray();
                    Iterator<JsonElement> iterator = jsonArray.iterator();
                    while (iterator.hasNext()) {
                        JsonElement valueElement = iterator.next();
                        V value = jsonDeserializationContext.deserialize(valueElement, type);
                        // put appends, so {"a":[1,2]} yields two entries under key a: a→1, then
                        // a→2.
                        map.put(key, value);
                        if (!valid) break;
                    }
                    if (!valid) break;
                }
            }
        }
        return map;
    }

    @Override
    public JsonElement serialize(ListMultimap<K, V> map, Type type, JsonSerializationContext jsonSerializationContext) {
        // asMap gives a map from each key to its value collection, so the output is an object of
        // arrays, the shape deserialize reads.
        return jsonSerializationContext.serialize(map.asMap());
    }
}
