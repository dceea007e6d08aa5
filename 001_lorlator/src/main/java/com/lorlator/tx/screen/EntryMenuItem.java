package com.lorlator.tx.screen;

import com.lorlator.tx.screen.menuitem.MenuItem;
import com.lorlator.tx.screen.menuitem.MenuTarget;
import com.lorlator.util.render.MenuEntry;

/**
 * A menu entry made from the first entry of an item list, noting whether the list holds more.
 */
final class EntryMenuItem extends MenuItem
{
	private final MenuEntry entry;

	private final boolean more;

	EntryMenuItem(final MenuEntry entry, final boolean more)
	{
		super(new MenuTarget());
		this.entry = entry;
		this.more = more;
	}

	MenuEntry getEntry()
	{
		return entry;
	}

	boolean hasMore()
	{
		return more;
	}
}
