/*
 * Loads text content by submitting a TextLoadTask to the job scheduler; the task receives this
 * loader and the reader and does the reading. The package's task and callback classes get the
 * configuration and the per-loader progress counters, count and position, through static
 * accessors. Each call to loadCallbackOf or errorCallbackOf creates a fresh callback bound to this
 * loader. The class and its load and getCallbackInfo methods are not final, so subclasses can
 * override them. Scheduler failures raised as ExecutionException are logged and not rethrown.
 */
package com.lorlator.custom.jlr.loader;

import com.lorlator.util.log.AppLogger;

import java.io.Reader;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.ExecutionException;

public class TextLoaderBase extends com.lorlator.archive.ContentLoader {

	private final com.lorlator.core.ContextManager context;

	private final com.lorlator.clock.JobScheduler scheduler;

	private final com.lorlator.appl.article.ArticleSettings settings;

	private final String bundleName;

	private final Locale locale;

	/**
	 * Stored as given, with no blank check, unlike CachedTextLoader, which takes a string and
	 * keeps its first character.
	 */
	private final char separator;

	private final String marker;

	/**
	 * Written only through incrementCount; starts at zero.
	 */
	private int count = 0;

	/**
	 * Written only through setPosition; starts at zero.
	 */
	private int position = 0;

	private static final String errorFormat;
	// Unmasks the message text once, when the class is loaded.
	static {
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			final int mask = switch (i % 7) {
				case 0 -> 204;
				case 1 -> 119;
				case 2 -> 125;
				case 3 -> 96;
				case 4 -> 92;
				case 5 -> 191;
				default -> 107;
			};
			chars[i] = (char) (chars[i] ^ (135 ^ mask));
			i++;
		} while (i < chars.length);
		// Used as a plain prefix: load appends the exception message directly, with no formatting.
		errorFormat = (new String(chars)).intern();
	}

	public TextLoaderBase(final com.lorlator.core.ContextManager context, final com.lorlator.clock.JobScheduler scheduler,
			final com.lorlator.appl.article.ArticleSettings settings, final String bundleName, final Locale locale,
			final char separator, final String marker) {
		this.context = context;
		this.scheduler = scheduler;
		this.settings = settings;
		this.bundleName = bundleName;
		this.locale = locale;
		this.separator = separator;
		this.marker = marker;
	}

	@Override
	public com.lorlator.callback.CallbackInfo getCallbackInfo() {
		// Returns null here; a subclass may override this to supply callback info.
		return null;
	}

	@Override
	protected void load(final Reader reader) {
		try {
			scheduler.execute(new TextLoadTask(this, reader),
					Optional.empty());
		} catch (ExecutionException e) {
			AppLogger.getLogger()
					.error(errorFormat + e.getMessage());
		}
	}

	private final com.lorlator.callback.LoadCallback createLoadCallback() {
		return new TextLoadCallback(this);
	}

	private final com.lorlator.callback.ErrorCallback createErrorCallback() {
		return new TextErrorCallback(this);
	}

	// Accessors used by the task and callback classes of this package.

	static char separatorOf(final TextLoaderBase loader) {
		return loader.separator;
	}

	static com.lorlator.callback.LoadCallback loadCallbackOf(final TextLoaderBase loader) {
		return loader.createLoadCallback();
	}

	static com.lorlator.callback.ErrorCallback errorCallbackOf(final TextLoaderBase loader) {
		return loader.createErrorCallback();
	}

	static Locale localeOf(final TextLoaderBase loader) {
		return loader.locale;
	}

	static com.lorlator.appl.article.ArticleSettings settingsOf(final TextLoaderBase loader) {
		return loader.settings;
	}

	static com.lorlator.core.ContextManager contextOf(final TextLoaderBase loader) {
		return loader.context;
	}

	static String bundleNameOf(final TextLoaderBase loader) {
		return loader.bundleName;
	}

	static String markerOf(final TextLoaderBase loader) {
		return loader.marker;
	}

	static int positionOf(final TextLoaderBase loader) {
		return loader.position;
	}

	static int countOf(final TextLoaderBase loader) {
		return loader.count;
	}

	static int incrementCount(final TextLoaderBase loader) {
		// Returns the count before adding one, so the first call yields 0 and leaves count at 1;
		// the value wraps to negative after Integer.MAX_VALUE.
		return loader.count++;
	}

	static int setPosition(final TextLoaderBase loader, final int position) {
		loader.position = position;
		// Returns the argument just stored, not the old position.
		return position;
	}

}
