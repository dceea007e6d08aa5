/*
 * Reads the rule entries stored for a code in exam_rule_entry and returns them as immutable
 * RuleEntry objects, each holding an assessment part id, a sequence number and a value.
 */
package com.lorlator.appl.exam.rules;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.RowMapper;

import java.sql.Connection;
import java.util.List;

/** A rule value stored for a code, per assessment part (attribute) and question sequence ({@code exam_rule_entry}). */
public final class RuleEntry {

	private final int attributeId;
	private final int sequence;
	private final String value;

	RuleEntry(int attributeId, int sequence, String value) {
		this.attributeId = attributeId;
		this.sequence = sequence;
		this.value = value;
	}

	/**
	 * Entries are grouped by attribute id and sorted by ascending sequence within each group, so a
	 * caller can walk one part's values in order.
	 */
	public static List<RuleEntry> findByCode(Connection connection, String code) {
		return QueryRunner.query("RuleEntry.findByCode", connection,
				"SELECT attribute_id, seq_no, rule_value FROM exam_rule_entry WHERE rule_code = ? ORDER BY attribute_id, seq_no",
				(RowMapper<RuleEntry>) rs -> new RuleEntry(rs.getInt(1), rs.getInt(2), rs.getString(3)), new StringParam(code));
	}

	public int getAttributeId() {
		return attributeId;
	}

	public int getSequence() {
		return sequence;
	}

	public String getValue() {
		return value;
	}
}
