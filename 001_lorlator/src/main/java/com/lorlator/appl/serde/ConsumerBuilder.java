package com.lorlator.appl.serde;

import java.util.Properties;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.serialization.StringDeserializer;

import com.lorlator.core.ContextManager;
import com.lorlator.core.Settings;

/**
 * Builds a Kafka consumer against the broker that the settings name ({@value #SERVERS_KEY}, this machine by
 * default). Keys are read as strings unless another deserializer is given.
 */
public class ConsumerBuilder<K, V> {

	public static final String SERVERS_KEY = "kafka.bootstrapServers";

	public static final String DEFAULT_SERVERS = "localhost:9092";

	private final Properties properties = new Properties();

	public ConsumerBuilder() {
		properties.put(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, servers());
		properties.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class.getName());
		properties.put(ConsumerConfig.ENABLE_AUTO_COMMIT_CONFIG, "false");
		properties.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "earliest");
	}

	/** The broker addresses from the settings of the running program. */
	static String servers() {
		ContextManager cm = ContextManager.getInstance();
		Settings settings = cm == null ? null : cm.getSettings();
		return settings == null ? DEFAULT_SERVERS : settings.getString(SERVERS_KEY, DEFAULT_SERVERS);
	}

	public ConsumerBuilder<K, V> valueDeserializer(String className) {
		properties.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, className);
		return this;
	}

	public Consumer<K, V> build() {
		return new KafkaConsumer<K, V>(properties);
	}
}
