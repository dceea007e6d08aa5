/*
 * Pairs a file source with one path, so that the file can be opened later on demand. Nothing is
 * read until open is called.
 */
package com.lorlator.util.source;

import com.lorlator.util.files.FileSource;

import java.io.IOException;
import java.io.InputStream;

/** One file of a {@link FileSource}. */
public final class SourceEntry
{
  private final FileSource source;

  private final String path;

  private SourceEntry(FileSource source, String path)
  {
    this.source = source;
    this.path = path;
  }

  public static SourceEntry of(FileSource source, String path)
  {
    return new SourceEntry(source, path);
  }

  public String getPath()
  {
    return path;
  }

  /**
   * Asks the source for the stored path on each call; any IOException from the source passes
   * through unchanged.
   */
  public InputStream open() throws IOException
  {
    return source.open(path);
  }
}
