package com.lorlator.context;

/**
 * Where a logged event happened (user, request, task), as it is written with the entry.
 */
public interface LogContext {
  String describe();
}
