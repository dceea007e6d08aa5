package com.lorlator.dao.competency;

import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.criteria.CriteriaField;
import com.lorlator.clock.Clock;
import com.lorlator.clock.NullableParam;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/** The user filter criteria ({@code user_criteria} table): each names an object of a field by its value. */
public class CriteriaDao {

	private final Connection connection;
	private final String table;

	public CriteriaDao(Connection connection) {
		this(connection, "user_criteria");
	}

	/** The criteria of another owner, in their own table of the same columns. */
	protected CriteriaDao(Connection connection, String table) {
		this.connection = connection;
		this.table = table;
	}

	/** Marks the criteria that name the objects of the field as changed now. */
	public int updateReferences(CriteriaField field, List<String> values) {
		if (values.isEmpty()) {
			return 0;
		}
		final List<NullableParam> params = new ArrayList<NullableParam>();
		params.add(ParameterFactory.ofTimestamp(Clock.now()));
		params.add(new StringParam(field.name()));
		for (String value : values) {
			params.add(new StringParam(value));
		}
		return QueryRunner.update(getClass().getSimpleName() + ".updateReferences", connection,
				"UPDATE " + table + " SET updated_on = ? WHERE field = ? AND value IN (" + ParameterFactory.placeholders(values.size())
						+ ")", params.toArray(new NullableParam[0]));
	}
}
