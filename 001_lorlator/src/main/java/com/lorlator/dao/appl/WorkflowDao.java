package com.lorlator.dao.appl;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.ColumnType;

import java.sql.Connection;

/**
 * The approval workflows defined for catalog items ({@code workflow} table).
 */
public class WorkflowDao {

	private final Connection connection;

	public WorkflowDao(Connection connection) {
		this.connection = connection;
	}

	/** Whether an approval workflow is defined for the item. */
	public static boolean hasWorkflow(Connection connection, String itemCode) {
		Integer count = QueryRunner.selectValue("WorkflowDao.hasWorkflow", connection,
				"SELECT COUNT(*) FROM workflow WHERE item_code = ?", ColumnType.INTEGER, new StringParam(itemCode));
		return count != null && count > 0;
	}
}
