/*
 * Runs the CareerLeft transaction for a user holding a chosen set of permissions, then checks
 * which items its LeftMenuView lists, in order, in the main menu and in the utility area. run
 * builds a fresh database and settings from the given properties, turns on the catalog flags and
 * grants each permission at read-only level. It gives those grants to the transaction through an
 * overridden session, executes the class registered under the code, and returns the view the
 * transaction set. names shortens each item to a label, so a whole menu compares as one string.
 */
package com.lorlator.txserver;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.access.AccessControl;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.clock.DatabaseConnectionProvider;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Settings;
import com.lorlator.core.UserSession;
import com.lorlator.transaction.Transaction;
import com.lorlator.tx.screen.menuitem.MenuItem;
import com.lorlator.view.menu.LeftMenuView;

public class CareerLeftDispatchTest {

    private static String names(List<MenuItem> items) {
        List<String> names = new ArrayList<>();
        for (MenuItem item : items) {
            // For example, a class named HomeMenuItem becomes "Home".
            names.add(item.getClass().getSimpleName().replace("MenuItem", ""));
        }
        return names.toString();
    }

    private static LeftMenuView run(Properties properties, Permission... permissions) throws Exception {
        // Both catalog flags are on in every run, so whether the catalog entry appears depends
        // only on the permissions granted.
        properties.setProperty("config.catalog", "true");
        properties.setProperty("config.catalogSearch", "true");
        DatabaseConnectionProvider database = new DatabaseConnectionProvider("jdbc:h2:mem:careerleft" + System.nanoTime() + ";DB_CLOSE_DELAY=-1", "sa", "",
                new DatabaseConnectionProvider.Settings(false));
        TxServer.runSchema(database);
        ContextManager contextManager = new ContextManager(new Settings(properties), database);
        // Only the permissions passed in appear in the map, each at READ_ONLY.
        Map<Permission, AccessLevel> levels = new EnumMap<>(Permission.class);
        for (Permission permission : permissions) {
            levels.put(permission, AccessLevel.READ_ONLY);
        }
        final AccessControl accessControl = new AccessControl(levels);
        // The anonymous session returns this AccessControl, so the transaction sees exactly the
        // grants built above.
        UserSession session = new UserSession("u1") {
            @Override
            public AccessControl getAccessControl() {
                return accessControl;
            }
        };
        TransactionContextImpl context = new TransactionContextImpl(contextManager, new MockHttpServletRequest("GET", "/CareerLeft"),
                new MockHttpServletResponse(), session, null);
        // The context is closed even when execute throws; the view is read only after the close.
        try {
            ((Transaction) TransactionRegistry.classesByCode().get("CareerLeft").getDeclaredConstructor().newInstance()).execute(context);
        } finally {
            context.close();
        }
        // The cast fails if the transaction set a different view type.
        return (LeftMenuView) context.getView();
    }

    /**
     * The career menu offers the entries the user's permissions grant, in their order; the first catalog
     * entry and the career development center end their groups; preferences stand among the utilities.
     */
    @Test
    public void careerMenuOffersThePermittedEntriesAndTheUtilities() throws Exception {
        LeftMenuView view = run(new Properties(), Permission.HOME_MENU, Permission.CATALOG_SEARCH, Permission.CAREER_DEVELOPMENT_CENTER,
                Permission.REVIEW_MENU, Permission.INSTRUCTOR, Permission.MANAGE_MENU, Permission.PREFERENCES_MENU);
        // Preferences is granted here but is left out of the main menu; the default places it
        // first among the utilities.
        assertEquals("[Home, Catalog, CareerDevelopment, Review, Instructor, Manage]", names(view.getMenuItems()));
        assertEquals("[Preferences, Separator, Profile, Help, SignOut]", names(view.getUtilityItems()));
    }

    /** With the skills feature the menu offers skills and assessments; preferences can move into the main menu. */
    @Test
    public void featuresAddSkillsAndMovePreferencesIntoTheMainMenu() throws Exception {
        Properties properties = new Properties();
        // With skills on, Skills and Assessment appear without any permission listed for them, and
        // Catalog is absent because CATALOG_SEARCH is not granted.
        properties.setProperty("features.skills", "true");
        properties.setProperty("features.preferencesInMainMenu", "true");
        LeftMenuView view = run(properties, Permission.CAREER_DEVELOPMENT_CENTER, Permission.PREFERENCES_MENU);
        assertEquals("[Skills, Assessment, CareerDevelopment, Preferences]", names(view.getMenuItems()));
        // Preferences has moved into the main menu, so the utilities begin with the separator.
        assertEquals("[Separator, Profile, Help, SignOut]", names(view.getUtilityItems()));
    }
}
