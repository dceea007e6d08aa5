package com.lorlator.model.training;

import com.lorlator.appl.course.CourseStatus;
import com.lorlator.model.competency.Requirement;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.List;

/** A user's training record of an item, with the groups that the item was assigned through. */
public class RecordSummary extends Requirement {

	private List<String> groups = Collections.emptyList();

	public RecordSummary(String id, String name, CourseStatus status, Timestamp date, boolean proficient) {
		super(id, name, status, date, proficient);
	}

	public List<String> getGroups() {
		return groups;
	}

	public void setGroups(List<String> groups) {
		this.groups = groups;
	}
}
