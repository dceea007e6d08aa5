package com.lorlator.archive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A local folder that extracted files are written into.
 */
public class StorageFolder {

  private final File directory;

  public StorageFolder(File directory) {
    this.directory = directory;
  }

  /** The file at the relative path inside the folder. */
  Entry resolve(String relativePath) {
    return new Entry(new File(directory, relativePath));
  }

  /** A file of the folder. */
  static final class Entry {
    private final File file;

    Entry(File file) {
      this.file = file;
    }

    /** Opens the file for writing, making its parent folders. */
    OutputStream openOutputStream() throws IOException {
      file.getParentFile().mkdirs();
      return new FileOutputStream(file);
    }
  }
}
