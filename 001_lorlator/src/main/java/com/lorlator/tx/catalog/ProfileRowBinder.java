package com.lorlator.tx.catalog;

import com.lorlator.appl.catalog.CatalogManager;
import com.lorlator.core.ProcessContext;

import java.sql.Connection;
import java.util.LinkedHashMap;
import java.util.Map;

/** Gives a new term of a course the course's attribute values to start from. */
public class ProfileRowBinder {

	public ProfileRowBinder(CatalogManager catalog, ProcessContext context, Connection connection) {
	}

	/** A copy of the attribute values of the course with the id, for a new term of it. */
	public Map<String, String> bind(String courseId, Map<String, String> attributes) {
		return new LinkedHashMap<String, String>(attributes);
	}
}
