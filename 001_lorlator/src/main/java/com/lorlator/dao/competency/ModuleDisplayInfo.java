package com.lorlator.dao.competency;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.domain.model.CatalogRecord;

import java.sql.Connection;

/** The catalogs that job profiles are filed in (table job_profile_catalog). */
public class ModuleDisplayInfo {

	private final Connection connection;

	public ModuleDisplayInfo(Connection connection) {
		this.connection = connection;
	}

	/** The catalog with the id, whether or not the user may see it (callers check that); null if there is none. */
	public CatalogRecord findCatalog(PermittedObjectPool pool, int catalogId) {
		return QueryRunner.queryOne("ModuleDisplayInfo.findCatalog", connection,
				"SELECT id, title FROM job_profile_catalog WHERE id = ?", rs -> new CatalogRecord(rs.getInt(1), rs.getString(2)),
				new IntParam(catalogId));
	}
}
