package com.lorlator.widget;

import java.util.List;

/**
 * How a question-bank module is shown as a widget: the element it is placed in, its label, style class, size,
 * alignment, default value, options, whether an answer is required, and the formatter that renders it.
 */
public class WidgetConfig {

	public final String parent;

	public final String label;

	public final String cssClass;

	public final int width;

	public final int height;

	public final String alignment;

	public final String defaultValue;

	public final List<String> options;

	public final boolean required;

	/** The id of the formatter; changed when another formatter is picked. */
	public Integer formatterId;

	public WidgetConfig(String parent, String label, String cssClass, int width, int height, String alignment,
			String defaultValue, List<String> options, boolean required, Integer formatterId) {
		this.parent = parent;
		this.label = label;
		this.cssClass = cssClass;
		this.width = width;
		this.height = height;
		this.alignment = alignment;
		this.defaultValue = defaultValue;
		this.options = options;
		this.required = required;
		this.formatterId = formatterId;
	}
}
