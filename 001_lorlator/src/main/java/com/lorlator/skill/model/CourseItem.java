package com.lorlator.skill.model;

import com.lorlator.api.resource.AttributeValue;
import com.lorlator.api.resource.ResourceAttribute;
import com.lorlator.dao.question.LanguageBundle2;

import java.util.HashMap;
import java.util.Map;

/** A job profile as the profile lists show it, with its custom attributes and its language bundles. */
public class CourseItem implements com.lorlator.dao.question.BundleHolder {

	public final String id;

	public String name;

	public String code;

	public String keywords;

	public String description;

	public boolean active;

	public String type;

	public boolean visible;

	public boolean selfAssessable;

	public boolean managerAssessable;

	/** Whether only users with unfinished learning of the profile are eligible. */
	public boolean restrictToIncomplete;

	/** How many completions a user may have before the profile is no longer offered. */
	public int maxCompletions;

	private String longDescription;

	private String baseLanguage;

	private final ProfileAttribute[] customAttributes = new ProfileAttribute[6];

	private final String[] customFields = new String[3];

	private final Map<String, LanguageBundle2> languageBundles = new HashMap<>();

	public CourseItem(String id) {
		this.id = id;
		for (int i = 0; i < customAttributes.length; i++) {
			customAttributes[i] = new ProfileAttribute(null, null);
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

	public String getLongDescription() {
		return longDescription;
	}

	public void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}

	public String getBaseLanguage() {
		return baseLanguage;
	}

	public void setBaseLanguage(String baseLanguage) {
		this.baseLanguage = baseLanguage;
	}

	/** Sets the custom attribute with the number (1 to 6). */
	public void setCustomAttribute(int number, ProfileAttribute attribute) {
		customAttributes[number - 1] = attribute;
	}

	public ProfileAttribute getCustomAttribute1() {
		return customAttributes[0];
	}

	public ProfileAttribute getCustomAttribute2() {
		return customAttributes[1];
	}

	public ProfileAttribute getCustomAttribute3() {
		return customAttributes[2];
	}

	public ProfileAttribute getCustomAttribute4() {
		return customAttributes[3];
	}

	public ProfileAttribute getCustomAttribute5() {
		return customAttributes[4];
	}

	public ProfileAttribute getCustomAttribute6() {
		return customAttributes[5];
	}

	/** Sets the custom field with the number (1 to 3). */
	public void setCustomField(int number, String value) {
		customFields[number - 1] = value;
	}

	public String getCustomField1() {
		return customFields[0];
	}

	public String getCustomField2() {
		return customFields[1];
	}

	public String getCustomField3() {
		return customFields[2];
	}

	/** Sets the profile's bundle in the language; a bundle in the base language also gives its name and description. */
	@Override
	public void setLanguageBundle(String language, LanguageBundle2 bundle) {
		languageBundles.put(language, bundle);
		if (language != null && language.equals(baseLanguage)) {
			name = bundle.getName();
			description = bundle.getDescription();
		}
	}

	/** The profile as a resource value: its id, code and name. */
	public AttributeValue toAttributeValue() {
		return new AttributeValue(new ResourceAttribute("id", id), new ResourceAttribute("code", code),
				new ResourceAttribute("name", name));
	}
}
