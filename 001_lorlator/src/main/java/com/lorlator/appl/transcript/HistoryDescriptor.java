package com.lorlator.appl.transcript;

import com.lorlator.appl.course.CourseStatus;

import java.sql.Timestamp;

/** A user's latest transcript record of a learning module in one language bundle. */
public class HistoryDescriptor {

	public final String transcriptId;

	/** The bundle's language: a language id, or a language name. */
	public final String language;

	public final CourseStatus status;

	public final Timestamp finishDate;

	public final Timestamp dueDate;

	public HistoryDescriptor(String transcriptId, String language, CourseStatus status, Timestamp finishDate,
			Timestamp dueDate) {
		this.transcriptId = transcriptId;
		this.language = language;
		this.status = status;
		this.finishDate = finishDate;
		this.dueDate = dueDate;
	}
}
