package com.lorlator.model.competency;

import com.lorlator.appl.course.CourseStatus;
import java.sql.Timestamp;

/** A user's standing in a required learning item: its status, date and whether the user is proficient in it. */
public class Requirement {

	private final String id;
	private final String name;
	private final CourseStatus status;
	private final Timestamp date;
	private final boolean proficient;

	public Requirement(String id, String name, CourseStatus status, Timestamp date, boolean proficient) {
		this.id = id;
		this.name = name;
		this.status = status;
		this.date = date;
		this.proficient = proficient;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public CourseStatus getStatus() {
		return status;
	}

	public Timestamp getDate() {
		return date;
	}

	public boolean isProficient() {
		return proficient;
	}
}
