package com.lorlator.callback;

/**
 * Takes each line that a loader cannot read.
 */
public interface ErrorCallback {

	void failed(int lineNumber, String line);
}
