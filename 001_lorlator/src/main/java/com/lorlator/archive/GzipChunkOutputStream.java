package com.lorlator.archive;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The compressor of a {@link GzipReadStream}, writing into the stream's pending buffer.
 */
final class GzipChunkOutputStream extends GZIPOutputStream {

  final GzipReadStream owner;

  GzipChunkOutputStream(GzipReadStream owner, OutputStream out, int size) throws IOException {
    super(out, size);
    this.owner = owner;
  }
}
