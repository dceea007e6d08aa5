package com.lorlator.appl.exam.rules;

import com.lorlator.A.values.IntegerParameter;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.RowMapper;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.util.List;

/** The labels stored for a code and assessment part, each with its question sequence ({@code exam_rule_label}). */
public final class ValueMapper {

	private ValueMapper() {
	}

	/** Pairs of (label, sequence). */
	public static List<Pair<String, Object>> load(Connection connection, String code, int attributeId) {
		return QueryRunner.query("ValueMapper.load", connection,
				"SELECT label, seq_no FROM exam_rule_label WHERE rule_code = ? AND attribute_id = ? ORDER BY seq_no",
				(RowMapper<Pair<String, Object>>) rs -> new Pair<String, Object>(rs.getString(1), rs.getInt(2)),
				new StringParam(code), new IntegerParameter(attributeId));
	}
}
