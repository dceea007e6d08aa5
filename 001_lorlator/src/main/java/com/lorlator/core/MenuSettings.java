package com.lorlator.core;

import com.lorlator.screen.Layout;

/**
 * The texts and links of the menus, from the settings.
 */
public class MenuSettings
{
	private final Settings settings;

	public MenuSettings(final Settings settings)
	{
		this.settings = settings;
	}

	/** The menu heading of the layout, else the site's, else the default. */
	public String getHeading(final Layout layout, final String defaultHeading)
	{
		return this.settings.getString("menu.heading." + layout.getDirectory(), this.settings.getString("menu.heading", defaultHeading));
	}

	/** The label of the menu block. */
	public String getMenuLabel()
	{
		return this.settings.getString("menu.label", "");
	}

	/** The URL of the page where the user picks a role; the home page unless a transaction is set. */
	public String getRoleLink(final UserSession session, final ContextManager contextManager)
	{
		return contextManager.getUrl(this.settings.getString("menu.roleTx", session.getLayout().getHomeTx()));
	}
}
