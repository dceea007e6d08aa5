package com.lorlator.dao.appl.costcenter;

import java.sql.Connection;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.ColumnType;

/** Finds cost centers by code ({@code cost_center} table). */
public final class CostCenterDao {

	private final Connection connection;

	public CostCenterDao(Connection connection) {
		this.connection = connection;
	}

	/** The id of the entry with the code; null where there is none. */
	public String findIdByCode(String code) {
		return QueryRunner.queryScalar("CostCenterDao.findIdByCode", connection, "SELECT id FROM cost_center WHERE code = ?",
				ColumnType.STRING, new StringParam(code));
	}
}
