package com.lorlator.archive;

import com.google.common.io.ByteSource;

import java.io.IOException;
import java.io.InputStream;

/**
 * Content to be archived, read gzip-compressed.
 */
public class Archive {

  final ByteSource byteSource;

  public Archive(ByteSource byteSource) {
    this.byteSource = byteSource;
  }

  /** The content, compressed as it is read. */
  public InputStream openGzipStream() throws IOException {
    return new GzipReadStream(this);
  }
}
