/*
 * Wraps Kafka's long serializer and deserializer behind the Serde base type, with Long.MIN_VALUE
 * and 0L as the minimum and zero values.
 */
package com.lorlator.appl.serde;

import org.apache.kafka.common.serialization.LongDeserializer;
import org.apache.kafka.common.serialization.LongSerializer;

public class LongSerde extends Serde<Long> {
	@Override
	public String getDeserializerClassName() {
		return LongDeserializer.class.getName();
	}

	@Override
	public Long getMinValue() {
		return Long.MIN_VALUE;
	}

	@Override
	public Long getZeroValue() {
		return 0L;
	}

	@Override
	public byte[] serialize(Long data) {
		// A new serializer is opened and closed on every call, with a null topic.
		try(LongSerializer serializer = new LongSerializer()){
			return serializer.serialize(null, data);
		}
	}

	@Override
	public Long deserialize(byte[] bytes) {
		try(LongDeserializer deserializer = new LongDeserializer()){
			return deserializer.deserialize(null, bytes);
		}
	}
}
