package com.lorlator.callback;

/**
 * Takes each text that a loader reads, under its key.
 */
public interface LoadCallback {

	void loaded(String key, String text);
}
