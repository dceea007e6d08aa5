package com.lorlator.util.zip;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOCase;

/**
 * Walks the file entries of a zip archive and hands each one that an include pattern matches (every one when
 * there are none) and no exclude pattern matches to {@link #extractEntry}. Patterns use the wildcards ? and *.
 */
public abstract class ZipEntryProcessor {

  private final List<String> includes;
  private final List<String> excludes;
  private final boolean ignoreCase;

  protected ZipEntryProcessor(List<String> includes, List<String> excludes, boolean ignoreCase) {
    this.includes = includes == null ? Collections.<String>emptyList() : includes;
    this.excludes = excludes == null ? Collections.<String>emptyList() : excludes;
    this.ignoreCase = ignoreCase;
  }

  public abstract void extractEntry(ZipEntry entry, InputStream in) throws IOException;

  /** Reads the archive to its end. */
  public void process(InputStream archive) throws IOException {
    final ZipInputStream zip = new ZipInputStream(archive);
    for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
      if (!entry.isDirectory() && (includes.isEmpty() || matches(entry.getName(), includes))
          && !matches(entry.getName(), excludes)) {
        extractEntry(entry, zip);
      }
    }
  }

  private boolean matches(String name, List<String> patterns) {
    for (String pattern : patterns) {
      if (FilenameUtils.wildcardMatch(name, pattern, ignoreCase ? IOCase.INSENSITIVE : IOCase.SENSITIVE)) {
        return true;
      }
    }
    return false;
  }
}
