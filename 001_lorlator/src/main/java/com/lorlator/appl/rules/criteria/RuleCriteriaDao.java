package com.lorlator.appl.rules.criteria;

import com.lorlator.dao.competency.CriteriaDao;

import java.sql.Connection;

/** The rule criteria ({@code rule_criteria} table): each names an object of a field by its value. */
public class RuleCriteriaDao extends CriteriaDao {

	public RuleCriteriaDao(Connection connection) {
		super(connection, "rule_criteria");
	}
}
