/*
 * Maps each row of a section query to a CourseSection. The first column gives the section code,
 * SectionLoader.fill copies the remaining columns from the second on, and the display fields are
 * then resolved over the connection held by the mapper.
 */
package com.lorlator.appl.catalog.policy;

import com.lorlator.clock.RowMapper;
import com.lorlator.config.system.Config;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Reads each row as a section of the context, with its display fields resolved. */
final class SectionListMapper implements RowMapper<CourseSection> {

	private final ContextManager contextManager;

	private final Config resolver;

	private final Connection conn;

	SectionListMapper(final ContextManager contextManager, final Config resolver, final Connection conn) {
		this.contextManager = contextManager;
		this.resolver = resolver;
		this.conn = conn;
	}

	@Override
	public CourseSection mapRow(final ResultSet rs) throws SQLException {
		// Unlike SectionMapper, which passes null here, each section gets the mapper's context
		// manager.
		final CourseSection section = new CourseSection(contextManager, rs.getString(1), resolver);
		SectionLoader.fill(section, rs);
		// Called only after fill has set the section's columns, once for every row.
		section.resolveDisplayFields(conn);
		return section;
	}
}
