package com.lorlator.appl.transcript;

import com.lorlator.appl.course.CourseStatus;

import java.sql.Timestamp;

/** A row of a user's transcript: the learning object, its course and session codes, status, dates and title. */
public class Transcript {

	private final String learningId;
	private final String code;
	private final Course course;
	private final Session session;
	public final CourseStatus status;
	private final DateRange dateRange;
	private final Timestamp registrationDate;
	private String title;

	public Transcript(String learningId, String code, String courseCode, String sessionCode, CourseStatus status,
			Timestamp startDate, Timestamp endDate, Timestamp registrationDate, String title) {
		this.learningId = learningId;
		this.code = code;
		this.course = new Course(courseCode);
		this.session = new Session(sessionCode);
		this.status = status;
		this.dateRange = new DateRange(startDate, endDate);
		this.registrationDate = registrationDate;
		this.title = title;
	}

	public String getLearningId() {
		return learningId;
	}

	/** The code of the user's record of the course. */
	public String getCode() {
		return code;
	}

	public Course getCourse() {
		return course;
	}

	public Session getSession() {
		return session;
	}

	public DateRange getDateRange() {
		return dateRange;
	}

	/** The key rows sort by: the registration date (yyyy-MM-dd HH:mm:ss.f), empty where there is none. */
	public String getSortKey() {
		return registrationDate == null ? "" : registrationDate.toString();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** The course of a row. */
	public static final class Course {

		private final String courseCode;

		Course(String courseCode) {
			this.courseCode = courseCode;
		}

		public String getCourseCode() {
			return courseCode;
		}
	}

	/** The session of a row. */
	public static final class Session {

		private final String sessionCode;

		Session(String sessionCode) {
			this.sessionCode = sessionCode;
		}

		public String getSessionCode() {
			return sessionCode;
		}
	}

	/** The dates of a row; an open end matches any date. */
	public static final class DateRange {

		private final Timestamp start;
		private final Timestamp end;

		DateRange(Timestamp start, Timestamp end) {
			this.start = start;
			this.end = end;
		}

		/** Whether the row lasts until the date or later, i.e. does not end before it. */
		public boolean matchesStartDate(Timestamp date) {
			return end == null || !end.before(date);
		}

		/** Whether the row starts on the date or earlier, i.e. does not start after it. */
		public boolean matchesEndDate(Timestamp date) {
			return start == null || !start.after(date);
		}
	}
}
