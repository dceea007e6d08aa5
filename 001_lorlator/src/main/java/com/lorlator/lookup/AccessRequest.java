package com.lorlator.lookup;

/**
 * What a picker popup is asked for: the form and fields that receive the picked ids and names, its title, and whether
 * several may be picked and one must be.
 */
public class AccessRequest {

	private final String key;

	private final String formName;

	private final String fieldName;

	private final String displayField;

	private final String title;

	private final boolean multiple;

	private final boolean required;

	public AccessRequest(String key, String formName, String fieldName, String displayField, String title,
			boolean multiple, boolean required) {
		this.key = key;
		this.formName = formName;
		this.fieldName = fieldName;
		this.displayField = displayField;
		this.title = title;
		this.multiple = multiple;
		this.required = required;
	}
}
