package com.lorlator.appl.course;

import com.lorlator.A.values.ResultSetExtractor;
import com.lorlator.appl.nav.NavItem;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/**
 * Reads the entry of an enrollment from the first row of its query (item code, title, status name); null where
 * there is no row. The entry is shared where its code is among the shared ones.
 */
class EntryQueryHandler implements ResultSetExtractor<CourseEntry> {

	private final CourseCache cache;

	private final Set<String> sharedCodes;

	private final String enrollmentId;

	private final NavItem type;

	private final String courseCode;

	private final String sessionCode;

	EntryQueryHandler(CourseCache cache, Set<String> sharedCodes, String enrollmentId, NavItem type, String courseCode,
			String sessionCode) {
		this.cache = cache;
		this.sharedCodes = sharedCodes;
		this.enrollmentId = enrollmentId;
		this.type = type;
		this.courseCode = courseCode;
		this.sessionCode = sessionCode;
	}

	@Override
	public CourseEntry extractData(ResultSet rs) throws SQLException {
		if (!rs.next()) {
			return null;
		}
		CourseEntry entry = new CourseEntry();
		entry.setItemCode(rs.getString(1));
		entry.setTitle(rs.getString(2));
		String status = rs.getString(3);
		entry.setStatus(status == null ? null : CourseStatus.valueOf(status));
		entry.setType(type);
		entry.setCourseCode(courseCode);
		entry.setSessionCode(sessionCode);
		entry.setSourceCode(entry.itemCode);
		entry.setShared(sharedCodes.contains(entry.itemCode));
		entry.setEnrollmentId(enrollmentId);
		return entry;
	}
}
