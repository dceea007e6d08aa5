package com.lorlator.status;

/**
 * The outcome that a status report reflects.
 */
public enum Status {
  OK,
  ERROR
}
