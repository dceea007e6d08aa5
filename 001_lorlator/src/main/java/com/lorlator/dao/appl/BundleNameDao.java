package com.lorlator.dao.appl;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.LanguageEntry;
import com.lorlator.clock.ColumnType;
import com.lorlator.clock.NullableParam;
import com.lorlator.clock.RowProcessor;
import com.lorlator.core.ProcessContext;
import com.lorlator.dao.question.LanguageBundle;

import java.sql.Connection;
import java.util.Collection;
import java.util.List;

/**
 * The descriptions of learning objects ({@code bundle_description} table), numbered from 1.
 */
public class BundleNameDao {

	private final Connection connection;

	public BundleNameDao(Connection connection) {
		this.connection = connection;
	}

	/** The descriptions of the objects, in order, by object id. */
	public ListMultimap<String, LanguageEntry> findDescriptions(Collection<String> courseIds) {
		final ListMultimap<String, LanguageEntry> descriptions = ArrayListMultimap.create();
		if (courseIds.isEmpty())
			return descriptions;
		QueryRunner.run("BundleNameDao.findDescriptions", connection,
				"SELECT course_id, id, text FROM bundle_description WHERE course_id IN ("
						+ ParameterFactory.placeholders(courseIds.size()) + ") ORDER BY course_id, position",
				(RowProcessor) rs -> descriptions.put(rs.getString(1), new LanguageEntry(rs.getString(2), rs.getString(3))),
				ParameterFactory.ofStrings(courseIds));
		return descriptions;
	}

	/** Deletes the descriptions (the query is named by the label). */
	public void deleteDescriptions(String label, List<LanguageEntry> descriptions) {
		for (LanguageEntry description : descriptions)
			QueryRunner.update(label, connection, "DELETE FROM bundle_description WHERE id = ?",
					new StringParam(description.getId()));
	}

	/** Changes the text of the bundle object's description at the index (from 0). */
	public void updateDescription(LanguageBundle bundle, String text, int index) {
		QueryRunner.update("BundleNameDao.updateDescription", connection,
				"UPDATE bundle_description SET text = ? WHERE course_id = ? AND position = ?", new StringParam(text),
				new StringParam(bundle.getCourseId()), new IntParam(index + 1));
	}

	/** Adds a description of the bundle's object at the position (from 1) and returns its id. */
	public String insertDescription(ProcessContext context, LanguageBundle bundle, int position, String text) {
		String id = context.getKeyGenerator().nextKey();
		QueryRunner.update("BundleNameDao.insertDescription", connection,
				"INSERT INTO bundle_description (id, course_id, position, text) VALUES (?, ?, ?, ?)",
				new StringParam(id), new StringParam(bundle.getCourseId()), new IntParam(position),
				new StringParam(text));
		return id;
	}

	/** The count that the query (named by the label) gives. */
	public int countDescriptions(String label, String sql, NullableParam... params) {
		Integer count = QueryRunner.selectValue(label, connection, sql, ColumnType.INTEGER, params);
		return count == null ? 0 : count.intValue();
	}
}
