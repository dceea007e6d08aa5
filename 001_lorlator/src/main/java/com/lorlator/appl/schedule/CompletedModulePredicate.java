package com.lorlator.appl.schedule;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import com.google.common.collect.Ordering;
import com.lorlator.appl.nav.EnrollmentStatus;
import com.lorlator.util.AttributeValueInfo;

/** A booking made by a session event of a course: the course, term and event, its instructors and resources. */
public class CompletedModulePredicate extends ScheduleEvent {

	/** Orders bookings by start, then by course, term and event. */
	public static final Ordering<CompletedModulePredicate> ORDERING = Ordering.natural().nullsFirst().onResultOf(ScheduleEvent.START_TIME)
			.compound(Ordering.natural().nullsFirst().onResultOf(CompletedModulePredicate::getCourseId))
			.compound(Ordering.natural().nullsFirst().onResultOf(CompletedModulePredicate::getSessionId))
			.compound(Ordering.natural().nullsFirst().onResultOf(CompletedModulePredicate::getEventId));

	private final BookingKind kind;

	private final String courseId;

	private final String eventId;

	private final String courseTitle;

	private final String sessionName;

	private final String eventName;

	private final List<String> instructorNames;

	private final Map<AttributeValueInfo, Integer> attributes;

	private final EnrollmentStatus status;

	private boolean editable;

	private boolean sessionEditable;

	public CompletedModulePredicate(BookingKind kind, String courseId, String sessionId, String eventId, String courseTitle,
			String sessionName, String eventName, List<String> instructorNames, Timestamp start, Timestamp end,
			Map<AttributeValueInfo, Integer> attributes, EnrollmentStatus status) {
		super(sessionId, eventName, start, end, true, false);
		this.kind = kind;
		this.courseId = courseId;
		this.eventId = eventId;
		this.courseTitle = courseTitle;
		this.sessionName = sessionName;
		this.eventName = eventName;
		this.instructorNames = instructorNames;
		this.attributes = attributes;
		this.status = status;
	}

	public BookingKind getKind() {
		return kind;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getEventId() {
		return eventId;
	}

	public String getCourseTitle() {
		return courseTitle;
	}

	public String getSessionName() {
		return sessionName;
	}

	public String getEventName() {
		return eventName;
	}

	public List<String> getInstructorNames() {
		return instructorNames;
	}

	/** The training resources (name and attribute value) that the event books, with the units of each. */
	public Map<AttributeValueInfo, Integer> getAttributes() {
		return attributes;
	}

	public EnrollmentStatus getStatus() {
		return status;
	}

	/** Whether the user may change the course's session. */
	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/** Whether the user may change the session as a session editor. */
	public boolean isSessionEditable() {
		return sessionEditable;
	}

	public void setSessionEditable(boolean sessionEditable) {
		this.sessionEditable = sessionEditable;
	}
}
