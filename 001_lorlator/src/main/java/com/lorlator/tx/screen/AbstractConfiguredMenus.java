/*
 * Turns the layout's configured navigation into a NavigationView. execute takes the layout and its
 * navigation from the transaction context and keeps only the items that pass the session's access
 * predicate. It pairs them with a style sheet chosen through the two abstract hooks that
 * subclasses fill in, and it calls each hook once per run.
 */
package com.lorlator.tx.screen;

import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.menu.MenuUtils;
import com.lorlator.screen.Layout;
import com.lorlator.screen.Navigation;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.menu.NavigationView;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

/**
 * Builder to render the menus given configured menu items.
 */
public abstract class AbstractConfiguredMenus implements Transaction {
	
	@Override
	public void execute(TransactionContext context) throws IOException,
			SQLException {
		final UserSession userSession = context.getUserSession();
		final ContextManager contextManager = context.getContextManager();
		final Layout layout = context.getLayout();
		final Navigation navigation = layout.getNavigations(contextManager);
		final String styleSheet = getStyleSheet(layout);
		// Filtering is done by the MenuUtils predicate built from this session and context
		// manager; the raw List holds whatever items pass it.
		final List navigationItems = navigation.getNavigationItems(MenuUtils.userAccessControlPredicate(userSession, contextManager));
		context.setView(new NavigationView(navigationItems, styleSheet, getStyleSheetName()));
	}

	protected abstract String getStyleSheetName();
	protected abstract String getStyleSheet(Layout layout);

}
