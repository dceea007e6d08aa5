package com.lorlator.core.completion;

import com.lorlator.model.competency.CompletionStatus;
import com.lorlator.util.Restriction;
import java.sql.Timestamp;

/** A requirement of a course target: a learning item (template) that users must complete. */
public class Requirement {

	public final String templateId;

	public final CompletionStatus matchType;

	public final boolean required;

	public final CompetencyItem competency;

	public final Timestamp expirationDate;

	public final Restriction validity;

	/** The last completion check made for the requirement. */
	public CompletionCheck completionCheck;

	public Requirement(String templateId, CompletionStatus matchType, boolean required, CompetencyItem competency,
			Timestamp expirationDate, Restriction validity) {
		this.templateId = templateId;
		this.matchType = matchType;
		this.required = required;
		this.competency = competency;
		this.expirationDate = expirationDate;
		this.validity = validity;
	}
}
