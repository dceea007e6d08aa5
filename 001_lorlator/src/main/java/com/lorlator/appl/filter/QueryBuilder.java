package com.lorlator.appl.filter;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.appl.criteria.AttributeKind;
import com.lorlator.appl.criteria.CriteriaField;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.clock.NullableParam;
import com.lorlator.util.DateUtil;
import com.lorlator.util.Restriction;

/**
 * Writes a user filter's criteria, one row per value, into the table user_criteria: owner, field, value, date range,
 * whether a relative date restriction applies (its amount, unit number and date kind), company, and when the
 * criteria were created and last updated.
 */
public class QueryBuilder {

	private static final String INSERT = "INSERT INTO user_criteria (user_id, field, criterion_value, start_date, end_date, negate,"
			+ " offset_amount, restriction_unit, date_kind, company_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	/** Removes all criteria of the owner. */
	public void deleteAll(Connection connection, String userId) {
		QueryRunner.update("QueryBuilder.deleteAll", connection, "DELETE FROM user_criteria WHERE user_id = ?",
				NullableParam.of(userId));
	}

	/** Removes the owner's criteria of the fields. */
	public void deleteFields(Connection connection, String userId, Collection<CriteriaField> fields) {
		for (CriteriaField field : fields) {
			QueryRunner.update("QueryBuilder.deleteFields", connection,
					"DELETE FROM user_criteria WHERE user_id = ? AND field = ?", NullableParam.of(userId),
					NullableParam.of(field.name()));
		}
	}

	/** Adds a criterion of the field for each value. */
	public void addValues(Connection connection, List<String> values, CriteriaField field, String userId, String companyId) {
		for (String value : values) {
			addCriterion(connection, value, field, userId, null, null, null, null, companyId);
		}
	}

	/** Adds a criterion; the date kind and restriction are stored where a restriction is given. */
	public void addCriterion(Connection connection, String value, CriteriaField field, String userId, Timestamp start,
			Timestamp end, AttributeKind kind, Restriction restriction, String companyId) {
		QueryRunner.update("QueryBuilder.addCriterion", connection, INSERT, NullableParam.of(userId),
				NullableParam.of(field.name()), NullableParam.of(value), NullableParam.of(start), NullableParam.of(end),
				NullableParam.of(restriction == null ? 0 : 1),
				NullableParam.of(restriction == null ? 0 : restriction.getAmount()),
				NullableParam.of(restriction == null ? 0 : unitNumber(restriction)),
				NullableParam.of(kind == null ? null : kind.getCode()), NullableParam.of(companyId));
	}

	/** Stamps the criteria rows written since the last stamp with the creation and update times. */
	public void updateTimestamps(Connection connection, Timestamp created, Timestamp updated, AuditContext auditContext) {
		QueryRunner.update("QueryBuilder.updateTimestamps", connection,
				"UPDATE user_criteria SET created_on = ?, updated_on = ? WHERE updated_on IS NULL", NullableParam.of(created),
				NullableParam.of(updated));
	}

	private static int unitNumber(Restriction restriction) {
		for (DateUtil unit : DateUtil.values()) {
			if (unit.getUnit() == restriction.getUnit()) {
				return unit.ordinal();
			}
		}
		return 0;
	}
}
