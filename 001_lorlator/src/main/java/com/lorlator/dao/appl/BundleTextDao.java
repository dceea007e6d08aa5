package com.lorlator.dao.appl;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.ColumnType;
import com.lorlator.clock.NullableParam;
import com.lorlator.clock.RowProcessor;
import com.lorlator.core.ProcessContext;
import com.lorlator.dao.question.LanguageBundle;

import java.sql.Connection;
import java.util.Collection;
import java.util.List;

/**
 * The titles of learning objects ({@code bundle_title} table), in order.
 */
public class BundleTextDao {

	private final Connection connection;

	public BundleTextDao(Connection connection) {
		this.connection = connection;
	}

	/** The titles of the objects, in order, by object id. */
	public ListMultimap<String, BundleText> findTitles(Collection<String> courseIds) {
		final ListMultimap<String, BundleText> titles = ArrayListMultimap.create();
		if (courseIds.isEmpty())
			return titles;
		QueryRunner.run("BundleTextDao.findTitles", connection,
				"SELECT course_id, id, text FROM bundle_title WHERE course_id IN ("
						+ ParameterFactory.placeholders(courseIds.size()) + ") ORDER BY course_id, position",
				(RowProcessor) rs -> titles.put(rs.getString(1), new BundleText(rs.getString(2), rs.getString(3))),
				ParameterFactory.ofStrings(courseIds));
		return titles;
	}

	/** Deletes the titles (the query is named by the label). */
	public void deleteTitles(String label, List<BundleText> titles) {
		for (BundleText title : titles)
			QueryRunner.update(label, connection, "DELETE FROM bundle_title WHERE id = ?", new StringParam(title.getId()));
	}

	/** Adds a title of the bundle's object at the position and returns its id. */
	public String insertTitle(ProcessContext context, LanguageBundle bundle, int position, String text) {
		String id = context.getKeyGenerator().nextKey();
		QueryRunner.update("BundleTextDao.insertTitle", connection,
				"INSERT INTO bundle_title (id, course_id, position, text) VALUES (?, ?, ?, ?)", new StringParam(id),
				new StringParam(bundle.getCourseId()), new IntParam(position), new StringParam(text));
		return id;
	}

	/** The count that the query (named by the label) gives. */
	public int countTitles(String label, String sql, NullableParam... params) {
		Integer count = QueryRunner.selectValue(label, connection, sql, ColumnType.INTEGER, params);
		return count == null ? 0 : count.intValue();
	}
}
