/*
 * Checks that AiccSupplier loads the runtime session row whose id the course entry holds, given a
 * null second argument and a plain connection.
 */
package com.lorlator.tx.course.learningspace;

import static org.junit.Assert.assertEquals;

import com.lorlator.appl.course.CourseEntry;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.Test;

public class AiccSupplierTest {

  @Test
  public void loadsTheSessionOfTheCourseRecord() throws Exception {
    try (Connection cnx = DriverManager.getConnection("jdbc:h2:mem:aiccsupplier"); Statement st = cnx.createStatement()) {
      st.execute("CREATE TABLE aicc_runtime_session (session_id VARCHAR(100) PRIMARY KEY, course_id VARCHAR(100),"
          + " content_id VARCHAR(100), user_id VARCHAR(100), started_at TIMESTAMP, closed BOOLEAN DEFAULT FALSE)");
      // There are two sessions, so returning 'a2' shows the lookup used the course's session id
      // and not simply the first row.
      st.execute("INSERT INTO aicc_runtime_session (session_id, course_id) VALUES ('a1', 'c1'), ('a2', 'c2')");
      CourseEntry course = new CourseEntry();
      course.setAiccSessionId("a2");

      assertEquals("a2", new AiccSupplier(course, null, cnx).get().getSessionId());
    }
  }
}
