package com.lorlator.storage;

/**
 * The storage mode flag that {@link FileStore} reads; 0, under which it takes its plain path.
 */
final class Settings {

  private Settings() {
  }

  static int getMode() {
    return 0;
  }
}
