package com.lorlator.core.completion;

import com.lorlator.core.ProcessContext;
import com.lorlator.dao.competency.CompetencyBatch;
import com.lorlator.dao.competency.CompetencyDetail;
import com.lorlator.util.Pair;
import java.sql.Timestamp;
import java.util.Map;

/**
 * Saves the competency of a matched completion record: the record's template of the course target, held until the
 * expiry mapped for the target, else until the end of the requirement's validity period.
 */
class Resolver {

	private final CompetencyBatch batch;
	private final CompletionService service;
	private final RecordMatch item;
	private final ProcessContext settings;

	Resolver(CompetencyBatch batch, CompletionService service, RecordMatch item, ProcessContext settings) {
		this.batch = batch;
		this.service = service;
		this.item = item;
		this.settings = settings;
	}

	/**
	 * @param master whether the whole target is being computed
	 * @return whether a competency was saved, and the saved competency (or null)
	 */
	Pair<Boolean, CompetencyDetail> resolve(CourseTarget course, Timestamp completionDate,
			Map<String, Timestamp> mappedCertDates, boolean master) {
		if (completionDate == null) {
			return Pair.of(false, null);
		}
		CompletionRecord record = item.record;
		Requirement requirement = course.requirements.get(record.templateId);
		Timestamp expiry = mappedCertDates.get(course.id);
		if (expiry == null && requirement != null && requirement.validity != null && requirement.validity.isEnabled()) {
			expiry = requirement.validity.addTo(completionDate);
		}
		CompetencyDetail detail = new CompetencyDetail(item.userId, course.id, record.templateId, record.resourceId,
				completionDate, expiry);
		batch.save(detail);
		return Pair.of(true, detail);
	}
}
