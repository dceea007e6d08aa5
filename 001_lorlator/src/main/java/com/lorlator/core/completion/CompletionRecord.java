/*
 * Holds one user's training or course record for a course target's template. The row mappers build
 * it from query rows, and KeyFunction and RecordKey join records by user and template. All fields
 * are final except saved, updatedDate and competencyDetail, which are set after construction;
 * withCompetency copies a record with a new saved flag.
 */
package com.lorlator.core.completion;

import com.lorlator.appl.nav.NavItem;
import com.lorlator.dao.competency.CompetencyDetail;
import java.sql.Timestamp;
import java.util.List;

/** A user's completion record of a template (learning item), as matched against course target requirements. */
public class CompletionRecord {

	public final String resourceId;
	public final String userId;
	public final String templateId;
	/**
	 * Both row mappers shown pass null here.
	 */
	public final List<String> courseIds;
	public final int status;
	public final NavItem location;
	public final String companyPath;
	public final Timestamp completionDate;
	public final String catalogItemId;
	/**
	 * Boxed so that it can be null: StatusRowProcessor keeps a SQL NULL as null, while
	 * DetailRowProcessor's getInt turns it into 0.
	 */
	public final Integer requiredStatus;
	public final Timestamp dueDate;
	public final String courseTargetId;

	/** Whether the record's competency is saved. */
	public boolean saved;
	public Timestamp updatedDate;
	public CompetencyDetail competencyDetail;

	/**
	 * Leaves courseTargetId null, so MatchingRecordPredicate pairs such a record only with records
	 * that also have no target id, because Objects.equals(null, null) is true.
	 */
	public CompletionRecord(String resourceId, String userId, String templateId, List<String> courseIds, int status,
			NavItem location, String companyPath, Timestamp completionDate, String catalogItemId, Integer requiredStatus,
			Timestamp dueDate) {
		this(resourceId, userId, templateId, courseIds, status, location, companyPath, completionDate, catalogItemId,
				requiredStatus, dueDate, null);
	}

	public CompletionRecord(String resourceId, String userId, String templateId, List<String> courseIds, int status,
			NavItem location, String companyPath, Timestamp completionDate, String catalogItemId, Integer requiredStatus,
			Timestamp dueDate, String courseTargetId) {
		this.resourceId = resourceId;
		this.userId = userId;
		this.templateId = templateId;
		this.courseIds = courseIds;
		this.status = status;
		this.location = location;
		this.companyPath = companyPath;
		this.completionDate = completionDate;
		this.catalogItemId = catalogItemId;
		this.requiredStatus = requiredStatus;
		this.dueDate = dueDate;
		this.courseTargetId = courseTargetId;
	}

	public void setSaved(boolean saved) {
		this.saved = saved;
	}

	/** A copy of the record, marked saved when its competency is already held. */
	public CompletionRecord withCompetency(boolean held) {
		// courseIds, location and the timestamps are shared with the copy, not duplicated. The
		// three mutable fields are set by hand because the constructor does not take them.
		CompletionRecord copy = new CompletionRecord(resourceId, userId, templateId, courseIds, status, location,
				companyPath, completionDate, catalogItemId, requiredStatus, dueDate, courseTargetId);
		copy.saved = held;
		copy.updatedDate = updatedDate;
		copy.competencyDetail = competencyDetail;
		return copy;
	}
}
