package com.lorlator.storage;

import java.io.File;

/**
 * A stored file: the path it is served under, and the local file.
 */
public class StoredFile {

  private final String resourcePath;
  private final File file;

  public StoredFile(String resourcePath, File file) {
    this.resourcePath = resourcePath;
    this.file = file;
  }

  public String getResourcePath() {
    return resourcePath;
  }

  public File getFile() {
    return file;
  }

  public String getFileName() {
    return file.getName();
  }
}
