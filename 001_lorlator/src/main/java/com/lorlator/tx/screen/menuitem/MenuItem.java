package com.lorlator.tx.screen.menuitem;

/**
 * One entry of a menu that a menu view shows, with the target its page opens in (null for an
 * entry that opens nothing).
 */
public abstract class MenuItem
{
	private final MenuTarget target;

	protected MenuItem(final MenuTarget target)
	{
		this.target = target;
	}

	public MenuTarget getTarget()
	{
		return target;
	}
}
