/*
 * Defines the base of a logger. The final log overloads join an error code with a message id and
 * route the call through logAndDispatch, which first notifies the handler bound to the calling
 * thread and then passes the same values to the subclass's logp0. Static setters and getters hold
 * process-wide settings for log directory, application name, version and id. Several static
 * accessors return one shared SessionTokenProvider, and the optional variants return it only when
 * it reports the given level as loggable.
 */
package com.lorlator.util.log;

import com.lorlator.context.LogContext;
import java.sql.Connection;
import java.util.Optional;

/*
 * Model abstract class for logging
 */
public abstract class AppLogger {
	public static final String FIRST_TEXT;
	public static final String SECOND_TEXT;
	public static final String THIRD_TEXT;

	static {
		// Runs before the decoding loop; appId has no initializer of its own, so it stays null
		// until setAppId is called again.
		setAppId(null);
		// Decode the packed constants: the first entry is 22 chars long, each later entry is preceded by its length
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		// Length of the first segment only; each later length is read from the single char that
		// sits just after the previous segment.
		int segmentLength = 22;
		// Starts at -1 because the loop increments before each read, so the first segment begins
		// at 0 and each later one begins one past its length char.
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles with period 7 over char positions within a segment, and each
				// char is XORed with 131 XOR that mask.
				switch (index % 7) {
				case 0:
					mask = 216;
					break;
				case 1:
					mask = 77;
					break;
				case 2:
					mask = 215;
					break;
				case 3:
					mask = 153;
					break;
				case 4:
					mask = 84;
					break;
				case 5:
					mask = 40;
					break;
				default:
					mask = 199;
					break;
				}
				chars[index] = (char) (chars[index] ^ (131 ^ mask));
				index++;
			} while (index < chars.length);
			// Segments are stored in the order read, so the constants below take them as first,
			// second and third; intern makes equal strings share one instance.
			decoded[count++] = new String(chars).intern();
			if ((offset += segmentLength) < packedLength) {
				segmentLength = packed.charAt(offset);
			} else {
				break;
			}
		}
		THIRD_TEXT = decoded[2];
		SECOND_TEXT = decoded[1];
		FIRST_TEXT = decoded[0];
	}

	/**
	 * Computed once at class initialization from the runtime package of this class.
	 */
	static final String PACKAGE_NAME = AppLogger.class.getPackage().getName();

	/**
	 * These static settings are plain fields with no synchronization or volatile, so a value set
	 * on one thread has no visibility guarantee on another.
	 */
	private static String logDirectory = null;

	public static void setLogDirectory(String logDir) {
		logDirectory = logDir;
	}

	public static String getLogDirectory() {
		return logDirectory;
	}    

	// Thread-local handler notified of log calls made on the current thread
	private final ThreadLocal<LogHandler> contextHolder = new ThreadLocal<>();

	// Set handler for the current thread
	public void setHandler(LogHandler handler) {
		contextHolder.set(handler);
	}

	// Clear handler for the current thread
	public void clearHandler() {
		contextHolder.remove();
	}

	// Invoke handler if present
	private void dispatchToHandler(final LogLevel logLevel, String errorCode, String message, Throwable throwable) {
		// The holder is per logger instance and per thread, so a handler set on one thread is not
		// seen by others, and clearHandler must run on the thread that set it.
		LogHandler handler = contextHolder.get();
		if (handler != null) {
			handler.handle(logLevel, errorCode, message, throwable);
		}
	}

	// Wrap logging calls with handler dispatch
	public final void log(LogLevel logLevel, String errorCode, String errorMessageId, String message, Throwable throwable) {
		// Code and id are joined with no separator; for example, "E" and "42" give "E42", which
		// becomes the formattedMessage seen by the handler and logp0.
		String formattedMessage = errorCode + "" + errorMessageId;
		logAndDispatch(logLevel, formattedMessage, message, throwable);
	}

	// Dispatch to the handler, then write the log
	public final void logAndDispatch(LogLevel logLevel, String formattedMessage, String message, Throwable throwable) {
		// The handler runs before logp0, so it sees each call even if the subclass then drops it;
		// an exception thrown by the handler skips the write.
		dispatchToHandler(logLevel, formattedMessage, message, throwable);
		logp0(logLevel, formattedMessage, message, throwable);  // abstract
	}

	// Abstract method to be implemented by subclasses for writing logs
	protected abstract void logp0(LogLevel logLevel, String formattedMessage, String message, Throwable throwable);

	public abstract void log(LogLevel logLevel, String message);

	public abstract void log(LogLevel logLevel, String message, Throwable throwable);

	public final void log(LogLevel logLevel, String errorCode, String errorMessageId, String message) {
		String formattedMessage = errorCode + "" + errorMessageId;
		// Resolves to the final three-String overload below, not the abstract overload taking a
		// Throwable.
		log(logLevel, formattedMessage, message);
	}

	public final void log(LogLevel logLevel, String formattedMessage, String message) {
		// Passes a null throwable, so handlers and logp0 implementations must accept null there.
		logAndDispatch(logLevel, formattedMessage, message, null);
	}

	public abstract void error(String message);

	public abstract void error(String message, Throwable throwable);

	public abstract void debug(String message);

	public abstract void info(String message);

	public abstract void warning(String message);

	public abstract void trace(String message);

	public abstract void autoenrollTrace(String message);

        private static final SessionTokenProvider instance = new SessionTokenProvider();

	/**
	 * Every accessor below returns this same instance, created during class initialization.
	 */
	public static SessionTokenProvider getInstance() {
		return instance;
	}

	// Callers also name getInstance() get(), getLogger(), getDefault() and logger()
	public static SessionTokenProvider get() {
		return instance;
	}

	public static SessionTokenProvider getLogger() {
		return instance;
	}

	public static SessionTokenProvider getDefault() {
		return instance;
	}

	public static SessionTokenProvider logger() {
		return instance;
	}

	public static Optional<SessionTokenProvider> optionalInfo() {
		// The level is checked once at call time; a returned Optional is not rechecked if the
		// level changes later.
		if (instance.isLoggable(LogLevel.INFO)) {
			return Optional.of(instance);
		} else {
			return Optional.empty();
		}
	}

	public static Optional<SessionTokenProvider> optionalDebug() {
		if (instance.isLoggable(LogLevel.DEBUG)) {
			return Optional.of(instance);
		} else {
			return Optional.empty();
		}
	}

	public static Optional<SessionTokenProvider> optionalError() {
		if (instance.isLoggable(LogLevel.ERROR)) {
			return Optional.of(instance);
		} else {
			return Optional.empty();
		}
	}

	public static Optional<SessionTokenProvider> optionalTrace() {
		if (instance.isLoggable(LogLevel.TRACE)) {
			return Optional.of(instance);
		} else {
			return Optional.empty();
		}
	}

	private static String appName;

	public static void setAppName(String name) {
		appName = name;
	}

	public static String getAppName() {
		return appName;
	}    

	private static String appVersion;

	public static void setAppVersion(String version) {
		appVersion = version;
	}

	public static String getAppVersion() {
		return appVersion;
	}    

        private static String appId;

        public static void setAppId(String uniqueid) {
                appId = uniqueid;
        }



        public static String getAppId() {
                return appId;
        }

        /**
         * This overload carries a LogContext and a Connection and, being abstract, does not pass
         * through logAndDispatch in this class.
         */
        public abstract void log(LogLevel logLevel, String errorCode, Throwable throwable, LogContext logContext, Connection connection, String errorMessage);

	protected abstract void logDetailed(LogLevel logLevel, String callerClassName, String methodName, Throwable throwable, LogContext logContext, Connection connection, String errorMessage);
}
