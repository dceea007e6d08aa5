package com.lorlator.util.files;

/** Is handed the path of each file that a {@link FileSource} holds. */
public interface FileVisitor
{
  void visit(String path);
}
