package com.lorlator.appl.serde;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import com.lorlator.core.Settings;

/**
 * The topic consumer that the start runs: a {@link TopicConsumerThread} reads the topic that the settings name
 * ({@value #TOPIC_KEY}) from the broker at {@value ConsumerBuilder#SERVERS_KEY}, and its values are read back
 * through the serde of the value type the settings name ({@value #TYPE_KEY}: integer, long, string or record).
 */
public class TopicFeed<T> {

	public static final String TOPIC_KEY = "kafka.topic";

	public static final String TYPE_KEY = "kafka.valueType";

	private final TopicConsumerThread consumer;

	private final Serde<T> serde;

	TopicFeed(TopicConsumerThread consumer, Serde<T> serde) {
		this.consumer = consumer;
		this.serde = serde;
	}

	/** The serde of a value type as the settings name it. */
	static Serde<?> serdeFor(String type) {
		switch (type) {
		case "integer":
			return new IntegerSerde();
		case "long":
			return new LongSerde();
		case "string":
			return new StringSerde();
		case "record":
			return new RecordSerde();
		default:
			throw new IllegalArgumentException(TYPE_KEY + ": " + type);
		}
	}

	/**
	 * Starts the consumer of the topic that the settings name; none where no topic is set. A broker that can't be
	 * reached or a serde that can't be had is reported once, and the start goes on.
	 */
	public static TopicFeed<?> start(Settings settings) {
		String topic = settings.getString(TOPIC_KEY, null);
		if (topic == null || topic.isEmpty())
			return null;
		Serde<?> serde;
		try {
			serde = serdeFor(settings.getString(TYPE_KEY, "integer"));
		} catch (RuntimeException | LinkageError e) {
			System.err.println("Topic consumer of " + topic + " not started: " + e);
			return null;
		}
		String servers = settings.getString(ConsumerBuilder.SERVERS_KEY, ConsumerBuilder.DEFAULT_SERVERS);
		if (!reachable(servers))
			System.err.println("No Kafka broker answers at " + servers + "; the consumer of " + topic + " waits for it");
		TopicConsumerThread thread = new TopicConsumerThread(topic);
		thread.setDaemon(true);
		thread.start();
		return new TopicFeed<>(thread, serde);
	}

	private static boolean reachable(String servers) {
		String first = servers.split(",")[0].trim();
		int colon = first.lastIndexOf(':');
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(first.substring(0, colon), Integer.parseInt(first.substring(colon + 1))), 1000);
			return true;
		} catch (IOException | RuntimeException e) {
			return false;
		}
	}

	/** The last value read for the key, or null. */
	public T get(String key) {
		byte[] bytes = consumer.getRecords().get(key);
		return bytes == null ? null : serde.deserialize(bytes);
	}

	public void stop() {
		consumer.shutdown();
	}
}
