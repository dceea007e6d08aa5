package com.lorlator.tx.screen.menuitem;

/**
 * The menu entry of the user's preferences.
 */
public final class PreferencesMenuItem extends MenuItem
{
	public PreferencesMenuItem(final MenuTarget target)
	{
		super(target);
	}
}
