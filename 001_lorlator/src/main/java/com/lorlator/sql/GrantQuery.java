package com.lorlator.sql;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.clock.NullableParam;
import com.lorlator.clock.RowProcessor;
import com.lorlator.clock.SqlBuilder;
import java.sql.Connection;

/**
 * Reads the (key, value) pairs of a grant table for the ids that a statement selects, optionally only those of a
 * tenant and organization.
 */
public class GrantQuery {

	private String table;
	private String keyColumn;
	private String valueColumn;
	private String idColumn;
	private boolean caseInsensitive;
	private String tenantId;
	private String orgId;

	public GrantQuery table(String table) {
		this.table = table;
		return this;
	}

	public GrantQuery keyColumn(String keyColumn) {
		this.keyColumn = keyColumn;
		return this;
	}

	public GrantQuery valueColumn(String valueColumn) {
		this.valueColumn = valueColumn;
		return this;
	}

	public GrantQuery idColumn(String idColumn) {
		this.idColumn = idColumn;
		return this;
	}

	/** Only the grants of the tenant and organization, where given; ids compare case-insensitively when asked. */
	public GrantQuery filter(boolean caseInsensitive, String tenantId, String orgId) {
		this.caseInsensitive = caseInsensitive;
		this.tenantId = tenantId;
		this.orgId = orgId;
		return this;
	}

	/** Hands each (key, value) row to the processor. */
	public void run(Connection connection, RowProcessor processor, SqlBuilder statement) {
		String id = caseInsensitive ? "LOWER(" + idColumn + ")" : idColumn;
		SqlBuilder sql = new SqlBuilder("SELECT " + keyColumn + ", " + valueColumn + " FROM " + table + " WHERE " + id
				+ " IN (SELECT " + (caseInsensitive ? "LOWER(ids.id)" : "ids.id") + " FROM (").append(statement)
						.append(") ids)");
		if (tenantId != null) {
			sql.appendParam(" AND tenant_id = ?", tenantId);
		}
		if (orgId != null) {
			sql.appendParam(" AND org_id = ?", orgId);
		}
		QueryRunner.queryEach("GrantQuery.run", connection, sql.toString(), processor, paramsOf(sql));
	}

	private static NullableParam[] paramsOf(SqlBuilder sql) {
		return sql.build().getParams();
	}
}
