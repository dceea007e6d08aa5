package com.lorlator.view.menu;

import java.util.List;

import com.google.common.collect.ImmutableList;
import com.lorlator.view.ContextView;

/**
 * A configured menu: its entries, the style sheet it is drawn with and that style sheet's name.
 */
public class NavigationView implements ContextView
{
	private final List<?> navigationItems;

	private final String styleSheet;

	private final String styleSheetName;

	public NavigationView(final List<?> navigationItems, final String styleSheet, final String styleSheetName)
	{
		this.navigationItems = ImmutableList.copyOf(navigationItems);
		this.styleSheet = styleSheet;
		this.styleSheetName = styleSheetName;
	}

	public List<?> getNavigationItems()
	{
		return navigationItems;
	}

	public String getStyleSheet()
	{
		return styleSheet;
	}

	public String getStyleSheetName()
	{
		return styleSheetName;
	}
}
