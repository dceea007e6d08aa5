package com.lorlator.tx.screen.menuitem;

/**
 * The menu entry of the performance appraisals.
 */
public final class PerformanceAppraisalMenuItem extends MenuItem
{
	public PerformanceAppraisalMenuItem(final MenuTarget target)
	{
		super(target);
	}
}
