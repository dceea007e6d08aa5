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

	private final String code;

	private final String title;

	private final String completionCount;

	public CompetencyRef(String competencyId, String learningId, NavItem itemType, boolean required,
			CompletionStatus completionType, Restriction validity) {
		this(competencyId, learningId, itemType, required, completionType, validity, null, null, null);
	}

	/** A link that also carries the learning's code and title and the number of completions it takes, as the edit page lists them. */
	public CompetencyRef(String competencyId, String learningId, NavItem itemType, boolean required,
			CompletionStatus completionType, Restriction validity, String code, String title, String completionCount) {
		this.code = code;
		this.title = title;
		this.completionCount = completionCount;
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

	/** The same as {@link #getCompetencyId()}, under the name that the re-enrollment reads as the module's id. */
	public String getModuleId() {
		return getCompetencyId();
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

	/** Whether the learning is required; the edit page ticks it. */
	public boolean isSelected() {
		return required;
	}

	public CompletionStatus getStatus() {
		return completionType;
	}

	public Restriction getRestriction() {
		return validity;
	}

	public String getCode() {
		return code;
	}

	public String getTitle() {
		return title;
	}

	public String getCompletionCount() {
		return completionCount;
	}
}
