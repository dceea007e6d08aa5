/*
 * Builds the offline left menu for a user whose permissions are a given map and checks which menu
 * items it picks. The run helper enables the catalog and catalog search settings and overrides the
 * session's access control. It then executes the OfflineMenu transaction from the registry and
 * reads back the LeftMenuView. names reduces the items to simple class names, so their order and
 * kind can be compared as a single string.
 */
package com.lorlator.txserver;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.access.AccessControl;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Settings;
import com.lorlator.core.UserSession;
import com.lorlator.transaction.Transaction;
import com.lorlator.tx.screen.menuitem.MenuItem;
import com.lorlator.view.menu.LeftMenuView;

public class OfflineMenuDispatchTest {

    /**
     * Order is kept, so the comparison also checks the order the items are offered in.
     */
    private static List<String> names(List<MenuItem> items) {
        List<String> names = new ArrayList<>();
        for (MenuItem item : items) {
            names.add(item.getClass().getSimpleName());
        }
        return names;
    }

    private static LeftMenuView run(Map<Permission, AccessLevel> levels) throws Exception {
        Properties properties = new Properties();
        // Both catalog flags are switched on, so the permission map alone decides whether a
        // catalog entry shows.
        properties.setProperty("config.catalog", "true");
        properties.setProperty("config.catalogSearch", "true");
        // With a null connection provider, the menu is built without touching a database.
        ContextManager contextManager = new ContextManager(new Settings(properties), null);
        final AccessControl accessControl = new AccessControl(levels);
        // The anonymous subclass replaces the session's access control with one built from the
        // given levels.
        UserSession session = new UserSession("u1") {
            @Override
            public AccessControl getAccessControl() {
                return accessControl;
            }
        };
        TransactionContextImpl context = new TransactionContextImpl(contextManager, new MockHttpServletRequest("GET", "/OfflineMenu"),
                new MockHttpServletResponse(), session, null);
        ((Transaction) TransactionRegistry.classesByCode().get("OfflineMenu").getDeclaredConstructor().newInstance()).execute(context);
        return (LeftMenuView) context.getView();
    }

    /** The offline menu offers home, the first enabled catalog entry where the user may search the catalog, and the utilities. */
    @Test
    public void offlineMenuOffersHomeTheFirstCatalogEntryAndTheUtilities() throws Exception {
        // READ_ONLY on CATALOG_SEARCH is enough for CatalogMenuItem to follow HomeMenuItem.
        LeftMenuView view = run(Collections.singletonMap(Permission.CATALOG_SEARCH, AccessLevel.READ_ONLY));
        assertEquals("[HomeMenuItem, CatalogMenuItem]", names(view.getMenuItems()).toString());
        assertEquals("[SeparatorMenuItem, ProfileMenuItem, SignOutMenuItem]", names(view.getUtilityItems()).toString());
        // With an empty permission map, no catalog entry is offered and only HomeMenuItem remains.
        assertEquals("[HomeMenuItem]", names(run(Collections.<Permission, AccessLevel>emptyMap()).getMenuItems()).toString());
    }
}
