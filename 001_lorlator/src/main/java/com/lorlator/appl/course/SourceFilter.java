package com.lorlator.appl.course;

import com.google.common.base.Predicate;

/** Passes the course list entries whose records come from the source. */
class SourceFilter implements Predicate<CourseEntry> {

	private final String source;

	SourceFilter(String source) {
		this.source = source;
	}

	@Override
	public boolean apply(CourseEntry entry) {
		return source != null && source.equals(entry.getSourceCode());
	}
}
