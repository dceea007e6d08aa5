/*
 * Writes values of one class as UTF-8 JSON text through a shared Gson instance, and reads them
 * back into the same class. Consumers get raw bytes from Kafka, which deserialize then parses.
 */
package com.lorlator.appl.serde;

import java.nio.charset.StandardCharsets;

import org.apache.kafka.common.serialization.ByteArrayDeserializer;

import com.google.gson.Gson;

/**
 * A serde of an object type: the value travels as its JSON text.
 */
public abstract class AbstractSerde<T> extends Serde<T> {

	private static final Gson GSON = new Gson();

	private final Class<T> type;

	protected AbstractSerde(Class<T> type) {
		this.type = type;
	}

	@Override
	public String getDeserializerClassName() {
		return ByteArrayDeserializer.class.getName();
	}

	@Override
	public byte[] serialize(T data) {
		// A null value becomes null bytes, and null bytes become null again, so Gson never sees a
		// null.
		return data == null ? null : GSON.toJson(data, type).getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public T deserialize(byte[] bytes) {
		return bytes == null ? null : GSON.fromJson(new String(bytes, StandardCharsets.UTF_8), type);
	}
}
