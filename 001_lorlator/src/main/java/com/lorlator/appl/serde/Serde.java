package com.lorlator.appl.serde;

/**
 * Turns the values of a topic into bytes and back, and names the deserializer that a consumer of the
 * topic uses.
 */
public abstract class Serde<T> {

	/** The class name of the Kafka deserializer that reads the values. */
	public abstract String getDeserializerClassName();

	/** The value that sorts before every other. */
	public abstract T getMinValue();

	/** The value that stands for nothing. */
	public abstract T getZeroValue();

	public abstract byte[] serialize(T data);

	public abstract T deserialize(byte[] bytes);
}
