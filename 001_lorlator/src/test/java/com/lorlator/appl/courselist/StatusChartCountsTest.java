package com.lorlator.appl.courselist;

import static org.junit.Assert.assertEquals;

import com.lorlator.chart.status.CourseStatus;
import com.lorlator.util.CalendarFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;

public class StatusChartCountsTest {

  @Test
  public void yearCountsPlaceEachRecordByItsStatusDateInItsSessionZone() throws Exception {
    final TimeZone utc = TimeZone.getTimeZone("UTC");
    CalendarFactory calendars = new CalendarFactory() {
      @Override
      public Calendar get() {
        return Calendar.getInstance(utc);
      }
    };
    try (Connection con = DriverManager.getConnection("jdbc:h2:mem:chart");
        Statement st = con.createStatement()) {
      st.execute("CREATE TABLE TRANSCRIPT (CLIENT_ID VARCHAR(10), ACTIVE CHAR(1), STATUS VARCHAR(30), GROUP_ID VARCHAR(10),"
          + " TIME_ZONE_KEY VARCHAR(10), REGISTRATION_DATE TIMESTAMP, COMPLETION_DATE TIMESTAMP, START_DATE TIMESTAMP,"
          + " END_DATE TIMESTAMP)");
      st.execute("CREATE TABLE COURSE_SESSION (SESSION_ID VARCHAR(10), TIME_ZONE VARCHAR(40))");
      st.execute("INSERT INTO COURSE_SESSION VALUES ('east', 'GMT+02:00')");
      // completed late on new year's eve UTC, but already in 2024 where the session was held
      st.execute("INSERT INTO TRANSCRIPT VALUES ('c1', 'Y', 'COMPLETED', 'g1', 'east', NULL,"
          + " TIMESTAMP '2023-12-31 23:00:00', NULL, NULL)");
      st.execute("INSERT INTO TRANSCRIPT VALUES ('c1', 'Y', 'COMPLETED', 'g1', NULL, NULL,"
          + " TIMESTAMP '2023-12-31 23:00:00', NULL, NULL)");
      st.execute("INSERT INTO TRANSCRIPT VALUES ('c1', 'Y', 'NOT_STARTED', 'g2', NULL, TIMESTAMP '2024-05-01 10:00:00',"
          + " NULL, NULL, NULL)");
      st.execute("INSERT INTO TRANSCRIPT VALUES ('c1', 'Y', 'IN_PROCESS', 'g2', NULL, TIMESTAMP '2024-05-01 10:00:00',"
          + " NULL, TIMESTAMP '2025-01-02 10:00:00', NULL)");
      st.execute("INSERT INTO TRANSCRIPT VALUES ('c2', 'Y', 'NOT_STARTED', 'g2', NULL, TIMESTAMP '2024-05-01 10:00:00',"
          + " NULL, NULL, NULL)");

      TimeZone saved = TimeZone.getDefault();
      TimeZone.setDefault(utc);
      try {
        Map<CourseStatus, Integer> counts = StatusChartCounts.countForYear(con, calendars, utc, 2024, "c1");
        assertEquals(Integer.valueOf(1), counts.get(CourseStatus.COMPLETED));
        assertEquals(Integer.valueOf(1), counts.get(CourseStatus.NOT_STARTED));
        assertEquals(Integer.valueOf(0), counts.get(CourseStatus.IN_PROCESS));
        assertEquals(2, StatusChartCounts.sumCounts(counts));
      } finally {
        TimeZone.setDefault(saved);
      }
    }
  }
}
