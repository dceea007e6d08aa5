package com.lorlator.clock;

/**
 * Which way a hierarchy is walked.
 */
public enum Direction {
  DESCENDANT,
  ASCENDANT
}
