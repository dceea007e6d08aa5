package com.lorlator.util.files;

import java.io.IOException;
import java.io.InputStream;

/** A set of files, such as an uploaded archive, read by path. */
public interface FileSource
{
  /** Hands the path of every file of the source to the visitor. */
  void accept(FileVisitor visitor) throws IOException;

  /** Opens the file at the given path. */
  InputStream open(String path) throws IOException;
}
