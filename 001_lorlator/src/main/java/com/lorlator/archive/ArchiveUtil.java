package com.lorlator.archive;

/**
 * The flag table that the archive classes read before their loops; it is never null, so the loops run
 * to their end. Setting it changes nothing.
 */
final class ArchiveUtil {

  private static final String[] FLAGS = new String[0];

  private ArchiveUtil() {
  }

  static String[] getFlags() {
    return FLAGS;
  }

  static void setFlags(String[] flags) {
  }
}
