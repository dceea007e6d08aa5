package com.lorlator.util.upload;

/**
 * The settings of a file upload popup, kept in the session under its key: the form and field that receive the stored
 * file's path, the field that shows its name, and whether several files or none may be given.
 */
public class FileUploadField {

	private final String key;

	private String formName;

	private String fieldName;

	private String displayField;

	private boolean multiple;

	private boolean required;

	public FileUploadField(String key) {
		this.key = key;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public void setDisplayField(String displayField) {
		this.displayField = displayField;
	}

	public void setMultiple(boolean multiple) {
		this.multiple = multiple;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}
}
