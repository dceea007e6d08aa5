package com.lorlator.util.tracking;

import java.util.Locale;

/**
 * The type of source a request came from: a transaction, an OPML session, or none that is tracked.
 */
public enum MdcKey {
  TX,
  OPML,
  UNTRACKED;

  public final String displayKey = name().toLowerCase(Locale.ROOT);
}
