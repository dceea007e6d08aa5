/*
 * Reports a line that the plain loader could not parse as an error log entry of the form
 * bundle:lineNumber:line, for example texts:12: followed by the line.
 */
package com.lorlator.custom.jlr.loader;

import com.lorlator.callback.ErrorCallback;
import com.lorlator.util.log.AppLogger;

/**
 * Logs each line that the TextLoaderBase cannot read.
 */
final class TextErrorCallback implements ErrorCallback {

	private final TextLoaderBase loader;

	TextErrorCallback(final TextLoaderBase loader) {
		this.loader = loader;
	}

	@Override
	public void failed(final int lineNumber, final String line) {
		AppLogger.getLogger().error(TextLoaderBase.bundleNameOf(loader) + ":" + lineNumber + ": " + line);
	}
}
