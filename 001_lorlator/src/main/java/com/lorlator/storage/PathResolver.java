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

  /** The repository of the content resources. */
  PathResolver REPOSITORY = new Area("repository");

  /** The style sheets deployed for the content. */
  PathResolver STYLES = new Area("styles");

  /** The files attached to forum posts. */
  PathResolver FORUM = new Area("forum");

  /** The stored path (relative to the data folder) of the file or folder of the area. */
  default String resolve(Info info, String path) {
    return getLocalPath(info, "", path);
  }

  /** The stored path (relative to the data folder) of the file or folder under the area's folder. */
  default String resolveIn(Info info, String folder, String path) {
    return getLocalPath(info, folder, path);
  }

  /** The same as {@link #resolveIn(Info, String, String)}. */
  default String resolve(Info info, String folder, String path) {
    return resolveIn(info, folder, path);
  }

  /** Where the file of the area is served from, or else its stored path. */
  default String resolve(Info info, String path, boolean served) {
    return served ? getResourcePath(info, "", path) : resolve(info, path);
  }

  /** An area of stored files: a folder of the data folder, served under the resource URL. */
  final class Area implements PathResolver {

    private final String folder;

    Area(String folder) {
      this.folder = folder;
    }

    private String join(String relStoredPath, String fileName) {
      StringBuilder path = new StringBuilder(folder);
      for (String part : new String[] { relStoredPath, fileName }) {
        if (part != null && !part.isEmpty()) {
          path.append('/').append(part);
        }
      }
      return path.toString();
    }

    @Override
    public String getResourcePath(Info info, String relStoredPath, String fileName) {
      return info.lookup(join(relStoredPath, fileName));
    }

    @Override
    public String getLocalPath(Info info, String relStoredPath, String fileName) {
      return join(relStoredPath, fileName);
    }
  }
}
