package com.lorlator.view;

/**
 * A part of a page that is shown in the page's context.
 */
public interface ContextView
{
	/** Writes the view into the context's page buffer; a view that only holds a page's state writes nothing. */
	default void display(PageContext context)
	{
	}
}
