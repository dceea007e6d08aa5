package com.lorlator.appl.exam.rules;

import com.lorlator.A.values.IntegerParameter;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.RowMapper;

import java.sql.Connection;

/** A text value stored for a code, assessment part and question sequence ({@code exam_rule_text}). */
public final class ValueRecord {

	private final String value;

	ValueRecord(String value) {
		this.value = value;
	}

	/** The stored value, or null when there is none. */
	public static ValueRecord find(Connection connection, String code, int attributeId, int sequence) {
		return QueryRunner.queryOne("ValueRecord.find", connection,
				"SELECT text_value FROM exam_rule_text WHERE rule_code = ? AND attribute_id = ? AND seq_no = ?",
				(RowMapper<ValueRecord>) rs -> new ValueRecord(rs.getString(1)), new StringParam(code),
				new IntegerParameter(attributeId), new IntegerParameter(sequence));
	}

	public String getValue() {
		return value;
	}
}
