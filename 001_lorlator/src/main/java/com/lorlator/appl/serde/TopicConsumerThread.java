/*
 * Runs a Kafka consumer on its own thread, reading partition 0 of one topic and keeping the latest
 * raw value for each key in a synchronized map that other threads read through getRecords.
 * shutdown sets a volatile flag and interrupts the thread, and the loop checks that flag between
 * polls of up to ten seconds.
 */
package com.lorlator.appl.serde;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.ByteArrayDeserializer;

public class TopicConsumerThread extends Thread {

	private final String topic;
	private final Map<String, byte[]> records = Collections.synchronizedMap(new HashMap<>());
	
	private volatile boolean stopped;
	
	
	public TopicConsumerThread(String topic) {
		this.topic = topic;
	}

	@Override
	public final void run() {
		try(Consumer<String, byte[]> consumer = createConsumer();){
			// Uses manual assignment rather than subscribe, so there is no group rebalancing and
			// only partition 0 is consumed.
			consumer.assign(Collections.singletonList(new TopicPartition(topic, 0)));
			while(!stopped) {
				for (ConsumerRecord<String, byte[]> record : consumer.poll(Duration.ofMillis(10000L))){
					// A later record with the same key replaces the earlier value.
					records.put(record.key(), record.value());
				}
			}
		}
	}

	public void shutdown() {
		this.stopped = true;
		this.interrupt();
	}
	
	/**
	 * Values stay as raw byte arrays, and decoding is left to whoever reads the map.
	 */
	Consumer<String, byte[]> createConsumer() {
		return new ConsumerBuilder<String, byte[]>()
				.valueDeserializer(ByteArrayDeserializer.class.getName())
				.build();
	}
	

	/**
	 * Returns the live synchronized map rather than a copy, so any iteration over it must
	 * synchronize on the map.
	 */
	public Map<String, byte[]> getRecords() {
		return records;
	}
}
