package com.lorlator.util.log;

/**
 * Told of each log call made on the thread it is set for ({@link AppLogger#setHandler(LogHandler)}).
 */
public interface LogHandler {
  void handle(LogLevel logLevel, String errorCode, String message, Throwable throwable);
}
