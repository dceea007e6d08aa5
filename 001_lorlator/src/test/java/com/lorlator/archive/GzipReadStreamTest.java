/*
 * Checks that Archive.openGzipStream yields valid gzip data that decompresses back to the
 * archive's bytes.
 */
package com.lorlator.archive;

import static org.junit.Assert.assertArrayEquals;

import com.google.common.io.ByteSource;
import com.google.common.io.ByteStreams;

import java.io.InputStream;
import java.util.Random;
import java.util.zip.GZIPInputStream;

import org.junit.Test;

public class GzipReadStreamTest {

  @Test
  public void readsTheContentGzippedAcrossManyChunks() throws Exception {
    final byte[] content = new byte[100000];
    // The fixed seed gives the same bytes on every run, and random data hardly compresses, so the
    // gzip stream is about as long as its input.
    new Random(7).nextBytes(content);
    try (InputStream gz = new Archive(ByteSource.wrap(content)).openGzipStream()) {
      assertArrayEquals(content, ByteStreams.toByteArray(new GZIPInputStream(gz)));
    }
  }
}
