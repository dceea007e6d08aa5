package com.lorlator.dao.appl.evaluation.template;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;

import java.sql.Connection;
import java.util.List;

/** The templates of course evaluations ({@code evaluation_template} table). */
public class EvaluationTemplateDao {

	private final Connection connection;

	public EvaluationTemplateDao(Connection connection) {
		this.connection = connection;
	}

	/** The codes of the templates of the name and type. */
	public List<String> findByName(String name, String type) {
		return QueryRunner.queryList("EvaluationTemplateDao.findByName", connection,
				"SELECT code FROM evaluation_template WHERE name = ? AND template_type = ? ORDER BY code",
				rs -> rs.getString(1), new StringParam(name), new StringParam(type));
	}
}
