package com.lorlator.appl.catalog.policy;

import com.lorlator.appl.cache.EntityCache;
import com.lorlator.core.ContextManager;

import java.sql.Connection;

/** The cache of the sections of enrollment policies, by section code. */
public final class SectionCache extends EntityCache<CourseSection> {

	private final ContextManager contextManager;

	public SectionCache(final ContextManager contextManager) {
		this.contextManager = contextManager;
	}

	/** @return the cached section with the code, read from the database when it is not cached yet. */
	public CourseSection find(final Connection conn, final String code) {
		CourseSection section = get(code);
		if (section == null) {
			section = new CourseSection(contextManager, code, contextManager.getConfig());
			section.createRecord(conn);
			put(code, section);
		}
		return section;
	}
}
