package com.lorlator.custom.competency.transfer;

import com.lorlator.export.spec.ExportSettings;

/**
 * Selects the course that a competency export works on, by its name.
 */
class CourseSelector extends ExportSettings {

  private final String courseName;

  CourseSelector(String courseName) {
    this.courseName = courseName;
  }
}
