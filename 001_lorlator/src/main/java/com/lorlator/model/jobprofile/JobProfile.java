package com.lorlator.model.jobprofile;

import com.lorlator.dao.question.BundleHolder;
import com.lorlator.dao.question.LanguageBundle2;

/** A job profile: its settings, texts, proficiency levels and who made and changed it. */
public class JobProfile implements BundleHolder {

	public final String id;

	public boolean active;

	public boolean selfAssessment;

	public boolean managerAssessment;

	public boolean visible;

	/** Whether every competency of the profile is required; where not, how many of them are. */
	public boolean allRequired;

	public int requiredCount;

	private String name;

	private String description;

	private String category;

	private String title;

	private String owner;

	private boolean mandatory;

	private int sortOrder;

	private String notes;

	private final ProficiencyLevel[] levels = new ProficiencyLevel[6];

	private String createdBy;

	private String modifiedBy;

	private String externalId;

	public JobProfile(String id, String name, String description, String category, String title, String owner,
			boolean mandatory, int sortOrder, String notes, String createdBy, String modifiedBy, String externalId) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.category = category;
		this.title = title;
		this.owner = owner;
		this.mandatory = mandatory;
		this.sortOrder = sortOrder;
		this.notes = notes;
		this.createdBy = createdBy;
		this.modifiedBy = modifiedBy;
		this.externalId = externalId;
		for (int i = 0; i < levels.length; i++) {
			levels[i] = new ProficiencyLevel(null, null);
		}
	}

	@Override
	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getCategory() {
		return category;
	}

	/** The title the profile is shown under: its own, else its name. */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOwner() {
		return owner;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public String getNotes() {
		return notes;
	}

	/** Sets the proficiency level with the number (1 to 6). */
	public void setLevel(int number, ProficiencyLevel level) {
		levels[number - 1] = level;
	}

	public ProficiencyLevel getFirstLevel() {
		return levels[0];
	}

	public ProficiencyLevel getSecondLevel() {
		return levels[1];
	}

	public ProficiencyLevel getThirdLevel() {
		return levels[2];
	}

	public ProficiencyLevel getFourthLevel() {
		return levels[3];
	}

	public ProficiencyLevel getFifthLevel() {
		return levels[4];
	}

	public ProficiencyLevel getSixthLevel() {
		return levels[5];
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public String getExternalId() {
		return externalId;
	}

	/** A primary bundle gives the profile its name and description. */
	@Override
	public void setLanguageBundle(String language, LanguageBundle2 bundle) {
		if (bundle.isPrimary()) {
			name = bundle.getName();
			description = bundle.getDescription();
		}
	}
}
