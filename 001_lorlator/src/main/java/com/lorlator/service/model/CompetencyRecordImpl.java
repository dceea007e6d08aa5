package com.lorlator.service.model;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.UserField;
import com.lorlator.clock.RowMapper;
import com.lorlator.util.Restriction;

/**
 * A competency record as stored in {@code competency_record}: its validity is the first limit, its completion
 * window the second and its capacity the fourth; its date basis is the date policy. A new record has no id and
 * no limits. No column tells when it changed last, whether completions are counted or whether it is restricted
 * to users: it answers none, no and no.
 */
public final class CompetencyRecordImpl implements CompetencyRecord {

	private final String id;
	private final String title;
	private final String code;
	private final int revision;
	private final String description;
	private final boolean visible;
	private final boolean editable;
	private final Restriction validity;
	private final Restriction completionWindow;
	private final DateField dateBasis;
	private final Restriction capacity;

	private CompetencyRecordImpl(String id, String title, String code, int revision, String description, boolean visible, boolean editable,
			Restriction validity, Restriction completionWindow, DateField dateBasis, Restriction capacity) {
		this.id = id;
		this.title = title;
		this.code = code;
		this.revision = revision;
		this.description = description;
		this.visible = visible;
		this.editable = editable;
		this.validity = validity;
		this.completionWindow = completionWindow;
		this.dateBasis = dateBasis;
		this.capacity = capacity;
	}

	/** The record with the id, or a new one where the id is null or no record has it. */
	public static CompetencyRecord load(Connection connection, String id) {
		CompetencyRecord record = id == null ? null : QueryRunner.queryOne("CompetencyRecordImpl.load", connection,
				"SELECT id, title, code, sequence, description, hidden, enabled, first_limit, first_unit, second_limit, second_unit,"
						+ " date_policy, fourth_limit FROM competency_record WHERE CAST(id AS VARCHAR(20)) = ?",
				(RowMapper<CompetencyRecord>) rs -> new CompetencyRecordImpl(rs.getString(1), rs.getString(2), rs.getString(3), rs.getInt(4),
						rs.getString(5), !rs.getBoolean(6), rs.getBoolean(7), limit(rs, 8), limit(rs, 10),
						rs.getString(12) == null ? DateField.FROM_MODULE_COMPLETION_DATE : DateField.valueOf(rs.getString(12)),
						new Restriction(Restriction.Unit.DAY, rs.getInt(13))),
				new StringParam(id));
		return record != null ? record : new CompetencyRecordImpl(null, null, null, 0, null, true, true, Restriction.DEFAULT, Restriction.DEFAULT,
				DateField.FROM_MODULE_COMPLETION_DATE, Restriction.DEFAULT);
	}

	/** The limit of the amount in the column and the unit in the next; none where either is empty. */
	private static Restriction limit(ResultSet rs, int column) throws SQLException {
		String unit = rs.getString(column + 1);
		int amount = rs.getInt(column);
		return unit == null || rs.wasNull() ? Restriction.DEFAULT : new Restriction(Restriction.Unit.valueOf(unit), amount);
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public int getRevision() {
		return revision;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String getLastUpdated() {
		return null;
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	@Override
	public Restriction getValidity() {
		return validity;
	}

	@Override
	public Restriction getCompletionWindow() {
		return completionWindow;
	}

	@Override
	public DateField getDateBasis() {
		return dateBasis;
	}

	@Override
	public boolean isCompletionCounted() {
		return false;
	}

	@Override
	public boolean isUserRestricted() {
		return false;
	}

	@Override
	public UserField getUserField() {
		return null;
	}

	@Override
	public Restriction getCapacity() {
		return capacity;
	}
}
