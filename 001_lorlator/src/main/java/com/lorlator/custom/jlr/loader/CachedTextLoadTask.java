package com.lorlator.custom.jlr.loader;

import com.lorlator.callback.ErrorCallback;
import com.lorlator.callback.LoadCallback;

import java.io.BufferedReader;
import java.io.Reader;
import java.util.concurrent.Callable;

/**
 * Reads the lines of a text file of the CachedTextLoader: each line holds a key, the separator and the text; lines that
 * start with the marker are comments. Gives the number of texts read.
 */
final class CachedTextLoadTask implements Callable<Integer> {

	private final CachedTextLoader loader;

	private final Reader reader;

	CachedTextLoadTask(final CachedTextLoader loader, final Reader reader) {
		this.loader = loader;
		this.reader = reader;
	}

	@Override
	public Integer call() throws Exception {
		final char separator = CachedTextLoader.separatorOf(loader);
		final String marker = CachedTextLoader.markerOf(loader);
		final LoadCallback loaded = CachedTextLoader.loadCallbackOf(loader);
		final ErrorCallback failed = CachedTextLoader.errorCallbackOf(loader);
		final BufferedReader lines = new BufferedReader(reader);
		int lineNumber = CachedTextLoader.positionOf(loader);
		for (String line = lines.readLine(); line != null; line = lines.readLine()) {
			CachedTextLoader.setPosition(loader, ++lineNumber);
			if (line.trim().isEmpty() || (marker != null && !marker.isEmpty() && line.startsWith(marker))) {
				continue;
			}
			final int at = line.indexOf(separator);
			if (at <= 0) {
				failed.failed(lineNumber, line);
				continue;
			}
			loaded.loaded(line.substring(0, at).trim(), line.substring(at + 1).trim());
			CachedTextLoader.incrementCount(loader);
		}
		return CachedTextLoader.countOf(loader);
	}
}
