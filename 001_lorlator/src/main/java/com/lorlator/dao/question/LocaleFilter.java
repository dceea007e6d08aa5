package com.lorlator.dao.question;

import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;

import java.sql.Connection;
import java.util.Locale;

/**
 * Restricts a query to the objects that have a language bundle in a locale ({@code article_language} table), and
 * deletes an object's bundles.
 */
public class LocaleFilter {

	private final Connection connection;

	public LocaleFilter(Connection connection) {
		this.connection = connection;
	}

	/** Appends {@code " AND <idColumn> IN (ids with a bundle in the locale)"} to the where clause, and its parameter. */
	public void apply(StringBuilder where, ParameterFactory params, String idColumn, Locale locale) {
		where.append(" AND ").append(idColumn).append(" IN (SELECT article_id FROM article_language WHERE locale = ?)");
		params.add(new StringParam(locale.toString()));
	}

	/** Deletes the language bundles of the object. */
	public void deleteFor(String objectId) {
		QueryRunner.update("LocaleFilter.deleteFor", connection, "DELETE FROM article_language WHERE article_id = ?",
				new StringParam(objectId));
	}
}
