package com.lorlator.dao.appl.resource;

import java.io.File;
import java.sql.Connection;

/**
 * The resource files of stored objects.
 */
public final class ResourceDao {

	private ResourceDao() {
	}

	/** Whether the resource file is there. */
	public static boolean exists(Connection connection, String path) {
		return new File(path).isFile();
	}
}
