package com.lorlator.archive;

/**
 * An archive could not be imported.
 */
public class ArchiveException extends Exception {

  private static final long serialVersionUID = 1L;

  public ArchiveException(String message, Throwable cause) {
    super(message, cause);
  }
}
