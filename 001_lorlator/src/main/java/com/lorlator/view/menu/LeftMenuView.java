package com.lorlator.view.menu;

import java.util.List;

import com.google.common.collect.ImmutableList;
import com.lorlator.core.UserSession;
import com.lorlator.tx.screen.menuitem.MenuItem;
import com.lorlator.view.ContextView;

/**
 * The left menu of a user: the entries of the main menu and, below them, the utility entries.
 */
public class LeftMenuView implements ContextView
{
	private final List<MenuItem> menuItems;

	private final List<MenuItem> utilityItems;

	private final UserSession userSession;

	public LeftMenuView(final Iterable<MenuItem> menuItems, final List<MenuItem> utilityItems, final UserSession userSession)
	{
		this.menuItems = ImmutableList.copyOf(menuItems);
		this.utilityItems = ImmutableList.copyOf(utilityItems);
		this.userSession = userSession;
	}

	public List<MenuItem> getMenuItems()
	{
		return menuItems;
	}

	public List<MenuItem> getUtilityItems()
	{
		return utilityItems;
	}

	public UserSession getUserSession()
	{
		return userSession;
	}
}
