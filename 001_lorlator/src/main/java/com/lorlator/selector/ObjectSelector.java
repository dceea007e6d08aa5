/*
 * A selector of catalog objects whose constructors only forward to Selector, turning an int key
 * into text.
 */
package com.lorlator.selector;

/** A selector of catalog objects. */
public class ObjectSelector extends Selector {

	public ObjectSelector(int key) {
		// For example, key 7 becomes "7", matching the String-key constructor given "7".
		super(String.valueOf(key));
	}

	public ObjectSelector(int key, String formName, String valueField, String labelField, String title, boolean multiSelect,
			boolean searchable) {
		super(String.valueOf(key), formName, valueField, labelField, title, multiSelect, searchable);
	}

	public ObjectSelector(String key, String formName, String valueField, String labelField, String title, boolean multiSelect,
			boolean searchable) {
		super(key, formName, valueField, labelField, title, multiSelect, searchable);
	}
}
