package com.lorlator.appl.resource;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.course.CourseManager;

import java.sql.Connection;

/** The catalog of resources ({@code resource_catalog} table): entries of a type, by code. */
public final class ResourceCatalog {

	private ResourceCatalog() {
	}

	/** Stores a new entry of the type. */
	public static void createEntry(Connection connection, String type, String code, String title, String bundleCode,
			String description, CourseManager courseCache) {
		QueryRunner.update("ResourceCatalog.createEntry", connection,
				"INSERT INTO resource_catalog (code, type, title, bundle_code, description) VALUES (?, ?, ?, ?, ?)",
				new StringParam(code), new StringParam(type), new StringParam(title), new StringParam(bundleCode),
				new StringParam(description));
	}
}
