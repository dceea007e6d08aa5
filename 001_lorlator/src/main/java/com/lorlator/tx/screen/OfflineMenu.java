/*
 * Builds a reduced left menu. execute gives LeftMenuView the home and catalog entries from
 * buildCatalogItems plus a fixed utility list of separator, profile and sign-out.
 */
package com.lorlator.tx.screen;

import com.lorlator.appl.Permissions;
import com.lorlator.appl.access.AccessControl;
import com.lorlator.config.system.Config;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.screen.menuitem.CatalogMenuItem;
import com.lorlator.tx.screen.menuitem.CatalogSearchMenuItem;
import com.lorlator.tx.screen.menuitem.HomeMenuItem;
import com.lorlator.tx.screen.menuitem.MenuItem;
import com.lorlator.tx.screen.menuitem.MenuTarget;
import com.lorlator.tx.screen.menuitem.ProfileMenuItem;
import com.lorlator.tx.screen.menuitem.SeparatorMenuItem;
import com.lorlator.tx.screen.menuitem.SignOutMenuItem;
import com.lorlator.view.menu.LeftMenuView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class OfflineMenu implements Transaction {

	@Override
	public final void execute(TransactionContext context) {
		context.setView(new LeftMenuView(
				buildCatalogItems(
						context.getContextManager().getConfig(),
						context.getAccessControl()
				),
				buildUtilityItems(),
				context.getUserSession()
		));
	}

	private static final Iterable<MenuItem> buildCatalogItems(Config config, AccessControl ac) {
		final List<MenuItem> items = new ArrayList<>();
		final int mode = TextSide.getMenuMode();

		// Home is added with no permission check, so the returned list always holds at least this
		// item.
		items.add(new HomeMenuItem(new MenuTarget()));

		// a zero mode keeps only the first matching catalog entry
		if(ac.hasPermission(Permissions.Permission.CATALOG_SEARCH)) {
			if(config.catalogOption.isEnabled()) {
				items.add(new CatalogMenuItem(new MenuTarget()));
				// Returning here ends the build, because the catalog entries are the last items in
				// this list.
				if(mode == 0) return items;
			}

			if(config.catalogSearchOption.isEnabled()) {
				items.add(new CatalogSearchMenuItem(new MenuTarget()));
				if(mode == 0) return items;
			}

			// Reached only without an early return, such as with a non-zero mode. With neither
			// option enabled it becomes the only catalog entry after Home.
			items.add(new CatalogMenuItem(new MenuTarget()));
		}

		return items;
	}

	private static final List<MenuItem> buildUtilityItems() {
		// Arrays.asList returns a fixed-size list, so items cannot be added to or removed from it.
		return Arrays.asList(
				new SeparatorMenuItem(),
				new ProfileMenuItem(new MenuTarget()),
				new SignOutMenuItem(new MenuTarget())
		);
	}

}
