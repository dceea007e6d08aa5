package com.lorlator.appl.rules.criteria;

import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.criteria.CriteriaField;
import com.lorlator.clock.Clock;
import com.lorlator.clock.NullableParam;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/** The rule criteria ({@code rule_criteria} table): each names an object of a field by its value. */
public class RuleCriteriaDao {

	private final Connection connection;

	public RuleCriteriaDao(Connection connection) {
		this.connection = connection;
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
		return QueryRunner.update("RuleCriteriaDao.updateReferences", connection,
				"UPDATE rule_criteria SET updated_on = ? WHERE field = ? AND value IN (" + ParameterFactory.placeholders(values.size())
						+ ")", params.toArray(new NullableParam[0]));
	}
}
