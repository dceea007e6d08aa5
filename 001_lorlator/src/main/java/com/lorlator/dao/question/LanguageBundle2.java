package com.lorlator.dao.question;

/** The name and description of an object in one language, and the object's base language. */
public class LanguageBundle2 {

	private final String id;

	private final String objectId;

	private String baseLanguage;

	private final boolean primary;

	private String name;

	private String description;

	public LanguageBundle2(String id, String objectId, String baseLanguage, boolean primary) {
		this.id = id;
		this.objectId = objectId;
		this.baseLanguage = baseLanguage;
		this.primary = primary;
	}

	public String getId() {
		return id;
	}

	public String getObjectId() {
		return objectId;
	}

	/** The bundle's language: the object's base language. */
	public String getLanguage() {
		return baseLanguage;
	}

	public void setBaseLanguage(String baseLanguage) {
		this.baseLanguage = baseLanguage;
	}

	public boolean isPrimary() {
		return primary;
	}

	public String getName() {
		return name;
	}

	/** The same as {@link #getName()}: the title of the object in the bundle's language. */
	public String getTitle() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
