package com.lorlator.dao.appl.course;

import com.google.common.collect.Multimap;
import com.lorlator.appl.course.CourseEntry;
import com.lorlator.appl.course.DateRange;
import com.lorlator.appl.enrollment.CourseSession;
import com.lorlator.appl.nav.ChargeIndex;
import com.lorlator.appl.nav.EnrollmentStatus;
import com.lorlator.tx.instructor.CourseKey;

import java.sql.Connection;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/** Reads the sessions of courses not loaded for the course list entries enrolled in them. */
public class EnrollmentDao {

	private final Connection connection;

	public EnrollmentDao(Connection connection) {
		this.connection = connection;
	}

	/** Adds the codes of the entries (by course id) whose sessions are retired. */
	public void update(Multimap<String, CourseEntry> entries, Set<String> retiredCodes) {
		ChargeIndex index = new ChargeIndex(connection);
		for (Map.Entry<String, Collection<CourseEntry>> e : entries.asMap().entrySet()) {
			Collection<CourseSession> sessions = index.findSessionsByCourse(e.getKey()).get(e.getKey());
			for (CourseEntry entry : e.getValue()) {
				for (CourseSession session : sessions) {
					if (session.getId().equals(entry.getSessionCode()) && session.getStatus() == EnrollmentStatus.RETIRED) {
						retiredCodes.add(entry.getCode());
					}
				}
			}
		}
	}

	/** Gives the entries (by course and session) the details of their sessions. */
	public void update(Multimap<CourseKey, CourseEntry> entries) {
		ChargeIndex index = new ChargeIndex(connection);
		for (Map.Entry<CourseKey, Collection<CourseEntry>> e : entries.asMap().entrySet()) {
			for (CourseSession session : index.findSessionsByCourse(e.getKey().getCourseId()).get(e.getKey().getCourseId())) {
				if (session.getId().equals(e.getKey().getSessionId())) {
					for (CourseEntry entry : e.getValue()) {
						entry.setTrainingDetails(session.getId(), new DateRange(session.getStartDate(), session.getEndDate()), 0,
								session.getVenue());
					}
				}
			}
		}
	}
}
