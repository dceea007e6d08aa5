package com.lorlator.appl.schedule;

import com.lorlator.appl.ApplicationContext;
import com.lorlator.appl.CatalogLookup;
import com.lorlator.appl.course.CourseEntry;
import com.lorlator.appl.enrollment.model.EnrollmentStatus;
import com.lorlator.appl.transcript.TranscriptRecord2;
import com.lorlator.appl.user.Assignment;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Makes the lines of a learner's course schedule: the course, its offering, the learner's enrollment and the
 * sessions the learner is booked on, each with the learner's status.
 */
public class ScheduleHelper {

	/** The line of the course, dated with the deadline given. */
	public ScheduleEntry createEntry(CourseEntry course, EnrollmentStatus status, java.sql.Timestamp deadline) {
		return new ScheduleEntry(course.getTitle(), course.getId(), deadline, false, course.getType(),
				course.offeringId, status);
	}

	/** The line of the term (offering) the course is taken in. */
	public ScheduleEntry createOfferingEntry(CatalogLookup offering, String program) {
		return new ScheduleEntry(offering.getTitle(), offering.getId(), offering.getBaseStartDate(), false,
				offering.getType(), offering.getParentId(), null);
	}

	/** The codes of the courses that the learner has a status in. */
	public Collection<String> findCourseCodes(Connection connection, String program,
			Map<String, EnrollmentStatus> statuses) {
		return statuses.keySet();
	}

	/** What the term's schedule is shown with: the term's time zone. */
	public ApplicationContext getContext(Connection connection, CatalogLookup offering) {
		return offering.getContext();
	}

	/** The line of the learner's enrollment of the record; none without a record. */
	public List<ScheduleEntry> getEnrollmentEntries(Assignment learner, String program, TranscriptRecord2 record,
			Map<String, EnrollmentStatus> statuses) {
		if (record == null) {
			return Collections.emptyList();
		}
		return Collections.singletonList(new ScheduleEntry(record.getName(), record.getCode(), record.getStartDate(),
				false, record.getCourseType(), record.getCourseId(), statuses.get(record.getCode())));
	}

	/** A line for each session, with the learner's status in it. */
	public List<ScheduleEntry> getSessionEntries(List<CatalogLookup> sessions, String program,
			Map<String, EnrollmentStatus> statuses) {
		List<ScheduleEntry> entries = new ArrayList<ScheduleEntry>();
		for (CatalogLookup session : sessions) {
			entries.add(new ScheduleEntry(session.getTitle(), session.getId(), session.getBaseStartDate(), false,
					session.getType(), session.getParentId(), statuses.get(session.getId())));
		}
		return entries;
	}
}
