package com.lorlator.tx.screen.menuitem;

/**
 * The menu entry of the skills pages.
 */
public final class SkillsMenuItem extends MenuItem
{
	public SkillsMenuItem(final MenuTarget target)
	{
		super(target);
	}
}
