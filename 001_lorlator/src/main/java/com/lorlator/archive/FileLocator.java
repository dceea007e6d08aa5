package com.lorlator.archive;

import java.io.File;

/**
 * Finds where a stored file lies.
 */
public interface FileLocator {
  File locate(String folder, String fileName, boolean secureStorage);

  File locateCache(String folder, String fileName, boolean secureStorage);
}
