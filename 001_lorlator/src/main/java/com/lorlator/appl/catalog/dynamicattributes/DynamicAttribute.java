package com.lorlator.appl.catalog.dynamicattributes;

import java.util.ArrayList;
import java.util.List;

/**
 * An attribute that administrators define for catalog items; its label is a resource key.
 */
public class DynamicAttribute {

	private final String labelKey;

	private final String attributeId;

	private final AttributeType type;

	private final List<AttributeChoice> choices = new ArrayList<AttributeChoice>();

	public DynamicAttribute(String labelKey) {
		this(null, labelKey, null);
	}

	public DynamicAttribute(String attributeId, String labelKey, AttributeType type) {
		this.attributeId = attributeId;
		this.labelKey = labelKey;
		this.type = type;
	}

	public String getAttributeId() {
		return attributeId;
	}

	public AttributeType getType() {
		return type;
	}

	/** The attribute's code: its id. */
	public String getCode() {
		return attributeId;
	}

	/** The options of a drop-down attribute. */
	public List<AttributeChoice> getChoices() {
		return choices;
	}

	/** The option with the key; null where there is none. */
	public AttributeChoice getChoice(String key) {
		for (AttributeChoice choice : choices) {
			if (choice.getKey().equals(key)) {
				return choice;
			}
		}
		return null;
	}

	/** Throws NumberFormatException where a numeric or date value is not a number. */
	public void checkType(String value) {
		if (value == null || value.isEmpty()) {
			return;
		}
		if (type == AttributeType.NUMERIC) {
			Double.parseDouble(value);
		} else if (type == AttributeType.DATE) {
			Long.parseLong(value);
		}
	}

	/** The attribute's label in the locale. */
	public String localize(java.util.Locale locale) {
		return com.lorlator.util.LocaleBundles.getString(labelKey, locale);
	}

	/** The resource key of the attribute's label. */
	public String getLabelKey() {
		return labelKey;
	}

	/** The values of the attributes among the given ones (value by attribute id) as one report property. */
	public static com.lorlator.api.resource.ResourceAttribute listProperty(java.util.Map<String, String> values,
			List<DynamicAttribute> attributes) {
		List<com.lorlator.api.resource.ResourceAttribute> properties = new ArrayList<com.lorlator.api.resource.ResourceAttribute>();
		for (DynamicAttribute attribute : attributes) {
			if (values.get(attribute.getAttributeId()) != null) {
				properties.add(new com.lorlator.api.resource.ResourceAttribute(attribute.getCode(), values.get(attribute.getAttributeId())));
			}
		}
		return new com.lorlator.api.resource.ResourceAttribute("attributes", properties.toArray());
	}

	/** The same as {@link #listProperty(java.util.Map, List)} for the attribute value of a module. */
	public static com.lorlator.api.resource.ResourceAttribute listProperty(com.lorlator.appl.CourseOffering module,
			List<DynamicAttribute> attributes) {
		java.util.Map<String, String> values = new java.util.HashMap<String, String>();
		if (module.getAttributeKey() != null) {
			values.put(module.getAttributeKey(), module.getAttributeValue());
		}
		return listProperty(values, attributes);
	}
}
