package com.lorlator.dao.competency;

import com.lorlator.appl.nav.NavItem;
import com.lorlator.model.competency.CompletionStatus;
import com.lorlator.util.Restriction;

/** A learning module linked to a competency: how it must be completed and how long a completion holds. */
public class CompetencyRef {

	private final String competencyId;
	private final String learningId;
	public final NavItem itemType;
	private final boolean required;
	private final CompletionStatus completionType;
	private final Restriction validity;

	public CompetencyRef(String competencyId, String learningId, NavItem itemType, boolean required,
			CompletionStatus completionType, Restriction validity) {
		this.competencyId = competencyId;
		this.learningId = learningId;
		this.itemType = itemType;
		this.required = required;
		this.completionType = completionType;
		this.validity = validity;
	}

	public String getCompetencyId() {
		return competencyId;
	}

	public String getLearningId() {
		return learningId;
	}

	public boolean isRequired() {
		return required;
	}

	public CompletionStatus getCompletionType() {
		return completionType;
	}

	public Restriction getValidity() {
		return validity;
	}
}
