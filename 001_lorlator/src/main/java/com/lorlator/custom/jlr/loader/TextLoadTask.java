package com.lorlator.custom.jlr.loader;

import com.lorlator.callback.ErrorCallback;
import com.lorlator.callback.LoadCallback;

import java.io.BufferedReader;
import java.io.Reader;
import java.util.concurrent.Callable;

/**
 * Reads the lines of a text file of the TextLoaderBase: each line holds a key, the separator and the text; lines that
 * start with the marker are comments. Gives the number of texts read.
 */
final class TextLoadTask implements Callable<Integer> {

	private final TextLoaderBase loader;

	private final Reader reader;

	TextLoadTask(final TextLoaderBase loader, final Reader reader) {
		this.loader = loader;
		this.reader = reader;
	}

	@Override
	public Integer call() throws Exception {
		final char separator = TextLoaderBase.separatorOf(loader);
		final String marker = TextLoaderBase.markerOf(loader);
		final LoadCallback loaded = TextLoaderBase.loadCallbackOf(loader);
		final ErrorCallback failed = TextLoaderBase.errorCallbackOf(loader);
		final BufferedReader lines = new BufferedReader(reader);
		int lineNumber = TextLoaderBase.positionOf(loader);
		for (String line = lines.readLine(); line != null; line = lines.readLine()) {
			TextLoaderBase.setPosition(loader, ++lineNumber);
			if (line.trim().isEmpty() || (marker != null && !marker.isEmpty() && line.startsWith(marker))) {
				continue;
			}
			final int at = line.indexOf(separator);
			if (at <= 0) {
				failed.failed(lineNumber, line);
				continue;
			}
			loaded.loaded(line.substring(0, at).trim(), line.substring(at + 1).trim());
			TextLoaderBase.incrementCount(loader);
		}
		return TextLoaderBase.countOf(loader);
	}
}
