package com.lorlator.view.menu;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import com.lorlator.tx.screen.menuitem.MenuItem;
import com.lorlator.view.ContextView;

/**
 * The top menu of a user: its title, the entries of the main menu and the utility entries, with the
 * user and the connection that the menu is drawn with.
 */
public class TopMenuView implements ContextView
{
	private final List<MenuItem> menuItems;

	private final List<MenuItem> utilityItems;

	private final String title;

	private final boolean titleShown;

	private final String userId;

	private final Connection connection;

	public TopMenuView(final MenuItem[] menuItems, final MenuItem[] utilityItems, final String title, final boolean titleShown, final String userId,
			final Connection connection)
	{
		this.menuItems = Arrays.asList(menuItems.clone());
		this.utilityItems = Arrays.asList(utilityItems.clone());
		this.title = title;
		this.titleShown = titleShown;
		this.userId = userId;
		this.connection = connection;
	}

	public List<MenuItem> getMenuItems()
	{
		return menuItems;
	}

	public List<MenuItem> getUtilityItems()
	{
		return utilityItems;
	}

	public String getTitle()
	{
		return title;
	}

	public boolean isTitleShown()
	{
		return titleShown;
	}

	public String getUserId()
	{
		return userId;
	}

	public Connection getConnection()
	{
		return connection;
	}
}
