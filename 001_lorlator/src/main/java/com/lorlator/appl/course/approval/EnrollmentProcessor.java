package com.lorlator.appl.course.approval;

import com.google.common.collect.ImmutableMap;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.appl.course.CourseActionContext;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.config.system.Config;
import com.lorlator.core.ContextManager;
import com.lorlator.util.CalendarFactory;

import java.sql.Connection;
import java.sql.Timestamp;

/** Enrolls the user of a course action: writes the user's transcript record of the item. */
final class EnrollmentProcessor {

  private EnrollmentProcessor() {
  }

  /**
   * Writes the user's active transcript record of the item (the chosen term, or the course), signed under the
   * signature's id; a waitlisted enrollment is recorded as such.
   */
  static void process(ContextManager app, Connection connection, CourseActionContext course, String localeCode, NameFormat nameFormat, CalendarFactory calendarFactory, Config config, ImmutableMap<String, String> options, boolean waitlisted, AssignmentIdHelper signature, String itemId, boolean sendNotification)
  {
    QueryRunner.executeUpdate("transcript.enroll", connection,
        "INSERT INTO TRANSCRIPT (ENROLLMENT_ID, USER_ID, COURSE_ID, SESSION_ID, STATUS, SOURCE, ENROLLMENT_CODE, REGISTRATION_DATE, ACTIVE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
        new StringParam(signature.getId()), new StringParam(course.getUserId()), new StringParam(course.getCourseId()), new StringParam(itemId),
        new StringParam((waitlisted ? CourseStatus.WAITLISTED : CourseStatus.NOT_STARTED).name()),
        new StringParam(course.getSource() == null ? null : course.getSource().name()), new StringParam(course.getCourseCode()),
        new TimestampParam(new Timestamp(System.currentTimeMillis())), new StringParam("Y"));
  }
}
