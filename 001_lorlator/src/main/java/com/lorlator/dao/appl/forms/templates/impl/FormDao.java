package com.lorlator.dao.appl.forms.templates.impl;

import java.sql.Connection;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.forms.grading.model.FormField;
import com.lorlator.appl.forms.grading.model.FormTemplate;

/**
 * Reads form templates (table form_template_field).
 */
public class FormDao {

	private final Connection connection;

	public FormDao(Connection connection) {
		this.connection = connection;
	}

	/** The template of the code, with its fields in order; no fields where there is no such template. */
	public FormTemplate load(String code) {
		return new FormTemplate(QueryRunner.queryList("FormDao.load", connection,
				"SELECT field_id, label FROM form_template_field WHERE form_code = ? ORDER BY position",
				rs -> new FormField(rs.getString(1), rs.getString(2)), new StringParam(code)));
	}
}
