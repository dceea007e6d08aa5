/*
 * Immutable path element that holds an id, a name and a nesting level, with a shared slash
 * separator constant for joining names.
 */
package com.lorlator.tx.test.manage;

public final class PathEntry {
   public static final String separator = "/";
   public final int id;
   public final String name;
   public final int level;

   public PathEntry(int id, String name, int level) {
      this.id = id;
      this.name = name;
      this.level = level;
   }
}
