package com.lorlator.archive;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Extracts zip archives into a storage folder, optionally encrypting each file.
 */
public class ArchiveOwner {

  final StorageFolder storage;
  final boolean encrypted;

  public ArchiveOwner(StorageFolder storage, boolean encrypted) {
    this.storage = storage;
    this.encrypted = encrypted;
  }

  /** Extracts the archive's entries that the wildcard patterns select (see ZipEntryProcessor). */
  public void extract(InputStream archive, List<String> includes, List<String> excludes, boolean ignoreCase)
      throws IOException {
    new ZipExtractor(this, includes, excludes, ignoreCase).process(archive);
  }
}
