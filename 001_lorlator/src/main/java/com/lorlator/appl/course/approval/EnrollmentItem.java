package com.lorlator.appl.course.approval;

/** An item of the catalog chosen with an enrollment: the key of its catalog entry and the detail given for it. */
public final class EnrollmentItem {
  public final String key;
  public final String detail;

  public EnrollmentItem(String key, String detail) {
    this.key = key;
    this.detail = detail;
  }
}
