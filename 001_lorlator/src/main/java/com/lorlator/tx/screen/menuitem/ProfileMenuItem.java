package com.lorlator.tx.screen.menuitem;

/**
 * The menu entry of the user's profile.
 */
public final class ProfileMenuItem extends MenuItem
{
	public ProfileMenuItem(final MenuTarget target)
	{
		super(target);
	}
}
