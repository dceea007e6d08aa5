/*
 * Maps the application's log levels onto java.util.logging levels and writes to the logger named
 * PACKAGE_NAME. The single-level helpers (error, warning, info, debug, trace) each go through
 * log(level, message, throwable), which hands over to logAndDispatch with no error code. The
 * contextual log overload does the same but with an error code and the context's description
 * attached. logDetailed instead writes straight to the logger with the caller's class and method
 * name.
 */
package com.lorlator.util.log;

import com.lorlator.context.LogContext;

import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The application's logger ({@link AppLogger#getInstance()}): writes through java.util.logging under the
 * logger package's name.
 */
public class SessionTokenProvider extends AppLogger {

  private final Logger out = Logger.getLogger(PACKAGE_NAME);

  /**
   * ERROR maps to SEVERE, WARNING to WARNING, INFO to INFO and DEBUG to FINE; TRACE falls to the
   * default and becomes FINEST.
   */
  private static Level toLevel(LogLevel logLevel) {
    switch (logLevel) {
      case ERROR:
        return Level.SEVERE;
      case WARNING:
        return Level.WARNING;
      case INFO:
        return Level.INFO;
      case DEBUG:
        return Level.FINE;
      default:
        return Level.FINEST;
    }
  }

  /**
   * Answers whether the underlying logger would record a message at the mapped level, so DEBUG is
   * enabled only when FINE passes the logger's level.
   */
  public boolean isLoggable(LogLevel logLevel) {
    return out.isLoggable(toLevel(logLevel));
  }

  public boolean isDebugEnabled() {
    return isLoggable(LogLevel.DEBUG);
  }

  @Override
  protected void logp0(LogLevel logLevel, String formattedMessage, String message, Throwable throwable) {
    // A null formatted message leaves the plain message alone; otherwise the two are joined by a
    // space, so "E12" and "load failed" give "E12 load failed".
    out.log(toLevel(logLevel), formattedMessage == null ? message : formattedMessage + " " + message, throwable);
  }

  /** Logs the message at debug level; it is made only where debug messages are logged. */
  public void log(java.util.function.Supplier<String> message) {
    // The supplier is called only when FINE messages would be recorded, so building a costly
    // message is skipped otherwise.
    if (isLoggable(LogLevel.DEBUG)) {
      log(LogLevel.DEBUG, message.get());
    }
  }

  @Override
  public void log(LogLevel logLevel, String message) {
    log(logLevel, message, (Throwable) null);
  }

  @Override
  public void log(LogLevel logLevel, String message, Throwable throwable) {
    logAndDispatch(logLevel, null, message, throwable);
  }

  public void logException(String message, Throwable throwable) {
    log(LogLevel.ERROR, message, throwable);
  }

  @Override
  public void error(String message) {
    log(LogLevel.ERROR, message);
  }

  @Override
  public void error(String message, Throwable throwable) {
    log(LogLevel.ERROR, message, throwable);
  }

  @Override
  public void debug(String message) {
    log(LogLevel.DEBUG, message);
  }

  @Override
  public void info(String message) {
    log(LogLevel.INFO, message);
  }

  @Override
  public void warning(String message) {
    log(LogLevel.WARNING, message);
  }

  @Override
  public void trace(String message) {
    log(LogLevel.TRACE, message);
  }

  @Override
  public void autoenrollTrace(String message) {
    // Messages from this call are logged at trace level, which maps to FINEST.
    trace(message);
  }

  @Override
  public void log(LogLevel logLevel, String errorCode, Throwable throwable, LogContext logContext,
      Connection connection, String errorMessage) {
    // Unlike the simpler overloads, this one passes the error code on, and the message carries the
    // context's description when a context is given.
    logAndDispatch(logLevel, errorCode, withContext(errorMessage, logContext), throwable);
  }

  @Override
  protected void logDetailed(LogLevel logLevel, String callerClassName, String methodName, Throwable throwable,
      LogContext logContext, Connection connection, String errorMessage) {
    // logp records the given caller class and method instead of letting the logger infer them, and
    // bypasses logAndDispatch.
    out.logp(toLevel(logLevel), callerClassName, methodName, withContext(errorMessage, logContext), throwable);
  }

  private static String withContext(String message, LogContext logContext) {
    // With a context, the description is appended in brackets, so "save failed" and a description
    // "u1" give "save failed [u1]"; a null context leaves the message as it is.
    return logContext == null ? message : message + " [" + logContext.describe() + "]";
  }
}
