/*
 * Wraps Kafka's string serializer and deserializer behind the Serde base type. The minimum value
 * is a static string set once when the class loads, and the zero value is null.
 */
package com.lorlator.appl.serde;

import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;

public class StringSerde extends Serde<String> {

	@Override
	public String getDeserializerClassName() {
		return StringDeserializer.class.getName();
	}

	@Override
	public String getMinValue() {
		// Returns the same interned instance on every call, because it is computed only once in
		// the static block.
		return minValue;
	}

	@Override
	public String getZeroValue() {
		// Null stands in for zero here, so callers that compare against the zero value must handle
		// null.
		return null;
	}

	private static final String minValue;
	// XOR-decodes the constant string
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 213;
					break;
				case 1:
					mask = 187;
					break;
				case 2:
					mask = 214;
					break;
				case 3:
					mask = 145;
					break;
				case 4:
					mask = 67;
					break;
				case 5:
					mask = 108;
					break;
				default:
					mask = 28;
					break;
			}
			chars[index] = (char) (chars[index] ^ (21 ^ mask));
			index++;
		} while (index < chars.length);
		minValue = new String(chars).intern();
	}

	@Override
	public byte[] serialize(String data) {
		// Each call opens and closes its own Kafka serializer and passes a null topic.
		try(StringSerializer serializer = new StringSerializer()){
			return serializer.serialize(null, data);
		}
	}

	@Override
	public String deserialize(byte[] bytes) {
		// A new deserializer is used for each call and closed at the end of the try block.
		try(StringDeserializer deserializer = new StringDeserializer()){
			return deserializer.deserialize(null, bytes);
		}
	}
}
