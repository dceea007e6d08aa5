package com.lorlator.appl.enrollment.model;

import com.lorlator.appl.access.AccessControl;
import com.lorlator.appl.course.CourseEntry;
import com.lorlator.appl.schedule.ScheduleHelper;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.tx.mail.MailContext;
import com.lorlator.util.FormElements;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

import org.apache.ecs.html.Form;

/**
 * What a learner's attendance calendar is shown for: the learner and the user who looks, the courses listed and
 * the course in focus, the year shown, the list and view settings, the mail dialog's e-mail, and the request's
 * page, bundle, time zone, connection and services.
 */
public class StudentRecord {

	public String recordId;
	public String studentId;
	public String targetUserId;
	public String title;
	public String command;
	public String formAction;
	public String pageState;
	public String listState;
	public String viewModeCode;
	public String program;
	/** The pattern of the script that moves the calendar: {0} the year, {1} the month, {2} whether to keep the list. */
	public String navigationPattern;
	public boolean allCourses;
	public boolean adminMode;
	public boolean applicationManager;
	public boolean fieldsHidden;
	public RecordSource recordSource = RecordSource.ASSIGNED;
	public Assignment user;
	public Assignment learner;
	public CourseEntry course;
	public final List<CourseEntry> courses = new ArrayList<CourseEntry>();
	public EnrollmentStatus enrollmentStatus;
	public Calendar currentCalendar;
	public Calendar startCalendar;
	public MailContext mailContext;
	public Map<String, String> mailSettings;
	public PageContext pageContext;
	public ResourceBundle bundle;
	public Locale locale;
	public TimeZone timeZone;
	public Connection connection;
	public ContextManager contextManager;
	public AccessControl accessControl;
	public UserSession userSession;
	public ScheduleHelper scheduleHelper;

	public String getRecordId() {
		return recordId;
	}

	public String getStudentId() {
		return studentId;
	}

	public String getTargetUserId() {
		return targetUserId;
	}

	public String getTitle() {
		return title;
	}

	public String getCommand() {
		return command;
	}

	public String getFormAction() {
		return formAction;
	}

	public String getPageState() {
		return pageState;
	}

	public String getListState() {
		return listState;
	}

	public String getViewModeCode() {
		return viewModeCode;
	}

	public String getProgram() {
		return program;
	}

	/** The script that moves the calendar to the month of the year. */
	public String getNavigationScript(int year, int month, boolean keepList) {
		return MessageFormat.format(navigationPattern, Integer.toString(year), Integer.toString(month),
				Boolean.toString(keepList));
	}

	public boolean isAllCourses() {
		return allCourses;
	}

	public boolean isAdminMode() {
		return adminMode;
	}

	public boolean isApplicationManager() {
		return applicationManager;
	}

	public boolean isFieldsHidden() {
		return fieldsHidden;
	}

	public RecordSource getRecordSource() {
		return recordSource;
	}

	/** The user who looks at the calendar. */
	public Assignment getUser() {
		return user;
	}

	/** The learner whose calendar it is. */
	public Assignment getLearner() {
		return learner;
	}

	public CourseEntry getCourse() {
		return course;
	}

	/** The listed course with the id; null where none is listed. */
	public CourseEntry findCourse(String courseId) {
		for (CourseEntry entry : courses) {
			if (courseId.equals(entry.getId())) {
				return entry;
			}
		}
		return null;
	}

	public EnrollmentStatus getEnrollmentStatus() {
		return enrollmentStatus;
	}

	public Calendar getCurrentCalendar() {
		return currentCalendar;
	}

	public Calendar getStartCalendar() {
		return startCalendar;
	}

	public MailContext getMailContext() {
		return mailContext;
	}

	public Map<String, String> getMailSettings() {
		return mailSettings;
	}

	public PageContext getPageContext() {
		return pageContext;
	}

	public ResourceBundle getBundle() {
		return bundle;
	}

	public Locale getLocale() {
		return locale;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	/** The connection that the calendar reads with. */
	public Connection getConnection() {
		return connection;
	}

	public ContextManager getSystemContext() {
		return contextManager;
	}

	public AccessControl getSecurityContext() {
		return accessControl;
	}

	public UserSession getUserDirectory() {
		return userSession;
	}

	public ScheduleHelper getScheduleHelper() {
		return scheduleHelper;
	}

	/** Adds the request's value of the parameter to the form, as a hidden field. */
	public void addHiddenField(Form form, String name) {
		String value = pageContext.getStringParameterIgnoreCase(name);
		form.addElement(FormElements.hidden(name, value == null ? "" : value));
	}
}
