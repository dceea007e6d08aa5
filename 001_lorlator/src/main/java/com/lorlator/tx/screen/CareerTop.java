/*
 * Builds the career screen's top menu. execute formats a title from a bundle pattern and the
 * assignment's display name, then builds the main and utility items as arrays. It passes them,
 * with the assignment id and the context connection, to TopMenuView. Each main item is added only
 * when its permission, flag or availability check passes, and TextSide.getMenuMode decides whether
 * alternatives after a match are skipped. TITLE_KEY is fixed by the static initializer before any
 * execute runs.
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
import com.lorlator.tx.screen.menuitem.CareerDevelopmentMenuItem;
import com.lorlator.tx.screen.menuitem.CatalogMenuItem;
import com.lorlator.tx.screen.menuitem.CatalogSearchMenuItem;
import com.lorlator.tx.screen.menuitem.HelpMenuItem;
import com.lorlator.tx.screen.menuitem.HomeMenuItem;
import com.lorlator.tx.screen.menuitem.InstructorMenuItem;
import com.lorlator.tx.screen.menuitem.ManageMenuItem;
import com.lorlator.tx.screen.menuitem.MenuItem;
import com.lorlator.tx.screen.menuitem.MenuTarget;
import com.lorlator.tx.screen.menuitem.PerformanceAppraisalMenuItem;
import com.lorlator.tx.screen.menuitem.PreferencesMenuItem;
import com.lorlator.tx.screen.menuitem.ProfileMenuItem;
import com.lorlator.tx.screen.menuitem.ReviewMenuItem;
import com.lorlator.tx.screen.menuitem.ResourcesMenuItem;
import com.lorlator.tx.screen.menuitem.SeparatorMenuItem;
import com.lorlator.tx.screen.menuitem.SignOutMenuItem;
import com.lorlator.tx.screen.menuitem.SupportMenuItem;
import com.lorlator.tx.screen.menuitem.TrainingPlanMenuItem;
import com.lorlator.custom.extension.career.menu.item.CertificationsMenuItem;
import com.lorlator.custom.extension.career.menu.item.ExtendedMenuItem;
import com.lorlator.custom.portal.home.menu.item.HomeExtraMenuItem;
import com.lorlator.tx.screen.menuitem.FooterMenuItem;
import com.lorlator.view.menu.TopMenuView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public final class CareerTop implements Transaction {

	@Override
	public final void execute(TransactionContext context) {
		final AppState appState;
		final AccessControl ac;
		final Assignment assignment;
		final ContextManager contextManager;
		final String title;

		final MenuItem[] menuItems, utilityItems;

		ac = context.getUserSession().getAccessControl();
		contextManager = context.getContextManager();
		appState = contextManager.getAppState();
		// assignmentOrNull may give null, yet the title, the view and its id are all read from it,
		// so execute needs an assignment in context.
		assignment = context.assignmentOrNull();
		// MessageFormat fills argument 0 of the bundle pattern with the assignment's display name.
		title = MessageFormat.format(
				context.getBundle().getString(TITLE_KEY),
				assignment.getDisplayName(context.getContextManager())
		);

		menuItems = buildMenuItems(ac, assignment, appState, contextManager.getConfig());
		utilityItems = buildUtilityItems(appState, ac);

		context.setView(new TopMenuView(menuItems, utilityItems, title, true, assignment.getId(), context.getConnection()));
	}

	private static final MenuItem[] buildMenuItems(final AccessControl ac, final Assignment assignment, final AppState appState, final Config config) {
		// Read once; it governs the catalog, career-development and extended-menu branches.
		final int mode = TextSide.getMenuMode();
		final boolean extended = appState.getFeatures().isExtendedMenuEnabled();

		final List<MenuItem> items = new ArrayList<>();

		if(ac.hasPermission(Permissions.Permission.HOME_MENU))
			items.add(new HomeMenuItem(new MenuTarget()));

		// a zero mode keeps only the first matching catalog entry
		catalog:
		if(ac.hasPermission(Permissions.Permission.CATALOG_SEARCH)) {
			if(config.catalogOption.isEnabled()) {
				items.add(new CatalogMenuItem(new MenuTarget()));
				if(mode == 0) break catalog;
			}
			if(config.catalogSearchOption.isEnabled()) {
				items.add(new CatalogSearchMenuItem(new MenuTarget()));
				if(mode == 0) break catalog;
			}

			// Fallback when no break fired. Mode 0 with catalogOption enabled stops at one
			// CatalogMenuItem, while a non-zero mode with both options enabled gives
			// CatalogMenuItem, CatalogSearchMenuItem and this second CatalogMenuItem.
			items.add(new CatalogMenuItem(new MenuTarget()));
		}

		if(AnnouncementMenuItem.isAvailable(ac))
			items.add(new AnnouncementMenuItem(new MenuTarget()));

		careerDevelopment: {
			// With this permission granted and mode 0, the certifications, training-plan and
			// appraisal items are skipped; otherwise each one is checked on its own.
			if(ac.hasPermission(Permissions.Permission.CAREER_DEVELOPMENT_CENTER)) {
				items.add(new CareerDevelopmentMenuItem(new MenuTarget()));
				if(mode == 0) break careerDevelopment;
			}

			if(ac.hasPermission(Permissions.Permission.CERTIFICATIONS))
				items.add(new CertificationsMenuItem(new MenuTarget()));

			// Training plan is checked with hasAccess, while its neighbours use hasPermission.
			if(ac.hasAccess(Permissions.Permission.TRAINING_PLAN))
				items.add(new TrainingPlanMenuItem(new MenuTarget()));

			if(ac.hasPermission(Permissions.Permission.PERFORMANCE_APPRAISAL))
				items.add(new PerformanceAppraisalMenuItem(new MenuTarget()));
		}

		if(SupportMenuItem.isAvailable(ac))
			items.add(new SupportMenuItem(new MenuTarget()));

		if(ResourcesMenuItem.isAvailable(ac))
			items.add(new ResourcesMenuItem(new MenuTarget()));

		if(ac.hasPermission(Permissions.Permission.REVIEW_MENU))
			items.add(new ReviewMenuItem(new MenuTarget()));

		// With the extended menu on, TextSide adds its items only for a non-zero mode. With it
		// off, TextSide always adds them at this point.
		if(extended) {
			items.add(new ExtendedMenuItem(new MenuTarget()));
			if(mode != 0) TextSide.addMenuItems(ac, items);
		} else {
			TextSide.addMenuItems(ac, items);
		}

		if(ac.hasPermission(Permissions.Permission.INSTRUCTOR))
			items.add(new InstructorMenuItem(new MenuTarget()));

		if(ac.hasPermission(Permissions.Permission.MANAGE_MENU))
			items.add(new ManageMenuItem(new MenuTarget()));

		if(ac.hasPermission(Permissions.Permission.HOME_MENU) && appState.getFeatures().isHomeExtraEnabled())
			items.add(new HomeExtraMenuItem(new MenuTarget()));

		// Added on the flag alone. buildUtilityItems adds preferences only for the opposite flag
		// value and with PREFERENCES_MENU.
		if(appState.getFeatures().isPreferencesInMainMenu())
			items.add(new PreferencesMenuItem(new MenuTarget()));

		if(FooterMenuItem.isAvailable(ac))
			items.add(new FooterMenuItem(new MenuTarget()));

		// Copies the list into an array sized to it, which is the type TopMenuView takes.
		return items.toArray(new MenuItem[items.size()]);
	}

	/**
	 * The inner block limits the list to the array conversion. The order is optional preferences,
	 * then separator, profile, help and sign-out.
	 */
	private static final MenuItem[] buildUtilityItems(AppState appState, final AccessControl ac) {
		final MenuItem[] utilityItems;
		{
			final List<MenuItem> items = new ArrayList<>();
			if(!appState.getFeatures().isPreferencesInMainMenu() && ac.hasPermission(Permissions.Permission.PREFERENCES_MENU))
				items.add(createPreferencesItem());
			items.add(new SeparatorMenuItem());
			items.add(createProfileItem());
			items.add(createHelpItem());
			items.add(createSignOutItem());

			utilityItems = items.toArray(new MenuItem[items.size()]);
		}
		return utilityItems;
	}

	/**
	 * Each factory returns a fresh item with its own new MenuTarget on every call.
	 */
	private static final SignOutMenuItem createSignOutItem() {
		return new SignOutMenuItem(new MenuTarget());
	}

	private static final HelpMenuItem createHelpItem() {
		return new HelpMenuItem(new MenuTarget());
	}

	private static final ProfileMenuItem createProfileItem() {
		return new ProfileMenuItem(new MenuTarget());
	}

	private static final PreferencesMenuItem createPreferencesItem() {
		return new PreferencesMenuItem(new MenuTarget());
	}

	/**
	 * Bundle key for the title pattern, assigned once by the static initializer below.
	 */
	private static final String TITLE_KEY;

	static {
		final String titleKeyInterned;
		char[] c = "".toCharArray();
		int i = 0;
		// decodes the stored resource key
		do {
			// Each character is XORed with a constant combined with key(i % 7), so the seven-value
			// table repeats along the string.
			c[i] = (char) ((int) c[i] ^ (1 ^ key(i % 7)));
			i++;
		} while (i < c.length);
		// Interning makes the result the pooled String instance for its content.
		titleKeyInterned = new String(c).intern();

		TITLE_KEY = titleKeyInterned;
	}

	/**
	 * Positions 0 to 5 each map to their own value; 6, and any other argument, falls to the
	 * default.
	 */
	private static final int key(int i) {
		switch (i) {
			case 0: return 100;
			case 1: return 195;
			case 2: return 40;
			case 3: return 234;
			case 4: return 198;
			case 5: return 35;
			default: return 237;
		}
	}

}
