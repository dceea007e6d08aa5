package com.lorlator.aicc.imports.course.archive;

/** Thrown when the files of an AICC package cannot be read or zipped. */
public final class PackageZipException extends Exception
{
  private static final long serialVersionUID = 1L;

  public PackageZipException(Throwable cause)
  {
    super(cause);
  }
}
