package com.lorlator.questions.format;

import java.util.List;
import java.util.Locale;

import com.lorlator.appl.catalog.dynamicattributes.AttributeChoice;
import com.lorlator.appl.catalog.dynamicattributes.AttributeScope;
import com.lorlator.appl.catalog.dynamicattributes.AttributeType;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;

/**
 * Formats the stored values of a scope's dynamic attributes: the label of a drop-down attribute's chosen option,
 * the stored value of any other attribute.
 */
public class AnswerFormatter {

	private final List<DynamicAttribute> attributes;

	public AnswerFormatter(AttributeScope scope, List<DynamicAttribute> attributes) {
		this.attributes = attributes;
	}

	/** The value of the attribute with the code, formatted for display. */
	public String format(String code, String value, Locale locale) {
		for (DynamicAttribute attribute : attributes) {
			if (attribute.getCode().equals(code) && attribute.getType() == AttributeType.DROP_DOWN) {
				for (AttributeChoice choice : attribute.getChoices()) {
					if (choice.getKey().equals(value)) {
						return choice.getLabel();
					}
				}
			}
		}
		return value;
	}
}
