package com.lorlator.custom.fresenius.courseimport;

import com.lorlator.appl.nav.CourseTerm;
import com.netdimensions.custom.fr.course.SessionType;

import org.apache.commons.collections4.Predicate;

/** Matches the course term that a document's session updates: the term with the session's code. */
class SessionTermPredicate implements Predicate<CourseTerm> {

	private final SessionType session;

	SessionTermPredicate(CourseDocumentImporter importer, SessionType session) {
		this.session = session;
	}

	@Override
	public boolean evaluate(CourseTerm term) {
		return term.getCode() != null && term.getCode().equals(session.getCode());
	}
}
