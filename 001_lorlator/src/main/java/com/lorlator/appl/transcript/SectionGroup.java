package com.lorlator.appl.transcript;

import java.util.List;

/**
 * A section of a course that is completed through one of its enrollments.
 */
public class SectionGroup {

	private final List<EnrollmentEntry> entries;

	public SectionGroup(List<EnrollmentEntry> entries) {
		this.entries = entries;
	}

	public List<EnrollmentEntry> getEntries() {
		return entries;
	}
}
