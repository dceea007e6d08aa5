/*
 * Reports a line that the cached loader could not parse as an error log entry of the form
 * bundle:lineNumber:line, for example texts:12: followed by the line.
 */
package com.lorlator.custom.jlr.loader;

import com.lorlator.callback.ErrorCallback;
import com.lorlator.util.log.AppLogger;

/**
 * Logs each line that the CachedTextLoader cannot read.
 */
final class CachedTextErrorCallback implements ErrorCallback {

	private final CachedTextLoader loader;

	CachedTextErrorCallback(final CachedTextLoader loader) {
		this.loader = loader;
	}

	@Override
	public void failed(final int lineNumber, final String line) {
		AppLogger.getLogger().error(CachedTextLoader.bundleNameOf(loader) + ":" + lineNumber + ": " + line);
	}
}
