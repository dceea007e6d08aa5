package com.lorlator.archive;

import java.io.File;

/**
 * Turns a path into a file; a relative path is taken from the working directory.
 */
final class FileResolver {

  private FileResolver() {
  }

  static File resolve(String path) {
    return new File(path).getAbsoluteFile();
  }
}
