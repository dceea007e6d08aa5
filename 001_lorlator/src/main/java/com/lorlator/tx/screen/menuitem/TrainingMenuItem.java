package com.lorlator.tx.screen.menuitem;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.access.AccessControl;

/**
 * The menu entry of the user's training.
 */
public final class TrainingMenuItem extends MenuItem
{
	public TrainingMenuItem(final MenuTarget target)
	{
		super(target);
	}

	/** Offered where the user has the learn menu. */
	public static boolean isAvailable(final AccessControl accessControl)
	{
		return accessControl.hasPermission(Permission.LEARN_MENU);
	}
}
