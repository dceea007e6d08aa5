/*
 * Builds the career screen's left menu. execute gathers app state, config, the session's access
 * control, the bundle and the current assignment, then gives LeftMenuView a main list and a
 * utility list. Each main entry is appended only when its permission, feature flag or availability
 * check passes, and the append order is the order passed to the view. The alternate menu mode from
 * TextSide decides in three places whether later alternatives are skipped. The preferences item
 * lands in at most one of the two lists.
 */
package com.lorlator.tx.screen;

import com.lorlator.appl.Permissions;
import com.lorlator.appl.access.AccessControl;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.runtime.state.AppState;
import com.lorlator.config.system.Config;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.screen.menuitem.AnnouncementMenuItem;
import com.lorlator.tx.screen.menuitem.AssessmentMenuItem;
import com.lorlator.tx.screen.menuitem.CareerDevelopmentMenuItem;
import com.lorlator.tx.screen.menuitem.CatalogMenuItem;
import com.lorlator.tx.screen.menuitem.CatalogSearchMenuItem;
import com.lorlator.tx.screen.menuitem.FooterMenuItem;
import com.lorlator.tx.screen.menuitem.HelpMenuItem;
import com.lorlator.tx.screen.menuitem.HomeMenuItem;
import com.lorlator.tx.screen.menuitem.InstructorMenuItem;
import com.lorlator.tx.screen.menuitem.ManageMenuItem;
import com.lorlator.tx.screen.menuitem.MenuItem;
import com.lorlator.tx.screen.menuitem.MenuTarget;
import com.lorlator.tx.screen.menuitem.PreferencesMenuItem;
import com.lorlator.tx.screen.menuitem.ProfileMenuItem;
import com.lorlator.tx.screen.menuitem.ReviewMenuItem;
import com.lorlator.tx.screen.menuitem.SeparatorMenuItem;
import com.lorlator.tx.screen.menuitem.SignOutMenuItem;
import com.lorlator.tx.screen.menuitem.SkillsMenuItem;
import com.lorlator.tx.screen.menuitem.SupportMenuItem;
import com.lorlator.tx.screen.menuitem.TrainingMenuItem;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.render.ItemListBuilder;
import com.lorlator.util.render.MenuEntry;
import com.lorlator.custom.extension.career.menu.item.ExtendedMenuItem;
import com.lorlator.custom.portal.home.menu.item.HomeExtraMenuItem;
import com.lorlator.view.menu.LeftMenuView;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

public final class CareerLeft implements Transaction {

	@Override
	public final void execute(TransactionContext context) {
		final ContextManager contextManager = context.getContextManager();
		final AppState appState = contextManager.getAppState();
		final AccessControl accessControl = context.getUserSession().getAccessControl();
		final MessageBundle bundle = context.getBundle();
		// orNull leaves assignment null when the context holds none, and buildMenuItems reads it
		// only after the career-development break.
		final Assignment assignment = context.assignment().orNull();

		context.setView(new LeftMenuView(
				buildMenuItems(appState, contextManager.getConfig(), accessControl, assignment, bundle),
				buildUtilityItems(context),
				context.getUserSession()
		));
	}

