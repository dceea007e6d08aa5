package com.lorlator.dao.question;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Iterables;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.language.LanguageSummary;
import com.lorlator.clock.DatabaseType;
import com.lorlator.clock.NullableParam;
import com.lorlator.clock.RowMapper;
import com.lorlator.clock.RowProcessor;
import com.lorlator.clock.SqlBuilder;
import com.lorlator.core.ProcessContext;
import com.lorlator.objects.ObjectType;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Stores objects of one type with their fields: the object's row in the table of its first field, and the values
 * of its fields. Also reads the language versions of learning objects, and stores the primary one
 * ({@code language_bundle} table).
 */
public abstract class AbstractDao<T extends ProfileRowBinder> {

	protected final Connection connection;

	protected AbstractDao(Connection connection) {
		this.connection = connection;
	}

	/** The type of the objects stored. */
	public abstract ObjectType getType();

	/** Maps a row of the objects' table to an object. */
	protected abstract RowMapper<T> getFactory();

	/** Stores the values of the object's fields; its row is there already. */
	public abstract void insertQuestion(T row);

	/** Loads the usage figures of the objects into them. */
	public abstract void loadStats(List<T> items);

	/** Deletes the objects that the condition (with its parameters) selects. */
	public abstract void deleteWhere(String condition, NullableParam... params);

	/** Adds the object's row, then stores its fields. */
	public void saveQuestion(T row, ProcessContext ctx) {
		QueryRunner.update("AbstractDao.saveQuestion", connection,
				"INSERT INTO " + QuestionField.QUESTION.getTableName()
						+ " (id, object_type, question_id, created_by, user_id) VALUES (?, ?, ?, ?, ?)",
				new StringParam(row.getId()), new StringParam(getType().getCode()), new StringParam(row.getQuestionId()),
				new StringParam(row.getCreatedBy()), new StringParam(row.getUserId()));
		insertQuestion(row);
	}

	public void deleteById(String id) {
		QueryRunner.update("AbstractDao.deleteById", connection,
				"DELETE FROM " + QuestionField.QUESTION.getTableName() + " WHERE object_type = ? AND id = ?",
				new StringParam(getType().getCode()), new StringParam(id));
	}

	public void deleteByUser(String userId) {
		QueryRunner.update("AbstractDao.deleteByUser", connection,
				"DELETE FROM " + QuestionField.QUESTION.getTableName() + " WHERE object_type = ? AND user_id = ?",
				new StringParam(getType().getCode()), new StringParam(userId));
	}

	/** {@code "column = ?"} of the field, with the object's value of it as the parameter. */
	protected SqlBuilder getColumnValue(QuestionField field, T row, DatabaseType databaseType) {
		return new SqlBuilder().appendParams(field.getColumn() + " = ?", new StringParam(row.getValue(field)));
	}

	/** Stores the texts of the object's primary language version. */
	public void updatePrimaryBundle(LanguageBundle bundle) {
		QueryRunner.update("AbstractDao.updatePrimaryBundle", connection,
				"UPDATE language_bundle SET title = ?, summary = ?, keywords = ?, objectives = ?, notes = ?"
						+ " WHERE course_id = ? AND bundle_id = ?",
				new StringParam(bundle.getTitle()), new StringParam(bundle.getSummary()),
				new StringParam(bundle.getKeywords()), new StringParam(bundle.getObjectives()),
				new StringParam(bundle.getNotes()), new StringParam(bundle.getCourseId()),
				new StringParam(bundle.getBundleId()));
	}

	/** The language versions with the ids, of the objects with the ids, by version id. */
	public ImmutableMap<String, LanguageSummary> findSummaries(Collection<String> courseIds, Collection<String> bundleIds) {
		final ImmutableMap.Builder<String, LanguageSummary> summaries = ImmutableMap.builder();
		for (List<String> chunk : Iterables.partition(bundleIds, 1000)) {
			List<NullableParam> params = new ArrayList<NullableParam>();
			Collections.addAll(params, toParams(courseIds));
			Collections.addAll(params, toParams(chunk));
			QueryRunner.run("AbstractDao.findSummaries", connection,
					SUMMARY_SELECT + " WHERE course_id IN (" + placeholders(courseIds.size())
							+ ") AND bundle_id IN (" + placeholders(chunk.size()) + ")",
					(RowProcessor) rs -> {
						LanguageSummary summary = toSummary(rs);
						summaries.put(summary.getBundleId(), summary);
					}, params.toArray(new NullableParam[0]));
		}
		return summaries.build();
	}

	/** The language versions in the languages, of the objects with the ids, by object id and language. */
	public ImmutableTable<String, String, LanguageSummary> findSummaryTable(Collection<String> courseIds,
			Collection<String> languages) {
		final ImmutableTable.Builder<String, String, LanguageSummary> summaries = ImmutableTable.builder();
		for (List<String> chunk : Iterables.partition(courseIds, 1000)) {
			List<NullableParam> params = new ArrayList<NullableParam>();
			Collections.addAll(params, toParams(chunk));
			Collections.addAll(params, toParams(languages));
			QueryRunner.run("AbstractDao.findSummaryTable", connection,
					SUMMARY_SELECT + " WHERE course_id IN (" + placeholders(chunk.size())
							+ ") AND language IN (" + placeholders(languages.size()) + ")",
					(RowProcessor) rs -> {
						LanguageSummary summary = toSummary(rs);
						summaries.put(summary.getCourseId(), summary.getLanguage(), summary);
					}, params.toArray(new NullableParam[0]));
		}
		return summaries.build();
	}

	private static final String SUMMARY_SELECT = "SELECT course_id, title, summary, keywords, objectives, bundle_id,"
			+ " language, is_primary FROM language_bundle";

	private static NullableParam[] toParams(Collection<String> values) {
		return values.stream().map(StringParam::new).toArray(NullableParam[]::new);
	}

	private static String placeholders(int count) {
		return String.join(", ", Collections.nCopies(count, "?"));
	}

	private static LanguageSummary toSummary(ResultSet rs) throws SQLException {
		return new LanguageSummary(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),
				rs.getString(5), rs.getString(6), rs.getString(7), rs.getBoolean(8));
	}
}
