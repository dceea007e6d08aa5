package com.lorlator.tx.screen.menuitem;

import com.lorlator.config.system.Config;
import com.lorlator.core.Settings;
import com.lorlator.core.UserSession;

/**
 * The instructor entry of the menus: offered where the settings switch it on and the session is
 * not restricted. The INSTRUCTOR permission is checked by the menus themselves.
 */
public final class InstructorMenuItem extends MenuItem
{
	public InstructorMenuItem(final MenuTarget target)
	{
		super(target);
	}

	public static boolean isAvailable(final UserSession session, final Settings settings)
	{
		return settings.getBoolean("menu.instructor", true) && !session.isRestricted();
	}

	public static boolean isAvailable(final UserSession session, final Config config)
	{
		return isAvailable(session, config.getSettings());
	}

	public static boolean isVisible(final UserSession session, final Settings settings)
	{
		return isAvailable(session, settings);
	}
}
