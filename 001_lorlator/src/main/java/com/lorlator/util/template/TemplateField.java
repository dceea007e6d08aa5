package com.lorlator.util.template;

import com.lorlator.appl.keyformat.RuleResolver;

/** The notification rule whose templates the template popup of the form under the key edits. */
public class TemplateField {

	private final String key;

	private RuleResolver resolver;

	private String name;

	public TemplateField(final String key) {
		this.key = key;
	}

	public void setResolver(final RuleResolver resolver) {
		this.resolver = resolver;
	}

	/** The name of the rule, as the popup shows it. */
	public void setName(final String name) {
		this.name = name;
	}
}
