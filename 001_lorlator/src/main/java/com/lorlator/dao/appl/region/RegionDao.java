package com.lorlator.dao.appl.region;

import java.sql.Connection;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.ColumnType;

/** Finds regions by code ({@code region} table). */
public final class RegionDao {

	private final Connection connection;

	public RegionDao(Connection connection) {
		this.connection = connection;
	}

	/** The id of the entry with the code; null where there is none. */
	public String findIdByCode(String code) {
		return QueryRunner.queryScalar("RegionDao.findIdByCode", connection, "SELECT id FROM region WHERE code = ?",
				ColumnType.STRING, new StringParam(code));
	}
}
