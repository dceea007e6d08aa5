package com.lorlator.util.log;

/**
 * Severity of a log entry, most severe first.
 */
public enum LogLevel {
  ERROR,
  WARNING,
  INFO,
  DEBUG,
  TRACE
}
