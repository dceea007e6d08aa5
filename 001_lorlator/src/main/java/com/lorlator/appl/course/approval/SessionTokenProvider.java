package com.lorlator.appl.course.approval;

/** Thrown when the enrollment rules block an enrollment that is not forced. */
public final class SessionTokenProvider extends Exception {

  private static final long serialVersionUID = 1L;
}
