/*
 * Counts transcript records per course status for status charts. countForYear fetches a client's
 * transcripts around a calendar year, resolves each record's time zone and hands the records to
 * countByCourse. countByCourse maps each record to its status, picks a date for it via timestampOf
 * and tallies the records whose date falls inside the range. countByGroup splits records by group
 * id and runs the same count for each group, and sumCounts totals any resulting map.
 */
package com.lorlator.appl.courselist;

import com.google.common.collect.Lists;
import com.lorlator.appl.nav.ChargeIndex;
import com.lorlator.appl.transcript.TranscriptDates;
import com.lorlator.appl.transcript.TranscriptRecord2;
import com.lorlator.appl.transcript.TranscriptTimeZones;
import com.lorlator.chart.status.CourseStatus;
import com.lorlator.dao.course.CourseRepository;
import com.lorlator.transcript.CoursesStatusChartData;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.EKPDate;
import com.lorlator.util.Range;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class StatusChartCounts {
  /**
   * Adds up all the tallies in the map. An empty map gives 0, and a null value would fail when it
   * is unboxed.
   */
  public static int sumCounts(Map<CourseStatus, Integer> counts) {
    int count = 0;
    for (int i : counts.values()) {
      count += i;
    }
    return count;
  }

  /**
   * Returns null when either the status or the record is missing. The record's time zone key is
   * looked up in timeZones, and the status then picks which of the registration, completion, start
   * or end date it returns.
   */
  public static Timestamp timestampOf(CourseStatus course, TranscriptRecord2 rec, Map<String, TimeZone> timeZones, TimeZone systemTimeZone) {
    if ((course != null) && (rec != null)) {
      TimeZone chargeZone = timeZones.get(rec.getTimeZoneKey());
      TranscriptDates bridge = new TranscriptDates(rec, chargeZone, systemTimeZone);
      return course.getDate(bridge.getRegistrationDate(), bridge.getCompletionDate(), bridge.getStartDate(), bridge.getEndDate());
    }
    return null;
  }

  public static Map<CourseStatus, Integer> countByCourse(CourseStatus[] courses, Collection<TranscriptRecord2> trs, Range<Timestamp> range, Map<String, TimeZone> timeZones, TimeZone systemTimeZone) {
    // The linked map keeps the statuses in array order. Each status starts at 0, so statuses with
    // no matching records still appear. Null or empty inputs return an empty map.
    Map counts = new LinkedHashMap();
    Map courseIndex = new HashMap();
    if ((courses != null) && (courses.length > 0) && (trs != null) && (range != null)) {
      for (CourseStatus course : courses) {
        counts.put(course, Integer.valueOf(0));
        // If two statuses share a code, the later one replaces the earlier in the index, so the
        // earlier status stays at 0.
        courseIndex.put(course.getCode(), course);
      }
      for (TranscriptRecord2 rec : trs) {
        // Records with no status, an unknown status code, no date or a date outside the range are
        // skipped. For example, statuses A and B with three A records, one of them dated inside
        // the range, give {A=1, B=0}.
        if (rec.getStatus() != null) {
          CourseStatus course = (CourseStatus)courseIndex.get(rec.getCourseStatusCode());
          if (course != null) {
            Timestamp t = timestampOf(course, rec, timeZones, systemTimeZone);
            if ((t != null) && (range.contains(t))) {
              counts.put(course, Integer.valueOf(((Integer)counts.get(course)).intValue() + 1));
            }
          }
        }
      }
    }
    return counts;
  }

  public static Map<String, Map<CourseStatus, Integer>> countByGroup(CourseStatus[] courses, Collection<TranscriptRecord2> trs, Range<Timestamp> range, Map<String, TimeZone> timeZones, TimeZone systemTimeZone) {
    // A group appears in the result only if it has records, and the outer map is unordered. A null
    // group id becomes its own key, and trs must not be null.
    Map result = new HashMap();
    Map records = new HashMap();
    for (TranscriptRecord2 rec : trs) {
      String group = rec.getGroupId();
      Collection groupRecords = (Collection)records.get(group);
      if (groupRecords == null) {
        groupRecords = new ArrayList();
        records.put(group, groupRecords);
      }
      groupRecords.add(rec);
    }
    for (Map.Entry entry : (Set<Map.Entry>) records.entrySet()) {
      result.put(entry.getKey(), countByCourse(courses, (Collection)entry.getValue(), range, timeZones, systemTimeZone));
    }
    return result;
  }

  public static Map<CourseStatus, Integer> countForYear(Connection con, CalendarFactory calendarFactory, TimeZone systemTimeZone, int year, String clientId) {
    CourseStatus[] courses = CoursesStatusChartData.getInstance().getStatuses();
    Timestamp yearStart = EKPDate.getFromYear(year, calendarFactory);
    Timestamp nextYear = EKPDate.getFromYear(year + 1, calendarFactory);
    // The count range runs from the start of the year to the start of the next year. The search
    // range adds one day at each end, so records whose time-zone-adjusted dates land inside the
    // year are still fetched; countByCourse then applies the exact range.
    Range range = new Range(yearStart, nextYear);
    Range searchRange = new Range(shiftTimestamp(calendarFactory, (Timestamp)range.start.orNull(), -1), shiftTimestamp(calendarFactory, (Timestamp)range.end.orNull(), 1));

    CourseRepository repo = new CourseRepository(con);
    List trs = repo.findTranscripts(Lists.newArrayList(new String[] { clientId }), searchRange, true);
    Map timeZones = TranscriptTimeZones.forTranscripts(new ChargeIndex(con), trs);

    return countByCourse(courses, trs, range, timeZones, systemTimeZone);
  }

  /**
   * Moves a timestamp by whole days using the calendar factory; t must not be null.
   */
  private static Timestamp shiftTimestamp(CalendarFactory calendarFactory, Timestamp t, int offset) {
    return EKPDate.adjustTimestampByDays(calendarFactory, t.getTime(), offset);
  }
}
