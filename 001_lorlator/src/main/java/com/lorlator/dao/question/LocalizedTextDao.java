package com.lorlator.dao.question;

import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.NullableParam;
import com.lorlator.objects.ObjectType;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The translated texts of objects ({@code localized_text} table) and the status of language bundles.
 */
public class LocalizedTextDao {

	private final Connection connection;

	public LocalizedTextDao(Connection connection) {
		this.connection = connection;
	}

	/** Deletes the translations of the texts with the ids, of objects of the type. */
	public void deleteTexts(Collection<String> textIds, ObjectType type) {
		if (textIds.isEmpty())
			return;
		List<NullableParam> params = new ArrayList<NullableParam>();
		params.add(new StringParam(type.name()));
		Collections.addAll(params, ParameterFactory.ofStrings(textIds));
		QueryRunner.update("LocalizedTextDao.deleteTexts", connection,
				"DELETE FROM localized_text WHERE object_type = ? AND text_id IN ("
						+ ParameterFactory.placeholders(textIds.size()) + ")",
				params.toArray(new NullableParam[0]));
	}

	/** The text of the object's field in the culture, or null when it has none. */
	public static String getText(Connection connection, String textId, String culture, String field) {
		return QueryRunner.queryOne("LocalizedTextDao.getText", connection,
				"SELECT text FROM localized_text WHERE text_id = ? AND culture = ? AND field = ?", rs -> rs.getString(1),
				new StringParam(textId), new StringParam(culture), new StringParam(field));
	}

	/** Sets the status of the language bundle. */
	public void setStatus(String bundleId, String status) {
		QueryRunner.update("LocalizedTextDao.setStatus", connection,
				"UPDATE language_bundle SET status = ? WHERE bundle_id = ?", new StringParam(status),
				new StringParam(bundleId));
	}
}
