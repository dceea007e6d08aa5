package com.lorlator.dao.appl.resource;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.resource.AttributeSourceInfo;

import java.io.File;
import java.sql.Connection;
import java.util.Collection;
import java.util.List;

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

	/** The resource catalog entries of the title ({@code resource_catalog} table). */
	public static Collection<AttributeSourceInfo> findByTitle(Connection connection, String title) {
		return find(connection, "title", title);
	}

	/** The resource catalog entry of the code; null where there is none. */
	public static AttributeSourceInfo findByCode(Connection connection, String code) {
		List<AttributeSourceInfo> entries = find(connection, "code", code);
		return entries.isEmpty() ? null : entries.get(0);
	}

	private static List<AttributeSourceInfo> find(Connection connection, String column, String value) {
		return QueryRunner.queryList("ResourceDao.find", connection,
				"SELECT bundle_code FROM resource_catalog WHERE " + column + " = ?",
				rs -> new AttributeSourceInfo(rs.getString(1)), new StringParam(value));
	}
}
