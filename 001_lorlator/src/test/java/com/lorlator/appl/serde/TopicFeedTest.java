/*
 * Runs TopicConsumerThread against a MockConsumer so that a TopicFeed ends up holding the last
 * value for each key. Then checks when TopicFeed.start returns a feed and when it returns null,
 * depending on the settings it is given.
 */
package com.lorlator.appl.serde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Properties;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.MockConsumer;
import org.apache.kafka.clients.consumer.OffsetResetStrategy;
import org.apache.kafka.common.TopicPartition;
import org.junit.Test;

import com.lorlator.core.Settings;

public class TopicFeedTest {

	@Test
	public void consumerReadsTopicAndFeedDecodesValues() {
		final MockConsumer<String, byte[]> mock = new MockConsumer<>(OffsetResetStrategy.EARLIEST);
		TopicPartition partition = new TopicPartition("scores", 0);
		// Without a beginning offset for partition 0, the mock could not apply its earliest reset
		// strategy; with it, reading starts at offset 0.
		mock.updateBeginningOffsets(new HashMap<>(Collections.singletonMap(partition, 0L)));
		final LongSerde serde = new LongSerde();
		final TopicConsumerThread thread = new TopicConsumerThread("scores") {
			@Override
			Consumer<String, byte[]> createConsumer() {
				return mock;
			}
		};
		// The first poll delivers three records, two of them for key a. The second poll shuts the
		// thread down, so run returns on the test thread.
		mock.schedulePollTask(() -> {
			mock.addRecord(new ConsumerRecord<>("scores", 0, 0L, "a", serde.serialize(7L)));
			mock.addRecord(new ConsumerRecord<>("scores", 0, 1L, "a", serde.serialize(-3L)));
			mock.addRecord(new ConsumerRecord<>("scores", 0, 2L, "b", serde.serialize(Long.MIN_VALUE)));
		});
		mock.schedulePollTask(thread::shutdown);

		thread.run();
		// Clears the test thread's interrupt status, in case the shutdown left it set while run
		// was executing here.
		Thread.interrupted();

		TopicFeed<Long> feed = new TopicFeed<>(thread, serde);
		// The later record for a, -3, replaces 7, and Long.MIN_VALUE comes back intact through the
		// serde.
		assertEquals(Long.valueOf(-3L), feed.get("a"));
		assertEquals(serde.getMinValue(), feed.get("b"));
		assertNull(feed.get("c"));
		assertEquals(Integer.valueOf(42), new IntegerSerde().deserialize(new IntegerSerde().serialize(42)));
	}

	@Test
	public void startRunsTheConsumerOfTheTopicInTheSettingsEvenWithoutABroker() throws Exception {
		Properties properties = new Properties();
		// Settings without a topic give no feed. With a topic and servers, a feed starts even
		// though the test expects no broker at localhost:1. An unknown type again yields null.
		assertNull(TopicFeed.start(new Settings(properties)));

		properties.setProperty(TopicFeed.TOPIC_KEY, "scores");
		properties.setProperty(ConsumerBuilder.SERVERS_KEY, "localhost:1");
		TopicFeed<?> feed = TopicFeed.start(new Settings(properties));
		assertNotNull(feed);
		assertNull(feed.get("a"));
		feed.stop();

		properties.setProperty(TopicFeed.TYPE_KEY, "unknown");
		assertNull(TopicFeed.start(new Settings(properties)));
	}
}
