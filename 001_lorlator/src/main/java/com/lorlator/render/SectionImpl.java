/*
 * Builds a page section as an ECS div: an H2 with the HTML-escaped title when one is given, then
 * each element in iteration order.
 */
package com.lorlator.render;

import com.lorlator.view.ContextView;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.H2;

/**
 * A section of a page: its title followed by its elements.
 */
final class SectionImpl extends Div implements ContextView
{
	private static final long serialVersionUID = 1L;

	SectionImpl(final String title, final Iterable<Element> elements)
	{
		// A null title leaves the section without a heading; an empty title still adds an empty
		// H2.
		if (title != null)
		{
			addElement(new H2(StringEscapeUtils.escapeHtml4(title)));
		}
		for (final Element element : elements)
		{
			addElement(element);
		}
	}
}
