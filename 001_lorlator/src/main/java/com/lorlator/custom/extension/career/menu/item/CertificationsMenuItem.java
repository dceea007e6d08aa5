package com.lorlator.custom.extension.career.menu.item;

import com.lorlator.tx.screen.menuitem.MenuItem;
import com.lorlator.tx.screen.menuitem.MenuTarget;

/**
 * The menu entry of the user's certifications.
 */
public final class CertificationsMenuItem extends MenuItem
{
	public CertificationsMenuItem(final MenuTarget target)
	{
		super(target);
	}
}