	/**
	 * The bundle parameter is typed ResourceBundle, so the MessageBundle from execute is passed as
	 * one.
	 */
	private static final Iterable<MenuItem> buildMenuItems(AppState appState, Config config, AccessControl accessControl, Assignment assignment, ResourceBundle bundle) {
		final boolean extended = appState.getFeatures().isExtendedMenuEnabled();
		final boolean skills = appState.getFeatures().isSkillsEnabled();
		// Read once and shared by the catalog, career-development and extended-menu decisions
		// below.
		final int mode = TextSide.getAlternateMenuMode();
		final List<MenuItem> menuItems = new ArrayList<>();

		if(accessControl.hasPermission(Permissions.Permission.HOME_MENU)) {
			menuItems.add(new HomeMenuItem(new MenuTarget()));
		}

		// With catalogAllowed fixed at 1, only the CATALOG_SEARCH permission decides whether the
		// labelled block runs.
		final int catalogAllowed = 1;
		// a non-zero mode keeps only the first matching catalog entry
		catalog:
		if(accessControl.hasPermission(Permissions.Permission.CATALOG_SEARCH) && catalogAllowed != 0) {
			if(config.catalogOption.isEnabled()) {
				menuItems.add(new CatalogMenuItem(new MenuTarget()));
				if(mode != 0) break catalog;
			}

			if(config.catalogSearchOption.isEnabled()) {
				menuItems.add(new CatalogSearchMenuItem(new MenuTarget()));
				if(mode != 0) break catalog;
			}

			// Fallback reached only when no break fired. With mode 0 and both options enabled the
			// list gets CatalogMenuItem, CatalogSearchMenuItem, then this second CatalogMenuItem.
			// With neither option enabled this is the only catalog entry, whatever the mode.
			menuItems.add(new CatalogMenuItem(new MenuTarget()));
		}

		// Skills and assessment share one feature flag, so they appear together or not at all.
		if(skills) menuItems.add(new SkillsMenuItem(new MenuTarget()));
		if(skills) menuItems.add(new AssessmentMenuItem(new MenuTarget()));

		if(AnnouncementMenuItem.isAvailable(accessControl)) menuItems.add(new AnnouncementMenuItem(new MenuTarget()));

		if(TrainingMenuItem.isAvailable(accessControl)) menuItems.add(new TrainingMenuItem(new MenuTarget()));

		careerDevelopment: {
			// Checked with hasAccess. A non-zero mode stops here once the career-development item
			// is added, which skips the entry lookup.
			if(accessControl.hasAccess(Permissions.Permission.CAREER_DEVELOPMENT_CENTER)) {
				menuItems.add(new CareerDevelopmentMenuItem(new MenuTarget()));
				if(mode != 0) break careerDevelopment;
			}

			// Reaching this call needs a non-null assignment, because its id is read here.
			final List<MenuEntry> entries = ItemListBuilder.buildEntries(bundle, accessControl, false, 0, assignment.getId(), 3);

			// An empty result adds nothing. Otherwise only the first entry is shown, with a flag
			// that is true when more came back; two entries, for example, give entries.get(0) and
			// true.
			if(entries.size() > 0) {
				menuItems.add(new EntryMenuItem(entries.get(0), entries.size() > 1));
			}
		}

		if(SupportMenuItem.isAvailable(accessControl)) menuItems.add(new SupportMenuItem(new MenuTarget()));

		if(accessControl.hasPermission(Permissions.Permission.REVIEW_MENU)) menuItems.add(new ReviewMenuItem(new MenuTarget()));

		// With the extended menu on, TextSide adds its items only when mode is 0. With it off,
		// TextSide always adds them here, between review and instructor.
		if(extended) {
			menuItems.add(new ExtendedMenuItem(new MenuTarget()));
			if(mode == 0) TextSide.addMenuItems(accessControl, menuItems);
		} else {
			TextSide.addMenuItems(accessControl, menuItems);
		}

		if(accessControl.hasPermission(Permissions.Permission.INSTRUCTOR)) menuItems.add(new InstructorMenuItem(new MenuTarget()));

		if(accessControl.hasPermission(Permissions.Permission.MANAGE_MENU)) menuItems.add(new ManageMenuItem(new MenuTarget()));

		// Needs HOME_MENU as well as the home-extra feature, so it only appears when the home
		// item's permission check also passes.
		if(accessControl.hasPermission(Permissions.Permission.HOME_MENU) && appState.getFeatures().isHomeExtraEnabled()) {
			menuItems.add(new HomeExtraMenuItem(new MenuTarget()));
		}

		// Added on the flag alone, with no PREFERENCES_MENU check. buildUtilityItems uses the
		// opposite flag value, so the item is not added to both lists.
		if(appState.getFeatures().isPreferencesInMainMenu()) menuItems.add(new PreferencesMenuItem(new MenuTarget()));

		if(FooterMenuItem.isAvailable(accessControl)) menuItems.add(new FooterMenuItem(new MenuTarget()));

		return menuItems;
	}

	/**
	 * Takes access control from context.getAccessControl(). Separator, profile, help and sign-out
	 * are always present, preceded by preferences when that item is kept out of the main menu and
	 * permitted.
	 */
	private static final List<MenuItem> buildUtilityItems(TransactionContext context) {
		final AppState appState = context.getContextManager().getAppState();
		final AccessControl ac = context.getAccessControl();
		final List<MenuItem> utilityItems = new ArrayList<>();
		if(!appState.getFeatures().isPreferencesInMainMenu() && ac.hasPermission(Permissions.Permission.PREFERENCES_MENU)) utilityItems.add(new PreferencesMenuItem(new MenuTarget()));

		utilityItems.add(new SeparatorMenuItem());
		utilityItems.add(new ProfileMenuItem(new MenuTarget()));
		utilityItems.add(new HelpMenuItem(new MenuTarget()));
		utilityItems.add(new SignOutMenuItem(new MenuTarget()));

		return utilityItems;
	}

}
