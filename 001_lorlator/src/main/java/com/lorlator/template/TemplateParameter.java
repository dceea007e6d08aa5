package com.lorlator.template;

/**
 * A named value of the data that a page template is filled with.
 */
public class TemplateParameter {

	private final String name;

	private final TemplateRenderer value;

	public TemplateParameter(String name, TemplateRenderer value) {
		this.name = name;
		this.value = value;
	}

	public static TemplateParameter of(String name, TemplateRenderer value) {
		return new TemplateParameter(name, value);
	}

	public String getName() {
		return name;
	}

	public TemplateRenderer getValue() {
		return value;
	}
}
