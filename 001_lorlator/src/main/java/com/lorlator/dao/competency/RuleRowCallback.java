package com.lorlator.dao.competency;

import com.google.common.base.Strings;
import com.lorlator.A.values.ResultSetExtractor;
import com.lorlator.model.competency.CompletionStatus;
import com.lorlator.schema.model.EquivalencyRule;
import com.lorlator.util.Restriction;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;

/**
 * Reads equivalency rules (target_id, rule_id, course_id, owner_id, target_course_id, validity_unit, validity_amount,
 * start_date, end_date, status) and adds those of the courses looked for: all when no course is given, else those
 * whose course is among the ids.
 */
class RuleRowCallback implements ResultSetExtractor<List<EquivalencyRule>> {

	private final String courseId;
	private final Set<String> allIds;
	private final List<EquivalencyRule> rules;

	RuleRowCallback(String courseId, Set<String> allIds, List<EquivalencyRule> rules) {
		this.courseId = courseId;
		this.allIds = allIds;
		this.rules = rules;
	}

	@Override
	public List<EquivalencyRule> extractData(ResultSet rs) throws SQLException {
		while (rs.next()) {
			EquivalencyRule rule = read(rs);
			if (Strings.isNullOrEmpty(courseId) || allIds.contains(key(rule))) {
				rules.add(rule);
			}
		}
		return rules;
	}

	/** The course of the rule that must be among the ids looked for. */
	String key(EquivalencyRule rule) {
		return rule.getCourseId();
	}

	static EquivalencyRule read(ResultSet rs) throws SQLException {
		String unit = rs.getString("validity_unit");
		EquivalencyRule rule = new EquivalencyRule(rs.getString("target_id"), rs.getString("rule_id"),
				rs.getString("course_id"), false, rs.getInt("validity_amount"), rs.getTimestamp("start_date"),
				rs.getTimestamp("end_date"), unit == null ? Restriction.Unit.DAY : Restriction.Unit.valueOf(unit),
				CompletionStatus.fromCode(rs.getString("status")));
		rule.setOwnerId(rs.getString("owner_id"));
		rule.setTargetCourseId(rs.getString("target_course_id"));
		return rule;
	}
}
