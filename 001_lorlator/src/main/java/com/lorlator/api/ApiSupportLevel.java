package com.lorlator.api;

/**
 * How far an API report is supported.
 */
public enum ApiSupportLevel {
  SUPPORTED
}
