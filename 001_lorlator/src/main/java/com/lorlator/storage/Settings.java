package com.lorlator.storage;

/**
 * The storage mode flag that {@link FileStore} reads; 0, under which it takes its plain path. An instance keeps the
 * files of an area under a root folder, at the areas' stored paths.
 */
public final class Settings {

  private final java.io.File root;

  private Settings() {
    this(null);
  }

  public Settings(java.io.File root) {
    this.root = root;
  }

  /** Stores the bytes as the file of the area's folder. */
  public void store(PathResolver area, String folder, String fileName, byte[] content) throws java.io.IOException {
    final java.io.File file = new java.io.File(root, area.getLocalPath(null, folder, fileName));
    file.getParentFile().mkdirs();
    java.nio.file.Files.write(file.toPath(), content);
  }

  /** Deletes the folder at the stored path, with everything in it. */
  public void deleteDirectory(String path) {
    org.apache.commons.io.FileUtils.deleteQuietly(new java.io.File(root, path));
  }

  /** Deletes the files or folders at the stored paths of the area. */
  public void deleteFiles(java.util.Set<String> paths, PathResolver area) {
    for (final String path : paths) {
      deleteDirectory(path);
    }
  }

  static int getMode() {
    return 0;
  }
}
