/*
 * Loads text content by handing the reader to the job scheduler as a CachedTextLoadTask that
 * receives this loader, so the reading itself happens in that task rather than here. The task and
 * the package's callback classes reach the loader's settings, context, locale, bundle name,
 * separator and marker through static accessors, and they track progress through count and
 * position. Each call to loadCallbackOf or errorCallbackOf builds a new callback bound to this
 * loader. Failures that the scheduler raises as ExecutionException are logged, not rethrown.
 */
package com.lorlator.custom.jlr.loader;

import com.lorlator.util.Validate;
import com.lorlator.util.log.AppLogger;
import com.lorlator.util.log.LogLevel;

import java.io.Reader;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.ExecutionException;

public final class CachedTextLoader extends com.lorlator.archive.ContentLoader {

	private final com.lorlator.clock.JobScheduler scheduler;

	private final com.lorlator.core.ContextManager context;

	private final com.lorlator.appl.article.ArticleSettings settings;

	private final Locale locale;

	private final String bundleName;

	private final char separator;

	private final String marker;

	/**
	 * Written only through incrementCount; each loader instance starts at zero.
	 */
	private int count = 0;

	/**
	 * Written only through setPosition; each loader instance starts at zero.
	 */
	private int position = 0;

	private static final String errorFormat;
	// Unmasks the message text once, when the class is loaded.
	static {
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			final int mask = switch (i % 7) {
				case 0 -> 128;
				case 1 -> 161;
				case 2 -> 93;
				case 3 -> 242;
				case 4 -> 223;
				case 5 -> 60;
				default -> 169;
			};
			chars[i] = (char) (chars[i] ^ (208 ^ mask));
			i++;
		} while (i < chars.length);
		// The result is used as a format string: load substitutes the exception message into it.
		errorFormat = (new String(chars)).intern();
	}

	public CachedTextLoader(final com.lorlator.clock.JobScheduler scheduler, final com.lorlator.core.ContextManager context,
			final com.lorlator.appl.article.ArticleSettings settings, final Locale locale, final String bundleName,
			final String separator, final String marker) {
		this.scheduler = scheduler;
		this.context = context;
		this.settings = settings;
		this.locale = locale;
		this.bundleName = bundleName;
		// Only the first character of a non-blank separator is kept, so "; " stores ';' and the
		// rest of the string is ignored.
		this.separator = Validate.isBlank(separator) ? "".charAt(0) : separator.charAt(0);
		this.marker = marker;
	}

	@Override
	public final com.lorlator.callback.CallbackInfo getCallbackInfo() {
		// No callback info is offered; callers of getCallbackInfo always receive null.
		return null;
	}

	@Override
	protected final void load(final Reader reader) {
		try {
			scheduler.execute(new CachedTextLoadTask(this, reader),
					Optional.empty());
		} catch (ExecutionException e) {
			AppLogger.getLogger()
					.log(LogLevel.ERROR, errorFormat.formatted(e.getMessage()), e);
		}
	}

	private final com.lorlator.callback.LoadCallback createLoadCallback() {
		return new CachedTextLoadCallback(this);
	}

	private final com.lorlator.callback.ErrorCallback createErrorCallback() {
		return new CachedTextErrorCallback(this);
	}

	// Accessors used by the task and callback classes of this package.

	static char separatorOf(final CachedTextLoader loader) {
		return loader.separator;
	}

	static String bundleNameOf(final CachedTextLoader loader) {
		return loader.bundleName;
	}

	static com.lorlator.callback.LoadCallback loadCallbackOf(final CachedTextLoader loader) {
		return loader.createLoadCallback();
	}

	static com.lorlator.callback.ErrorCallback errorCallbackOf(final CachedTextLoader loader) {
		return loader.createErrorCallback();
	}

	static Locale localeOf(final CachedTextLoader loader) {
		return loader.locale;
	}

	static com.lorlator.appl.article.ArticleSettings settingsOf(final CachedTextLoader loader) {
		return loader.settings;
	}

	static com.lorlator.core.ContextManager contextOf(final CachedTextLoader loader) {
		return loader.context;
	}

	static String markerOf(final CachedTextLoader loader) {
		return loader.marker;
	}

	static int positionOf(final CachedTextLoader loader) {
		return loader.position;
	}

	static int countOf(final CachedTextLoader loader) {
		return loader.count;
	}

	static int incrementCount(final CachedTextLoader loader) {
		// Post-increment returns the count before adding one, so the first call yields 0 and
		// leaves count at 1; past Integer.MAX_VALUE it wraps to a negative value.
		return loader.count++;
	}

	static int setPosition(final CachedTextLoader loader, final int position) {
		loader.position = position;
		// Returns the value just stored, not the previous position.
		return position;
	}

}
