package com.lorlator.dao.competency;

import java.util.List;

/** A competency as its detail listing shows it, with the names of the resources designated for it. */
public class ItemRecord {

	private final String id;
	private final String name;
	public final String code;
	private final String title;
	private final String category;
	private final String type;
	final int level;
	private final boolean required;

	/** Whether the competency is required (the same as required, for the reports that read the field). */
	public final boolean mandatory;
	private final int number;
	private final int count;
	private final String status;
	private final String parentName;
	private final List<String> designatedResourceNames;

	/** The weight and remark of a job profile's link to the competency. */
	final String weight;
	final String remark;

	/** A job profile's link to the competency with the code: the level, weight and remark it asks for. */
	public ItemRecord(String code, int level, String weight, String remark) {
		this(null, null, code, null, null, null, level, false, 0, 0, null, null, null, weight, remark);
	}

	public ItemRecord(String id, String name, String code, String title, String category, String type, int level,
			boolean required, int number, int count, String status, String parentName,
			List<String> designatedResourceNames) {
		this(id, name, code, title, category, type, level, required, number, count, status, parentName,
				designatedResourceNames, null, null);
	}

	private ItemRecord(String id, String name, String code, String title, String category, String type, int level,
			boolean required, int number, int count, String status, String parentName,
			List<String> designatedResourceNames, String weight, String remark) {
		this.weight = weight;
		this.remark = remark;
		this.id = id;
		this.name = name;
		this.code = code;
		this.title = title;
		this.category = category;
		this.type = type;
		this.level = level;
		this.required = required;
		this.mandatory = required;
		this.number = number;
		this.count = count;
		this.status = status;
		this.parentName = parentName;
		this.designatedResourceNames = designatedResourceNames;
	}

	/** The level a job profile asks for (its id); null where any level will do. */
	public String requiredLevel;

	/** The levels of the competency's scale. */
	private final List<com.lorlator.domain.model.CompetencyLevel> levels = new java.util.ArrayList<>();

	public String getCompetencyId() {
		return id;
	}

	public List<com.lorlator.domain.model.CompetencyLevel> getLevels() {
		return levels;
	}

	public String getRequiredLevelId() {
		return requiredLevel;
	}

	public boolean isMandatory() {
		return mandatory;
	}
}
