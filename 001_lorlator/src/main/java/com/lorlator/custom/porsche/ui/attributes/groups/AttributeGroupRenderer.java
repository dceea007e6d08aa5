package com.lorlator.custom.porsche.ui.attributes.groups;

import com.google.common.base.Optional;
import com.lorlator.appl.catalog.dynamicattributes.AttributeList;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;

import java.util.List;
import java.util.ResourceBundle;

import org.apache.ecs.Element;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;

/**
 * The attribute group part of a catalog item form: a guidance line naming the missing group labels, and a select of
 * the groups' attributes.
 */
public class AttributeGroupRenderer {

	private final AttributeList attributes;

	private final ResourceBundle bundle;

	private final List<String> missingLabels;

	public AttributeGroupRenderer(AttributeList attributes, ResourceBundle bundle, List<String> missingLabels,
			boolean newEmptyGroup, boolean allOptions, Optional<?> missingGroups) {
		this.attributes = attributes;
		this.bundle = bundle;
		this.missingLabels = missingLabels;
	}

	/** Whether no group label is missing. */
	public boolean isComplete() {
		return missingLabels.isEmpty();
	}

	public String renderGuidance() {
		return "<p class=\"guidance\">" + String.join(", ", missingLabels) + "</p>";
	}

	public Element renderSelector() {
		Select select = new Select("attributeGroup");
		for (DynamicAttribute attribute : attributes.getAttributes()) {
			select.addElement(new Option(attribute.getCode()).addElement(attribute.getCode()));
		}
		return select;
	}
}
