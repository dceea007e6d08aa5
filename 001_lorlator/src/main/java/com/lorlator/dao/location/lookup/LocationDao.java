package com.lorlator.dao.location.lookup;

import java.sql.Connection;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.ColumnType;

/** Finds locations by code ({@code location} table). */
public final class LocationDao {

	private final Connection connection;

	public LocationDao(Connection connection) {
		this.connection = connection;
	}

	/** The id of the entry with the code; null where there is none. */
	public String findIdByCode(String code) {
		return QueryRunner.queryScalar("LocationDao.findIdByCode", connection, "SELECT id FROM location WHERE code = ?",
				ColumnType.STRING, new StringParam(code));
	}
}
