package com.lorlator.clock;

import java.util.Arrays;
import java.util.Collection;

/** The keys of the index entries to bring up to date. */
public final class IndexKeys {

	private IndexKeys() {
	}

	public static Collection<String> of(String... keys) {
		return Arrays.asList(keys);
	}
}
