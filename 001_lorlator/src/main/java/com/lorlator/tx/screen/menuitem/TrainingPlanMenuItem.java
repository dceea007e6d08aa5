package com.lorlator.tx.screen.menuitem;

/**
 * The menu entry of the training plan.
 */
public final class TrainingPlanMenuItem extends MenuItem
{
	public TrainingPlanMenuItem(final MenuTarget target)
	{
		super(target);
	}
}
