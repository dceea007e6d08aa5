package com.lorlator.api.descriptor;

/**
 * The category under which an API report is listed.
 */
public enum ReportCategory {
  LEARNING_MODULE_ACTIONS
}
