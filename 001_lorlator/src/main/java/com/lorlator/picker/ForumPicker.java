/*
 * Picker popup settings for a course's forum, passed unchanged to PickerProperties, which holds
 * the key, form, fields and flags.
 */
package com.lorlator.picker;

/** The picker of a course's forum. */
public class ForumPicker extends PickerProperties {

	public ForumPicker(String key, String formName, String fieldName, String displayName, String title,
			boolean multiple, boolean required) {
		super(key, formName, fieldName, displayName, title, multiple, required);
	}
}
