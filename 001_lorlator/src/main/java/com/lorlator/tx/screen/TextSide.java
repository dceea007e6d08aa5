package com.lorlator.tx.screen;

/**
 * The menu modes that the menus of this package read. The plain mode is 0; the alternate mode is
 * non-zero.
 */
final class TextSide
{
	private TextSide()
	{
	}

	static int getMenuMode()
	{
		return 0;
	}

	static int getAlternateMenuMode()
	{
		return 1;
	}

	/**
	 * Adds the side entries of the menus. Which entries those are is given by nothing that reaches
	 * here (no entry, code or setting), so it adds none.
	 */
	static void addMenuItems(final com.lorlator.appl.access.AccessControl accessControl, final java.util.List<com.lorlator.tx.screen.menuitem.MenuItem> menuItems)
	{
	}
}
