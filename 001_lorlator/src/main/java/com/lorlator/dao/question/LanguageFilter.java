package com.lorlator.dao.question;

import com.lorlator.appl.language.SystemLanguage;
import com.lorlator.clock.SqlBuilder;

import java.sql.Connection;

/** Builds the conditions that keep the rows of a language. */
public class LanguageFilter {

	public LanguageFilter(Connection connection) {
	}

	/** The condition that the column holds the language's code. */
	public SqlBuilder forLanguage(String column, SystemLanguage language) {
		return new SqlBuilder().appendParam(column + " = ?", language.getCode());
	}
}
