package com.lorlator.view.widget;

import org.apache.ecs.html.IMG;

/**
 * An image shown in a link or a menu: its source, border and alternative text.
 */
public class CourseLink extends IMG
{
	private static final long serialVersionUID = 1L;

	public CourseLink(final String src, final int border, final String alt)
	{
		super(src, border);
		setAlt(alt);
	}

	public CourseLink(final String src, final String alt)
	{
		super(src);
		setAlt(alt);
	}
}
