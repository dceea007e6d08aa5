package com.lorlator.appl.catalog.policy;

import com.lorlator.A.values.ResultSetExtractor;
import com.lorlator.clock.ResultReader;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Fills a section from the first row of its query. The row holds the section code and then the section's columns
 * in the order that the section writes them.
 */
final class SectionLoader implements ResultSetExtractor<CourseSection> {

	private final CourseSection section;

	SectionLoader(final CourseSection section) {
		this.section = section;
	}

	@Override
	public CourseSection extractData(final ResultSet rs) throws SQLException {
		if (!rs.next()) {
			return null;
		}
		fill(section, rs);
		return section;
	}

	/** Sets the section's columns from the row (from its second column on). */
	static void fill(final CourseSection section, final ResultSet rs) throws SQLException {
		int i = 2;
		CourseSection.assignCourseCode(section, rs.getString(i++));
		CourseSection.assignRoom(section, rs.getString(i++));
		CourseSection.assignCampus(section, rs.getString(i++));
		CourseSection.assignMinEnrollment(section, rs.getInt(i++));
		CourseSection.assignSchedule(section, rs.getString(i++));
		CourseSection.assignMaxEnrollment(section, rs.getInt(i++));
		CourseSection.assignComment(section, rs.getString(i++));
		CourseSection.assignEnrolledCount(section, rs.getInt(i++));
		CourseSection.assignInstructorId(section, rs.getString(i++));
		CourseSection.assignCancelled(section, ResultReader.getBoolean(rs, i++));
		CourseSection.assignSecondaryInstructorId(section, rs.getString(i++));
		CourseSection.assignTermCode(section, rs.getString(i++));
		CourseSection.assignSessionCount(section, rs.getInt(i++));
		CourseSection.assignWaitlisted(section, ResultReader.getBoolean(rs, i++));
		CourseSection.assignClosed(section, ResultReader.getBoolean(rs, i++));
		CourseSection.assignHidden(section, ResultReader.getBoolean(rs, i++));
		CourseSection.assignAssistantId(section, rs.getString(i++));
	}
}
