package com.lorlator.model.competency;

import com.lorlator.core.ContextManager;
import com.lorlator.model.entity.DateField;
import com.lorlator.util.Restriction;
import com.lorlator.view.enrollment.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A competency with the number of its learning modules that a user must complete. An imported one also
 * carries its stored columns: its details, date policy and five limits, saved with {@link #save}.
 */
public class CompetencyRecord {

	/** The columns of the primary setting (date policy and first limit); the others of the limits form the secondary. */
	private static final List<String> PRIMARY_COLUMNS = Arrays.asList("date_policy", "first_limit", "first_unit");

	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	private final String id;
	private final String name;
	private final boolean allRequired;
	private final int requiredCount;

	public CompetencyRecord(String id, String name, boolean allRequired, int requiredCount) {
		this.id = id;
		this.name = name;
		this.allRequired = allRequired;
		this.requiredCount = requiredCount;
	}

	public CompetencyRecord(int id, String title, String code, String description, String reference, boolean enabled, String location,
			boolean flagOne, boolean flagTwo, String ownerName, String ownerCode, boolean hidden, int sequence, ContextManager context, Trace trace) {
		this(String.valueOf(id), title, false, 0);
		Object[] details = {id, title, code, description, reference, enabled, location, flagOne, flagTwo, ownerName, ownerCode, hidden, sequence,
				trace == null ? null : trace.getCode()};
		String[] columns = {"id", "title", "code", "description", "reference", "enabled", "location", "flag_one", "flag_two", "owner_name",
				"owner_code", "hidden", "sequence", "trace"};
		for (int i = 0; i < columns.length; i++) {
			values.put(columns[i], details[i]);
		}
	}

	/** The date policy and first limit, which records made after this one inherit. */
	public Map<String, Object> getPrimarySetting() {
		Map<String, Object> setting = new LinkedHashMap<String, Object>(values);
		setting.keySet().retainAll(PRIMARY_COLUMNS);
		return setting;
	}

	/** The second to fifth limits, which records made after this one inherit. */
	public Map<String, Object> getSecondarySetting() {
		Map<String, Object> setting = new LinkedHashMap<String, Object>(values);
		setting.keySet().retainAll(Arrays.asList("second_limit", "second_unit", "third_limit", "third_unit", "fourth_limit", "fifth_limit", "fifth_unit"));
		return setting;
	}

	public void inherit(Map<String, Object> setting) {
		values.putAll(setting);
	}

	public void setDate(DateField policy) {
		values.put("date_policy", policy == null ? null : policy.name());
	}

	public void setFirstLimit(int amount, Restriction.Unit unit) {
		values.put("first_limit", amount);
		values.put("first_unit", unit == null ? null : unit.name());
	}

	public void setSecondLimit(int amount, Restriction.Unit unit) {
		values.put("second_limit", amount);
		values.put("second_unit", unit == null ? null : unit.name());
	}

	public void setThirdLimit(int amount, Restriction.Unit unit) {
		values.put("third_limit", amount);
		values.put("third_unit", unit == null ? null : unit.name());
	}

	public void setFourthLimit(Integer amount) {
		values.put("fourth_limit", amount);
	}

	public void setFifthLimit(int amount, Restriction.Unit unit) {
		values.put("fifth_limit", amount);
		values.put("fifth_unit", unit == null ? null : unit.name());
	}

	/** Stores the record as made by the given user of the organization, from the source; {@code parent} is not used. */
	public void save(Connection connection, String userId, String orgId, String source, Object parent) {
		Map<String, Object> row = new LinkedHashMap<String, Object>(values);
		row.put("created_by", userId);
		row.put("org_id", orgId);
		row.put("source", source);
		StringBuilder sql = new StringBuilder("INSERT INTO competency_record (").append(String.join(", ", row.keySet())).append(") VALUES (");
		for (int i = 0; i < row.size(); i++) {
			sql.append(i == 0 ? "?" : ", ?");
		}
		try (PreparedStatement statement = connection.prepareStatement(sql.append(')').toString())) {
			int index = 1;
			for (Object value : row.values()) {
				statement.setObject(index++, value);
			}
			statement.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isAllRequired() {
		return allRequired;
	}

	public int getRequiredCount() {
		return requiredCount;
	}
}
