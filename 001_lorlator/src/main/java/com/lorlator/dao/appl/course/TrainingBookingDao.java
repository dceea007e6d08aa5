package com.lorlator.dao.appl.course;

import com.google.common.collect.Multimap;
import com.lorlator.appl.course.CourseEntry;
import com.lorlator.appl.nav.ChargeIndex;

import java.sql.Connection;
import java.util.Collection;
import java.util.Map;

/** Reads how courses not loaded are held in sessions, for the course list entries of those courses. */
public class TrainingBookingDao {

	private final Connection connection;

	public TrainingBookingDao(Connection connection) {
		this.connection = connection;
	}

	/** Gives the entries (by course id) the number of sessions their course is held in. */
	public void update(Multimap<String, CourseEntry> entries) {
		ChargeIndex index = new ChargeIndex(connection);
		for (Map.Entry<String, Collection<CourseEntry>> e : entries.asMap().entrySet()) {
			int size = index.findSessionsByCourse(e.getKey()).get(e.getKey()).size();
			for (CourseEntry entry : e.getValue()) {
				entry.setGroupDetails(e.getKey(), entry.getTitle(), size, null, null);
			}
		}
	}
}
