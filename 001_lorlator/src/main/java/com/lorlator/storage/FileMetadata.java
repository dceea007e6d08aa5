package com.lorlator.storage;

/**
 * What a store knows about a stored file.
 */
public class FileMetadata {

  public final long size;
  public final long lastModified;
  public final String etag;

  public FileMetadata(long size, long lastModified, String etag) {
    this.size = size;
    this.lastModified = lastModified;
    this.etag = etag;
  }
}
