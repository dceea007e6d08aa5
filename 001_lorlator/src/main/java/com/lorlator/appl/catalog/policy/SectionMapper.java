package com.lorlator.appl.catalog.policy;

import com.lorlator.A.values.ResultSetExtractor;
import com.lorlator.config.system.Config;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Reads the section of the first row, with its display fields resolved; null when there is no row. */
final class SectionMapper implements ResultSetExtractor<CourseSection> {

	private final Config resolver;

	private final Connection conn;

	SectionMapper(final Config resolver, final Connection conn) {
		this.resolver = resolver;
		this.conn = conn;
	}

	@Override
	public CourseSection extractData(final ResultSet rs) throws SQLException {
		if (!rs.next()) {
			return null;
		}
		final CourseSection section = new CourseSection(null, rs.getString(1), resolver);
		SectionLoader.fill(section, rs);
		section.resolveDisplayFields(conn);
		return section;
	}
}
