package com.lorlator.dao.records;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.List;

import com.lorlator.appl.transcript.CourseRecord;
import com.lorlator.appl.transcript.TranscriptRecord2;

/**
 * A learner's enrollment in a course item as equivalency matching sees it: the course record, whether it is
 * required and whether it is waived, the course code it counts for, when it was completed, and the records it
 * was matched from.
 */
public class EnrollmentRecord {

	private final CourseRecord courseItem;

	private final boolean required;

	private final boolean waived;

	private String courseCode;

	private Timestamp completionDate;

	private List<EnrollmentRecord> sources = Collections.emptyList();

	public EnrollmentRecord(CourseRecord courseItem, boolean required, boolean waived) {
		this.courseItem = courseItem;
		this.required = required;
		this.waived = waived;
	}

	public CourseRecord getCourseItem() {
		return courseItem;
	}

	public TranscriptRecord2 getTranscript() {
		return courseItem.getTranscriptRecord();
	}

	public boolean isRequired() {
		return required;
	}

	public boolean isWaived() {
		return waived;
	}

	public String getCourseCode() {
		return courseCode;
	}

	public void setCourseCode(String courseCode) {
		this.courseCode = courseCode;
	}

	public Timestamp getCompletionDate() {
		return completionDate;
	}

	public void setCompletionDate(Timestamp completionDate) {
		this.completionDate = completionDate;
	}

	/** The records that this one was matched from. */
	public List<EnrollmentRecord> getSources() {
		return sources;
	}

	public void setSources(List<EnrollmentRecord> sources) {
		this.sources = sources;
	}
}
