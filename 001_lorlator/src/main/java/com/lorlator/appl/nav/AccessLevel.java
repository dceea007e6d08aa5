package com.lorlator.appl.nav;

/**
 * How a navigation item is offered: always disabled, shown depending on the user, or hidden.
 */
public enum AccessLevel {
  ALWAYS_DISABLED,
  DYNAMIC,
  HIDDEN
}
