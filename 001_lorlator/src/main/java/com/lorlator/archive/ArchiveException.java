package com.lorlator.archive;

import java.util.Collections;
import java.util.List;

/**
 * An archive could not be imported.
 */
public class ArchiveException extends Exception {

  private static final long serialVersionUID = 1L;

  /** What could not be read. */
  public final List<String> errors;

  public ArchiveException(String message, Throwable cause) {
    super(message, cause);
    this.errors = message == null ? Collections.<String>emptyList() : Collections.singletonList(message);
  }
}
