package com.lorlator.tx.screen.menuitem;

/**
 * The menu entry of signing out.
 */
public final class SignOutMenuItem extends MenuItem
{
	public SignOutMenuItem(final MenuTarget target)
	{
		super(target);
	}
}
