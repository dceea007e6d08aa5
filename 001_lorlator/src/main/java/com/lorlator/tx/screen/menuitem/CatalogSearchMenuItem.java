package com.lorlator.tx.screen.menuitem;

/**
 * The menu entry of the catalog search.
 */
public final class CatalogSearchMenuItem extends MenuItem
{
	public CatalogSearchMenuItem(final MenuTarget target)
	{
		super(target);
	}
}
