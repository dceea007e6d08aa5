package com.lorlator.core.completion;

import com.lorlator.clock.RowProcessor;
import com.lorlator.model.competency.CompletionStatus;
import com.lorlator.util.Restriction;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Reads course targets with their requirements, one row per requirement, rows of a target together: adds a target
 * to the list when its id differs from the last one's, and the row's requirement to the last target.
 */
class ListRowProcessor implements RowProcessor {

	private final CompletionService service;
	private final List<CourseTarget> list;

	ListRowProcessor(CompletionService service, List<CourseTarget> list) {
		this.service = service;
		this.list = list;
	}

	@Override
	public void processRow(ResultSet rs) throws SQLException {
		String id = rs.getString("target_id");
		CourseTarget target = list.isEmpty() ? null : list.get(list.size() - 1);
		if (target == null || !target.id.equals(id)) {
			target = new CourseTarget(id, rs.getBoolean("require_all"), rs.getInt("minimum_required"),
					rs.getInt("minimum_completed"));
			list.add(target);
		}
		String templateId = rs.getString("template_id");
		if (templateId != null) {
			CompetencyItem competency = new CompetencyItem(rs.getString("competency_id"), rs.getString("competency_title"),
					null, rs.getBoolean("retake_required"),
					period(rs.getString("recert_unit"), rs.getInt("recert_amount")));
			target.requirements.put(templateId, new Requirement(templateId,
					CompletionStatus.fromCode(rs.getString("match_type")), rs.getBoolean("required"), competency,
					rs.getTimestamp("expiration_date"), period(rs.getString("validity_unit"), rs.getInt("validity_amount"))));
		}
	}

	private static Restriction period(String unit, int amount) {
		return unit == null ? Restriction.DEFAULT : new Restriction(Restriction.Unit.valueOf(unit), amount);
	}
}
