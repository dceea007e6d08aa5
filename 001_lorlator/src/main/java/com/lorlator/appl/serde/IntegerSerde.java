/*
 * Wraps Kafka's integer serializer and deserializer behind the Serde base type, and supplies the
 * deserializer class name plus Integer.MIN_VALUE and 0 as the minimum and zero values.
 */
package com.lorlator.appl.serde;

import org.apache.kafka.common.serialization.IntegerDeserializer;
import org.apache.kafka.common.serialization.IntegerSerializer;

public class IntegerSerde extends Serde<Integer> {

	@Override
	public String getDeserializerClassName() {
		return IntegerDeserializer.class.getName();
	}

	@Override
	public Integer getMinValue() {
		return Integer.MIN_VALUE;
	}

	@Override
	public Integer getZeroValue() {
		return 0;
	}

	@Override
	public byte[] serialize(Integer data) {
		// Each call creates and closes its own Kafka serializer, passing a null topic.
		try(IntegerSerializer intSerializer = new IntegerSerializer()){
			return intSerializer.serialize(null, data);
		}
	}

	@Override
	public Integer deserialize(byte[] bytes) {
		try(IntegerDeserializer deserializer = new IntegerDeserializer()){
			return deserializer.deserialize(null, bytes);
		}
	}
}
