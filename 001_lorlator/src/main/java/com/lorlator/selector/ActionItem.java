/*
 * A selector of actions whose constructors only forward to Selector, turning an int key into its
 * decimal string.
 */
package com.lorlator.selector;

/** A selector of actions (messages). */
public class ActionItem extends Selector {

	public ActionItem(int key) {
		// For example, key 42 becomes "42", the same key as the String constructor given "42".
		super(String.valueOf(key));
	}

	public ActionItem(int key, String formName, String valueField, String labelField, String title, boolean multiSelect,
			boolean searchable) {
		super(String.valueOf(key), formName, valueField, labelField, title, multiSelect, searchable);
	}

	public ActionItem(String key, String formName, String valueField, String labelField, String title, boolean multiSelect,
			boolean searchable) {
		super(key, formName, valueField, labelField, title, multiSelect, searchable);
	}
}
