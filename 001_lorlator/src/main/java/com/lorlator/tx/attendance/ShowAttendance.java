/*
 * Loads the signed-in learner's active transcript rows in start-date order. It fills in each row's
 * title, code and item kind from a single batched course lookup, then passes the rows and a
 * learner record to the attendance view. learnerRecord sets the paging URL, the start of the
 * calendar window and the request's connection, locale and session. ShowAttendanceDetail builds
 * its record the same way, so both pages read the same year, month and viewMode parameters.
 */
package com.lorlator.tx.attendance;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.enrollment.model.EnrollmentStatus;
import com.lorlator.appl.enrollment.model.RecordEntry;
import com.lorlator.appl.enrollment.model.RecordSource;
import com.lorlator.appl.enrollment.model.StudentRecord;
import com.lorlator.appl.enrollment.model.ViewMode;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.schedule.ScheduleHelper;
import com.lorlator.appl.transcript.SectionGroup;
import com.lorlator.appl.user.Assignment;
import com.lorlator.clock.RowMapper;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.mail.MailContext;
import com.lorlator.view.attendance.AttendanceView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Shows the signed-in learner's attendance calendar: every course of the learner's transcript over the twelve
 * months from the year (and month) asked for, by default this year.
 */
@RequiredPermission(Permission.RECORDS_TRANSCRIPT)
public class ShowAttendance implements Transaction {

	/**
	 * Used both as the record's command and to build the URL that the calendar's month navigation
	 * reloads.
	 */
	private static final String TX_CODE = "ShowAttendance";

	@Override
	public void execute(final TransactionContext context) {
		final Assignment learner = context.assignment().get();
		final List<RecordEntry> entries = QueryRunner.queryList("ShowAttendance.entries", context.getConnection(),
				"SELECT ENROLLMENT_ID, COURSE_ID, STATUS, REGISTRATION_DATE, START_DATE, END_DATE FROM TRANSCRIPT"
						+ " WHERE USER_ID = ? AND ACTIVE = 'Y' ORDER BY START_DATE",
				(RowMapper<RecordEntry>) rs -> {
					final RecordEntry entry = new RecordEntry();
					entry.transcriptId = rs.getString(1);
					entry.courseId = rs.getString(2);
					// A null status column stays null. Any other value must exactly match a
					// CourseStatus constant name, or valueOf throws IllegalArgumentException and
					// the page fails.
					entry.status = rs.getString(3) == null ? null : CourseStatus.valueOf(rs.getString(3));
					entry.requestDate = rs.getTimestamp(4);
					entry.startDate = rs.getTimestamp(5);
					entry.enrollmentStatus = new EnrollmentStatus(entry.status, rs.getTimestamp(6));
					return entry;
				}, new StringParam(learner.getId()));
		// The course ids are gathered first so that all offerings come from one loadByIds call,
		// not one query per row.
		final List<String> courseIds = new ArrayList<String>();
		for (final RecordEntry entry : entries) {
			courseIds.add(entry.courseId);
		}
		final Map<String, CourseOffering> courses = CourseOffering.loadByIds(context.getConnection(), courseIds);
		for (final RecordEntry entry : entries) {
			final CourseOffering course = courses.get(entry.courseId);
			// A row whose course id has no loaded offering is still shown: the id takes the place
			// of both title and code. Its kind falls back to learningItem, as it does for a course
			// without a nav item.
			entry.title = course == null ? entry.courseId : course.getTitle();
			entry.code = course == null ? entry.courseId : course.getCode();
			entry.courseType = course == null || course.getNavItem() == null ? NavItem.learningItem : course.getNavItem();
		}

		final StudentRecord record = learnerRecord(context, learner);
		context.setView(new AttendanceView(record, entries)
				.setCourseSections(Collections.<String, List<SectionGroup>>emptyMap()));
	}

	/** The learner's record that the calendar and its course details are shown with. */
	static StudentRecord learnerRecord(final TransactionContext context, final Assignment learner) {
		final StudentRecord record = new StudentRecord();
		record.recordId = learner.getId();
		record.studentId = learner.getId();
		record.targetUserId = learner.getId();
		record.title = learner.getFullName();
		record.command = TX_CODE;
		record.formAction = context.getTransactionUrl(TX_CODE);
		// The pattern's {0} and {1} take a year and a month, so each calendar paging link reloads
		// this transaction for another window.
		record.navigationPattern = "javascript:location.href=''" + record.formAction + "?year={0}&month={1}''";
		record.viewModeCode = context.getStringParameter("viewMode");
		record.allCourses = true;
		record.recordSource = RecordSource.ALL;
		record.user = learner;
		record.learner = learner;
		record.currentCalendar = context.calendarFactory().get();
		record.startCalendar = context.calendarFactory().get();
		final boolean fromMonth = ViewMode.fromCode(record.viewModeCode) == ViewMode.FROM_CURRENT_MONTH;
		// clear() resets every field, time of day included, so after set the start is midnight on
		// the first of the chosen month.
		record.startCalendar.clear();
		// The year defaults to the current year. The month defaults to the current month under
		// FROM_CURRENT_MONTH and to January otherwise. With no parameters and any other view mode,
		// the start is January 1 of this year; month=5 gives June 1, since Calendar months count
		// from 0.
		record.startCalendar.set(context.getIntParameter("year", record.currentCalendar.get(Calendar.YEAR)),
				context.getIntParameter("month", fromMonth ? record.currentCalendar.get(Calendar.MONTH) : Calendar.JANUARY), 1);
		record.mailContext = new MailContext(learner.getEmail(), "", "");
		record.mailSettings = Collections.<String, String>emptyMap();
		record.pageContext = context;
		record.bundle = context.getBundle();
		record.locale = context.getLocale();
		record.timeZone = context.timeZone();
		record.connection = context.getConnection();
		record.contextManager = context.getContextManager();
		record.accessControl = context.getAccessControl();
		record.userSession = context.getUserSession();
		record.scheduleHelper = new ScheduleHelper();
		return record;
	}
}
