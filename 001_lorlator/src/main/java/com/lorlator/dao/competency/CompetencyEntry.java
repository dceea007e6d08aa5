package com.lorlator.dao.competency;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A user's saved competencies of one course target, by template. */
public class CompetencyEntry {

	private final Map<String, List<CompetencyDetail>> details = new HashMap<String, List<CompetencyDetail>>();

	void add(CompetencyDetail detail) {
		List<CompetencyDetail> list = details.get(detail.getTemplateId());
		if (list == null) {
			list = new ArrayList<CompetencyDetail>();
			details.put(detail.getTemplateId(), list);
		}
		list.add(detail);
	}

	/** The latest saved competency of the template, or null. */
	public CompetencyDetail findDetail(String templateId) {
		CompetencyDetail latest = null;
		List<CompetencyDetail> list = details.get(templateId);
		if (list != null) {
			for (CompetencyDetail detail : list) {
				if (latest == null || isAfter(detail.getCompletionDate(), latest.getCompletionDate())) {
					latest = detail;
				}
			}
		}
		return latest;
	}

	/** The saved competency of the template that was completed at the given time, or null. */
	public CompetencyDetail findMatchingDetail(String templateId, Timestamp completionDate) {
		List<CompetencyDetail> list = details.get(templateId);
		if (list != null && completionDate != null) {
			for (CompetencyDetail detail : list) {
				if (completionDate.equals(detail.getCompletionDate())) {
					return detail;
				}
			}
		}
		return null;
	}

	private static boolean isAfter(Timestamp a, Timestamp b) {
		return a != null && (b == null || a.after(b));
	}
}
