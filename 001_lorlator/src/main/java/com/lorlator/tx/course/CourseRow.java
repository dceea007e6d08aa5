package com.lorlator.tx.course;

import com.lorlator.appl.course.EnrollmentPair;

/** A row of the course list: the course, its cell's heading and content, and whether the cell floats. */
public class CourseRow {

	public EnrollmentPair enrollment;

	/** The text above the content; blank for none. */
	public String header;

	/** The cell's HTML. */
	public String content;

	/** Whether the cell floats beside the row. */
	public boolean floating;
}
