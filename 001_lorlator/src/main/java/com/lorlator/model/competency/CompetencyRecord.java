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

	/** The period for which the competency stays valid: its first limit (none where it has none). */
	public Restriction getRestriction() {
		Object amount = values.get("first_limit");
		Object unit = values.get("first_unit");
		return amount == null || unit == null ? Restriction.DEFAULT : new Restriction(Restriction.Unit.valueOf((String) unit), ((Number) amount).intValue());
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

	/** Whether the competency is made of other competencies (column composite). */
	public boolean isComposite() {
		return Boolean.TRUE.equals(values.get("composite"));
	}

	/** The number of items that make up the competency (column item_count); 0 where none is recorded. */
	public int getItemCount() {
		final Object count = values.get("item_count");
		return count instanceof Number ? ((Number) count).intValue() : 0;
	}

	private String text(String column) {
		final Object value = values.get(column);
		return value == null ? null : value.toString();
	}

	private Key key(String column) {
		final String key = text(column);
		return key == null ? null : new Key(key);
	}

	private Code code(String column) {
		final String code = text(column);
		return code == null ? null : new Code(code);
	}

	private Approval approval(String prefix) {
		return new Approval(text(prefix + "_author"), new Key(text(prefix + "_state")));
	}

	private Level level(String prefix) {
		return new Level(text(prefix), new Code(text(prefix + "_scale")));
	}

	public String getCode() {
		return text("code");
	}

	public String getTitle() {
		return text("title");
	}

	public String getDescription() {
		return text("description");
	}

	public String getCategory() {
		return text("category");
	}

	public String getType() {
		return text("type");
	}

	public String getStatus() {
		return text("status");
	}

	/** The number of the competency; 0 when it has none. */
	public int getNumber() {
		final String number = text("number");
		return number == null ? 0 : Integer.parseInt(number);
	}

	public String getParentCode() {
		return text("parent_code");
	}

	/** The parent competency by its code, or null when the competency has none. */
	public Code getParent() {
		return code("parent_code");
	}

	public String getOwnerId() {
		return text("owner_id");
	}

	public String getOwner() {
		return text("owner");
	}

	public Key getReview() {
		return key("review");
	}

	public Key getSecondary() {
		return key("secondary");
	}

	/** The administrator's key, or null when none is set. */
	public Key getAdmin() {
		return key("admin");
	}

	public String getStartDate() {
		return text("start_date");
	}

	public String getExpiry() {
		return text("expiry");
	}

	public String getLevel() {
		return text("level");
	}

	public String getLevelDescription() {
		return text("level_description");
	}

	public String getSortOrder() {
		return text("sort_order");
	}

	public String getLanguage() {
		return text("language");
	}

	public String getLocale() {
		return text("locale");
	}

	public String getVersion() {
		return text("version");
	}

	public String getNotes() {
		return text("notes");
	}

	public String getKeywords() {
		return text("keywords");
	}

	public String getReference() {
		return text("reference");
	}

	public String getUrl() {
		return text("url");
	}

	public String getSource() {
		return text("source");
	}

	public String getRegion() {
		return text("region");
	}

	public String getExternalId() {
		return text("external_id");
	}

	public String getAssessmentMethod() {
		return text("assessment_method");
	}

	public boolean isPublished() {
		final String published = text("published");
		return "1".equals(published) || "true".equalsIgnoreCase(published);
	}

	public Approval getApproval() {
		return approval("approval");
	}

	public Approval getRevision() {
		return approval("revision");
	}

	public Approval getPublication() {
		return approval("publication");
	}

	public Approval getFinalApproval() {
		return approval("final_approval");
	}

	public Approval getReviewer() {
		return approval("reviewer");
	}

	public Code getVisibility() {
		return new Code(text("visibility"));
	}

	public Code getRatingType() {
		return new Code(text("rating_type"));
	}

	public Level getMinLevel() {
		return level("min_level");
	}

	public Level getMaxLevel() {
		return level("max_level");
	}

	public Level getTargetLevel() {
		return level("target_level");
	}

	public Level getDefaultLevel() {
		return level("default_level");
	}

	public Level getPassLevel() {
		return level("pass_level");
	}

	/** Whether the default level has no scale. */
	public boolean isDefaultScaleEmpty() {
		final String scale = text("default_level_scale");
		return scale == null || scale.isEmpty();
	}

	/** A value stored under a key (a state or a review). */
	public static class Key {

		private final String key;

		public Key(String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}
	}

	/** A value known by its code (a visibility, rating type, scale or parent). */
	public static class Code {

		private final String code;

		public Code(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	/** A step of the competency's approval: who took it and the state it left. */
	public static class Approval {

		private final String author;

		private final Key state;

		public Approval(String author, Key state) {
			this.author = author;
			this.state = state;
		}

		public String getAuthor() {
			return author;
		}

		public Key getState() {
			return state;
		}
	}

	/** A proficiency level: its value on a scale. */
	public static class Level {

		private final String value;

		private final Code scale;

		public Level(String value, Code scale) {
			this.value = value;
			this.scale = scale;
		}

		public String getValue() {
			return value;
		}

		public Code getScale() {
			return scale;
		}
	}
}
