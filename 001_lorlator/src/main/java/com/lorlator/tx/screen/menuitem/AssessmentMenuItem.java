package com.lorlator.tx.screen.menuitem;

/**
 * The menu entry of the skills assessments.
 */
public final class AssessmentMenuItem extends MenuItem
{
	public AssessmentMenuItem(final MenuTarget target)
	{
		super(target);
	}
}
