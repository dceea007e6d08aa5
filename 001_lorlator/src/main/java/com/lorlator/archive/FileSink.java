package com.lorlator.archive;

import java.io.File;
import java.io.IOException;

/**
 * The folder that imported files are written into.
 */
public class FileSink {

  private final File directory;

  public FileSink(File directory) {
    this.directory = directory;
  }

  /** The file at the relative path ('/'-separated) inside the folder, with its parent folders made. */
  File resolve(String relativePath) throws IOException {
    final File target = new File(directory, relativePath);
    if (!target.getCanonicalPath().startsWith(directory.getCanonicalPath() + File.separator)) {
      throw new IOException("Outside the destination: " + relativePath);
    }
    target.getParentFile().mkdirs();
    return target;
  }
}
