package com.lorlator.appl.catalog.dynamicattributes;

/**
 * An attribute that administrators define for catalog items; its label is a resource key.
 */
public class DynamicAttribute {

	private final String labelKey;

	private final String attributeId;

	private final AttributeType type;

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

	/** The resource key of the attribute's label. */
	public String getLabelKey() {
		return labelKey;
	}
}
