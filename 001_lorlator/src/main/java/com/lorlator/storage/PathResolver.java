package com.lorlator.storage;

import com.lorlator.core.Info;

/**
 * Where one area of stored files lies: the path under which a file is served, and the local path it is
 * kept at.
 */
public interface PathResolver {

  /** The path under which the file is served. */
  String getResourcePath(Info info, String relStoredPath, String fileName);

  /** The local path of the file; an empty file name gives the folder. */
  String getLocalPath(Info info, String relStoredPath, String fileName);
}
