/*
 * Turns a map of arbitrary extension values into Gson JsonElement trees under the same keys, so
 * each value can sit in the xAPI model as JSON.
 */
package com.lorlator.appl.tincan.convert;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

class ExtensionsConverter
	extends BaseConverter<Map<String, Object>, HashMap<String, JsonElement>> {

	final TincanConverter converters;

	ExtensionsConverter( TincanConverter converters ) {
		super( converters );
		this.converters = converters;
	}

	@Override
	public HashMap<String, JsonElement> convert( Map<String, Object> source ) {
		HashMap<String,JsonElement> destination = new HashMap<>();

		source.forEach( ( k, v ) -> putTree( destination, k, v ) );
		return destination;
	}

	private static void putTree(
		HashMap<String, JsonElement> destination,
		String key,
		Object value
	) {
		// A default Gson is built for each value, not the one from GsonProvider. A null value
		// becomes JsonNull.
		JsonElement jsonTree = new Gson().toJsonTree( value );
		destination.putIfAbsent( key, jsonTree );
	}
}
