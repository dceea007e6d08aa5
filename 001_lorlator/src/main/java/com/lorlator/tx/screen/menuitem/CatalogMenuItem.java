package com.lorlator.tx.screen.menuitem;

/**
 * The menu entry of the catalog.
 */
public final class CatalogMenuItem extends MenuItem
{
	public CatalogMenuItem(final MenuTarget target)
	{
		super(target);
	}
}
