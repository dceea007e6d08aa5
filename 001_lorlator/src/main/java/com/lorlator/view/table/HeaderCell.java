package com.lorlator.view.table;

import org.apache.ecs.Element;
import org.apache.ecs.html.TH;

/**
 * A header cell of a table.
 */
public class HeaderCell extends TH
{
	private static final long serialVersionUID = 1L;

	public HeaderCell(final String caption)
	{
		super(caption);
	}

	public HeaderCell(final Element element)
	{
		super(element);
	}

	/** Sets the cell's ARIA role. */
	public HeaderCell setRole(final String role)
	{
		addAttribute("role", role);
		return this;
	}
}
