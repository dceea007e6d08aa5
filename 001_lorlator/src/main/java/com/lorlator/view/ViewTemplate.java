package com.lorlator.view;

/**
 * The template a view is framed in, in the view's context. Its text is the template's name; without a name it
 * is empty, which stands for the default frame.
 */
public final class ViewTemplate {

	private final ViewContext context;

	private final String name;

	public ViewTemplate(ViewContext context, String name) {
		this.context = context;
		this.name = name;
	}

	@Override
	public String toString() {
		return name == null ? "" : name;
	}
}
