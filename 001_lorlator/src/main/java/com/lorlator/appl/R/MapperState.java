package com.lorlator.appl.R;

/**
 * State flags read and written by the row mappers of this package. {@link #update(String)} is called only on an
 * abnormal path and changes nothing that the mappers read.
 */
final class MapperState {

	private MapperState() {
	}

	static void current() {
	}

	static void update(final String marker) {
	}
}
