package com.lorlator.util.result;

import java.util.List;

/**
 * The outcome of an archive import: the imported files (paths relative to the destination, '/'-separated)
 * and the file to start with, if one was found.
 */
public class ImportResult {

  private final List<String> files;
  private final String entryFile;

  public ImportResult(List<String> files, String entryFile) {
    this.files = files;
    this.entryFile = entryFile;
  }

  public List<String> getFiles() {
    return files;
  }

  /** The first imported file with a preferred extension; null if none has one. */
  public String getEntryFile() {
    return entryFile;
  }
}
