package com.lorlator.core;

import java.util.Map;
import java.util.TreeMap;

/**
 * The lists of values of the course fields with the message keys of their labels, set as options
 * (options.levels.N and options.subjects.TAG).
 */
public class Lookups {

	/** A list of values with the message keys of their labels, by value. */
	public static class Lookup<K> {

		private final Map<K, String> bundleKeys;

		Lookup(Map<K, String> bundleKeys) {
			this.bundleKeys = bundleKeys;
		}

		public Map<K, String> getBundleKeys() {
			return bundleKeys;
		}
	}

	private final Settings settings;

	public Lookups(Settings settings) {
		this.settings = settings;
	}

	public Lookup<Integer> getLevels() {
		Map<Integer, String> keys = new TreeMap<Integer, String>();
		for (Map.Entry<String, String> option : settings.getOptions().getMap().entrySet()) {
			if (option.getKey().startsWith("levels.")) {
				keys.put(Integer.valueOf(option.getKey().substring("levels.".length())), option.getValue());
			}
		}
		return new Lookup<Integer>(keys);
	}

	public Lookup<String> getSubjects() {
		Map<String, String> keys = new TreeMap<String, String>();
		for (Map.Entry<String, String> option : settings.getOptions().getMap().entrySet()) {
			if (option.getKey().startsWith("subjects.")) {
				keys.put(option.getKey().substring("subjects.".length()), option.getValue());
			}
		}
		return new Lookup<String>(keys);
	}
}
