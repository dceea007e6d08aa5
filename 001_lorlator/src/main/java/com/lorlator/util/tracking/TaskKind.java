package com.lorlator.util.tracking;

/**
 * Kinds of timed work that {@link RequestStatsCache} records; no kind is declared in this tree.
 */
public enum TaskKind {
  ;

  /** Message key of the kind's display name. */
  public final String displayNameKey;

  TaskKind(String displayNameKey) {
    this.displayNameKey = displayNameKey;
  }
}
