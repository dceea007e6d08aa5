package com.lorlator.util.template;

import com.lorlator.objects.ObjectType;

/** The object whose e-mail templates the template popup under the key edits: its id, name and type. */
public class TemplateOwner {

	private final String key;

	private String id;

	private String name;

	private ObjectType objectType;

	public TemplateOwner(final String key) {
		this.key = key;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setObjectType(final ObjectType objectType) {
		this.objectType = objectType;
	}
}
