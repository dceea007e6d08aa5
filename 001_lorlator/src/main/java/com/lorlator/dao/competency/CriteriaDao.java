package com.lorlator.dao.competency;

import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.criteria.CriteriaField;
import com.lorlator.clock.Clock;
import com.lorlator.clock.NullableParam;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/** The user filter criteria ({@code user_criteria} table): each names an object of a field by its value. */
public class CriteriaDao {

	private final Connection connection;
	private final String table;

	public CriteriaDao(Connection connection) {
		this(connection, "user_criteria");
	}

	/** The criteria of another owner, in their own table of the same columns. */
	protected CriteriaDao(Connection connection, String table) {
		this.connection = connection;
		this.table = table;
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
		return QueryRunner.update(getClass().getSimpleName() + ".updateReferences", connection,
				"UPDATE " + table + " SET updated_on = ? WHERE field = ? AND criterion_value IN (" + ParameterFactory.placeholders(values.size())
						+ ")", params.toArray(new NullableParam[0]));
	}

	/** Replaces the job profiles whose competencies the owner's criteria ask for. */
	public void saveProfileCriteria(List<String> profileIds, com.lorlator.dao.key.UserKey key) {
		replaceItems("user_criteria_profile", "profile_id", key.getUserId(), profileIds);
	}

	/** The job profiles whose competencies the user's criteria ask for. */
	public List<String> loadCompetencyProfiles(String userId) {
		return loadItems("user_criteria_profile", "profile_id", userId);
	}

	/** Replaces the objects (competencies, organization attributes) that the owner's criteria name. */
	public void saveCriteria(com.lorlator.dao.key.UserKey key, java.util.Collection<?> items) {
		final List<String> ids = new ArrayList<String>();
		for (Object item : items) {
			ids.add(String.valueOf(item));
		}
		replaceItems("user_criteria_item", "item_id", key.getUserId(), ids);
	}

	/** The competencies that the owner's criteria name. */
	public List<String> loadCompetencies(com.lorlator.dao.key.UserKey key) {
		return loadItems("user_criteria_item", "item_id", key.getUserId());
	}

	/** The organization attributes that the owner's criteria name. */
	public List<String> loadOrganizationAttributes(com.lorlator.dao.key.UserKey key) {
		return loadItems("user_criteria_item", "item_id", key.getUserId());
	}

	/** Removes the objects that the owner's criteria name. */
	public void deleteOrganizationAttributes(com.lorlator.dao.key.UserKey key) {
		replaceItems("user_criteria_item", "item_id", key.getUserId(), null);
	}

	/** Replaces the user attribute extensions that the owner's criteria ask for. */
	public void saveUserAttributeExtensions(com.lorlator.dao.key.UserKey key, List<String> extensionIds) {
		replaceItems("user_criteria_extension", "extension_id", key.getUserId(), extensionIds);
	}

	public List<String> loadUserAttributeExtensions(com.lorlator.dao.key.UserKey key) {
		return loadItems("user_criteria_extension", "extension_id", key.getUserId());
	}

	/** Whether the owner of the criteria has an active account. */
	public boolean isActive(String userId, com.lorlator.core.ContextManager context) {
		return !QueryRunner.query("CriteriaDao.isActive", connection, "SELECT user_id FROM user_account WHERE user_id = ? AND status = ?",
				rs -> rs.getString(1), new StringParam(userId), new com.lorlator.A.values.IntParam(com.lorlator.appl.user.UserStatus.ACTIVE.ordinal())).isEmpty();
	}

	private void replaceItems(String itemTable, String column, String userId, List<String> ids) {
		QueryRunner.update("CriteriaDao.replaceItems", connection, "DELETE FROM " + itemTable + " WHERE user_id = ?",
				new StringParam(userId));
		if (ids != null) {
			for (String id : ids) {
				QueryRunner.update("CriteriaDao.replaceItems", connection,
						"INSERT INTO " + itemTable + " (user_id, " + column + ") VALUES (?, ?)", new StringParam(userId),
						new StringParam(id));
			}
		}
	}

	private List<String> loadItems(String itemTable, String column, String userId) {
		return QueryRunner.query("CriteriaDao.loadItems", connection,
				"SELECT " + column + " FROM " + itemTable + " WHERE user_id = ? ORDER BY " + column,
				rs -> rs.getString(1), new StringParam(userId));
	}
}
