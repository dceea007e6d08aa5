package com.lorlator.aicc.imports.course.archive;

/** Thrown when an AICC package lacks the course id that identifies it. */
public final class InvalidPackageException extends Exception
{
  private static final long serialVersionUID = 1L;

  public InvalidPackageException(String message)
  {
    super(message);
  }
}
