/*
 * Renders permission-gated navigation markup and two select-field option lists for the screens.
 * appendMenuSection picks a starting renderer from the menu type. While Layout.getState() is zero
 * it also lets every renderer after that one in a fixed chain run, and several of those renderers
 * switch on the same type and write nothing for types they do not handle. Each renderer follows
 * one pattern: fixed fragments, optional image preload entries, then one link or entry per granted
 * permission, some of them ending with a CSRF token form. Every literal fragment, label and URL
 * key comes from decodeString, which decodes one table slot on first use and caches it; that table
 * and its cache are the only shared state.
 */
package com.lorlator.screen;

import com.lorlator.appl.Permissions;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.access.AccessControl;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.exam.AppInfo;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Info;
import com.lorlator.core.UserSession;
import com.lorlator.tx.screen.menuitem.InstructorMenuItem;
import com.lorlator.util.FormElements;
import com.lorlator.util.HtmlHeaderUtil;
import com.lorlator.util.RequestParams;
import com.lorlator.util.Validate;
import com.lorlator.view.PageContext;
import com.lorlator.view.widget.CourseLink;
import com.lorlator.view.widget.SelectField;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.ecs.html.Option;

/**
 * Renders the navigation menus of a screen as HTML.
 *
 * Renders the navigation menus and the option selects of the screens.
 *
 * Utility class that renders menu pages such as the main menu and the side
 * menu. Each menu item is only emitted when the user's access level for the
 * matching permission is above {@code NO_ACCESS}.
 *
 * Builds the menu markup for a page.
 *
 * Holds only static rendering methods. All output goes into the StringBuilder the caller passes
 * in.
 *
 * Stateless helper that writes the home menu into a caller-supplied StringBuilder. Nothing is
 * returned, and callers rely on the fragments being appended in the order shown.
 */
public final class MenuRenderer {

	/**
	 * The type values passed to appendMenuSection. It has no case for 100 or 101, so MENU_NONE,
	 * MENU_DEFAULT and MENU_CUSTOM make it return with nothing appended. MENU_HOME, 1, starts the
	 * chain at the three-argument appendHomeMenu. MENU_NONE and MENU_DEFAULT share the value 100,
	 * so no switch in the class can tell them apart.
	 */
	public static final int MENU_CUSTOM = 101;
	public static final int MENU_NONE = 100;
	public static final int MENU_HOME = 1;
	public static final int MENU_DEFAULT = 100;

	/**
	 * Blocks instantiation. Every method is static and works only on its arguments and on the
	 * class-wide string table and cache.
	 */
	private MenuRenderer() {}

	/**
	 * Each labeled block closes just before one renderer call. A `break label` inside the switch
	 * therefore skips every call nested in that label and resumes at the call written right after
	 * the block. From there each step returns unless the state is zero, in which case the run
	 * continues to the end. Example: type 12 with state 0 writes appendCatalogMenu and
	 * renderMainMenu. It then calls appendMenuLinks, both appendMenu overloads and the
	 * five-argument appendHomeMenu, which add nothing because they only handle types 3, 14 or 23,
	 * then 4, 5 and 6.
	 */
	public static final void appendMenuSection(int menuType, UserSession session, StringBuilder builder,
			HttpServletRequest request, ContextManager contextManager, PageContext pageContext) {
		// Read once before dispatch into a local, so every continuation test below sees the same
		// value for the whole call.
		int state = Layout.getState();
		subMenu: {
			requestMenu: {
				sectionMenu: {
					textMenu: {
						catalogMenu: {
							tabMenu: {
								headerSection: {
									sideMenu: {
										managerMenu: {
											// Unlisted types, including 100 and 101, reach default
											// and return at once. Below the switch the chain runs
											// in this order: three-argument appendHomeMenu,
											// appendManagerMenu, renderSideMenu,
											// appendHeaderSection, appendMainMenu,
											// appendCatalogMenu, renderMainMenu, appendMenuLinks,
											// appendMenu with the request, appendMenu without it,
											// then the five-argument appendHomeMenu.
											switch (menuType) {
											// Type 1 only leaves the switch, so it starts at the
											// three-argument appendHomeMenu written right after
											// it.
											case 1:
												break;
											case 2:
												appendMenuLinks(builder, session, RequestParams.getInt("I", request, 0),
														RequestParams.getInt(decodeString(-19346, 11980), request, 0),
														pageContext);
												// With state 0 the switch is left and the chain
												// continues from the three-argument appendHomeMenu;
												// with any other state only these menu links are
												// written.
												if (state == 0) {
													break;
												}
												return;
											case 3:
											// Types 3, 14 and 23 start at the appendMenuLinks
											// overload that takes the type as its section; these
											// are the only values for which that overload writes
											// anything.
											case 14:
											case 23:
												break sectionMenu;
											case 4:
												// Type 4 starts at the appendMenu overload that
												// reads the request, and 4 is the only menu that
												// overload renders.
												break requestMenu;
											case 5:
												// Type 5 skips to the outermost call, the
												// five-argument appendMenu, which writes only for
												// mode 5. With state 0 the final appendHomeMenu
												// follows and adds nothing for type 5.
												break subMenu;
											case 6:
												// Type 6 writes the five-argument appendHomeMenu
												// once and returns whatever the state, so it never
												// joins the chain below.
												appendHomeMenu(builder, session, menuType, contextManager, pageContext);
												return;
											// The remaining labels each start the chain at one
											// renderer: 11 at appendMainMenu, 12 at
											// appendCatalogMenu, 13 at renderMainMenu, 21 at
											// appendManagerMenu, 22 at renderSideMenu and 24 at
											// appendHeaderSection.
											case 11:
												break tabMenu;
											case 12:
												break catalogMenu;
											case 13:
												break textMenu;
											case 21:
												break managerMenu;
											case 22:
												break sideMenu;
											case 24:
												break headerSection;
											default:
												return;
											}
											// Reached only by types 1 and 2. Every other handled
											// type either breaks to a label outside this block or
											// returns inside the switch.
											appendHomeMenu(builder, session, pageContext);
											if (state != 0) {
												return;
											}
										}
										// First call for type 21. Types 1 and 2 reach it only with
										// state 0, after the three-argument appendHomeMenu has
										// written its row.
										appendManagerMenu(builder, session, pageContext);
										if (state != 0) {
											return;
										}
									}
									renderSideMenu(builder, session, contextManager, pageContext);
									if (state != 0) {
										return;
									}
								}
								appendHeaderSection(builder, session, contextManager, pageContext);
								if (state != 0) {
									return;
								}
							}
							appendMainMenu(builder, session, contextManager, pageContext);
							if (state != 0) {
								return;
							}
						}
						appendCatalogMenu(builder, session, pageContext);
						if (state != 0) {
							return;
						}
					}
					renderMainMenu(builder, session, pageContext);
					if (state != 0) {
						return;
					}
				}
				// Passes menuType as the section. After a zero-state run that began further up,
				// the type is none of 3, 14, 23, 4, 5 or 6, so this call and the three below it
				// append nothing.
				appendMenuLinks(builder, session, menuType, contextManager, pageContext);
				if (state != 0) {
					return;
				}
			}
			appendMenu(builder, session, menuType, request, contextManager, pageContext);
			if (state != 0) {
				return;
			}
		}
		appendMenu(builder, session, menuType, contextManager, pageContext);
		if (state != 0) {
			return;
		}
		appendHomeMenu(builder, session, menuType, contextManager, pageContext);
	}

	/**
	 * Writes a row of image rollover links, one per top-level area the user may enter, without
	 * looking at any menu type. It first emits a preload block with seven named entries, each
	 * holding two URLs under the portal's image path. Every link below passes one entry's name as
	 * its second argument and that entry's second URL as its image, so a link and its preload
	 * entry must change together. appendMenuSection calls this overload after its switch for types
	 * 1 and 2.
	 */
	public static final void appendHomeMenu(StringBuilder builder, UserSession session, PageContext pageContext) {
		ContextManager contextManager = pageContext.getContextManager();
		AccessControl accessControl = session.getAccessControl();
		// The home link targets the portal's home transaction through
		// pageContext.getTransactionUrl. Every other link goes through contextManager.getUrl with
		// a fixed key, and the same keys reappear in the other renderers for the same areas.
		String homeTx = session.getPortal().getHomeTx();
		decodeString(-18528, 23227);
		Info info = contextManager.getInfo();
		// imagePath is resolved for the session's portal. Every preload URL and link image below
		// is this prefix plus a fixed fragment, so two portals with different paths get different
		// files from the same code.
		String imagePath = info.getImagePath(session.getPortal(), decodeString(-19032, 31547));
		// All seven preload entries are written before the first link and whatever the
		// permissions, so entries exist even for links that are then hidden.
		HtmlHeaderUtil.beginImagePreload(builder);
		HtmlHeaderUtil.addImagePreload(builder, decodeString(-19316, -28182), imagePath + decodeString(-19320, 4996),
				imagePath + decodeString(-19405, -300));
		HtmlHeaderUtil.addImagePreload(builder, decodeString(-19342, -28221), imagePath + decodeString(-18994, 20237),
				imagePath + decodeString(-19164, 32335));
		HtmlHeaderUtil.addImagePreload(builder, decodeString(-19456, 27429), imagePath + decodeString(-18487, 31815),
				imagePath + decodeString(-19149, -1671));
		HtmlHeaderUtil.addImagePreload(builder, decodeString(-19367, 2698), imagePath + decodeString(-19068, 25018),
				imagePath + decodeString(-19230, -19037));
		HtmlHeaderUtil.addImagePreload(builder, decodeString(-19001, -19771), imagePath + decodeString(-18579, -29975),
				imagePath + decodeString(-19252, -30349));
		HtmlHeaderUtil.addImagePreload(builder, decodeString(-19417, 1426), imagePath + decodeString(-19125, 10232),
				imagePath + decodeString(-18636, -17645));
		HtmlHeaderUtil.addImagePreload(builder, decodeString(-18490, -3308), imagePath + decodeString(-18757, 9995),
				imagePath + decodeString(-18991, -9448));
		HtmlHeaderUtil.endImagePreload(builder);
		builder.append(decodeString(-19441, -17727));
		builder.append(decodeString(-18501, 29440));
		// The level is compared with the enum's ordinal, not with the enum itself, so the rule
		// depends on NO_ACCESS's position in AccessLevel. A level equal to that ordinal hides the
		// link, as does any lower one. Every permission check in the class uses this same
		// comparison, apart from one hasPermission call.
		if (accessControl.getAccessLevel(Permission.HOME_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
			FormElements.appendRolloverLink(builder, decodeString(-18577, 31653), decodeString(-19316, -28182),
					imagePath + decodeString(-19405, -300), pageContext.getTransactionUrl(homeTx),
					decodeString(-18528, 23227));
			// Every shown link is followed by this separator, except the MANAGE_MENU link, which
			// gets a different trailing fragment.
			builder.append(decodeString(-19286, 17486));
		}

		if (accessControl.getAccessLevel(Permission.CATALOG_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
			FormElements.appendRolloverLink(builder, decodeString(-19291, -29202), decodeString(-19342, -28221),
					imagePath + decodeString(-19164, 32335), contextManager.getUrl(decodeString(-19052, 19352)),
					decodeString(-18528, 23227));
			builder.append(decodeString(-19286, 17486));
		}

		if (accessControl.getAccessLevel(Permission.CURRENT_LEARNING_MODULES.getId()) > AccessLevel.NO_ACCESS
				.ordinal()) {
			FormElements.appendRolloverLink(builder, decodeString(-19167, 653), decodeString(-19456, 27429),
					imagePath + decodeString(-19149, -1671), contextManager.getUrl(decodeString(-19406, 9122)),
					decodeString(-18528, 23227));
			builder.append(decodeString(-19286, 17486));
		}

		if (accessControl.getAccessLevel(Permission.COMMUNICATE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
			FormElements.appendRolloverLink(builder, decodeString(-18622, 30200), decodeString(-19367, 2698),
					imagePath + decodeString(-19230, -19037), contextManager.getUrl(decodeString(-18538, 8780)),
					decodeString(-18528, 23227));
			builder.append(decodeString(-19286, 17486));
		}

		if (accessControl.getAccessLevel(Permission.PREFERENCES_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
			FormElements.appendRolloverLink(builder, decodeString(-18471, 26956), decodeString(-19001, -19771),
					imagePath + decodeString(-19252, -30349), contextManager.getUrl(decodeString(-18778, -4862)),
					decodeString(-18528, 23227));
			builder.append(decodeString(-19286, 17486));
		}

		if (accessControl.getAccessLevel(Permission.REVIEW_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
			FormElements.appendRolloverLink(builder, decodeString(-18652, -20105), decodeString(-19417, 1426),
					imagePath + decodeString(-18636, -17645), contextManager.getUrl(decodeString(-19451, 26174)),
					decodeString(-18528, 23227));
			builder.append(decodeString(-19286, 17486));
		}

		if (accessControl.getAccessLevel(Permission.MANAGE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
			FormElements.appendRolloverLink(builder, decodeString(-19412, -25860), decodeString(-18490, -3308),
					imagePath + decodeString(-18991, -9448), contextManager.getUrl(decodeString(-18980, -631)),
					decodeString(-18528, 23227));
			// If MANAGE_MENU is not granted, this alternative fragment is never written and the
			// row ends with the ordinary separator after whichever link came last.
			builder.append(decodeString(-19288, 32267));
		}

		// Written whatever the access levels, like the two opening fragments before the first
		// link, so a user with no menu permissions still gets the empty row.
		builder.append(decodeString(-19141, -7458));
	}

	public static final void appendMenuLinks(StringBuilder builder, UserSession session, int selectedMenu,
			int expandState, PageContext pageContext) {
		// Reassigned by each section before its header is drawn, so no value carries from one
		// section to the next and the initial false is never read.
		boolean collapsed = false;
		ContextManager contextManager = pageContext.getContextManager();
		// A non-zero menu state from Layout collapses every section, whatever selectedMenu and
		// expandState say.
		int menuState = Layout.getMenuState();
		String homeTx = session.getPortal().getHomeTx();
		Info info = contextManager.getInfo();
		decodeString(-18528, 23227);
		AccessControl accessControl = session.getAccessControl();
		// Two style folders are in play. The one named by a fixed fragment feeds the style image
		// on every item, while getStyleFolder(null) is handed to every section header.
		String styleFolder = session.getPortal().getStyleFolder(decodeString(-18681, -17846));
		String defaultStyleFolder = session.getPortal().getStyleFolder(null);
		// Both images are built once and shared by every item in the menu, so all items carry the
		// same bullet and style images. Each CourseLink gets 0 as its second argument.
		CourseLink bulletImage = new CourseLink(info.getImageUrl(decodeString(-19369, -20010)), 0,
				decodeString(-19300, -15035));
		CourseLink styleImage = new CourseLink(styleFolder, 0, decodeString(-18639, 8315));
		// Opening fragment of the whole menu. The matching closer is appended at the end whatever
		// the permissions, so a user with no sections still gets the pair.
		builder.append(decodeString(-19364, 16101));
		// The home item sits outside every section, is never collapsed and links to the portal's
		// home transaction.
		if (accessControl.getAccessLevel(Permission.HOME_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
			FormElements.appendMenuItem(builder, decodeString(-19147, -30329), pageContext.getTransactionUrl(homeTx),
					decodeString(-18528, 23227), bulletImage, styleImage, null);
		}

		if (accessControl.getAccessLevel(Permission.CATALOG_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
			// a section is expanded only when it is the selected one and no expand state is set
			if (selectedMenu == 2 && expandState == 0 && menuState == 0) {
				collapsed = false;
			} else {
				collapsed = true;
			}

			// The header's link always uses the section's own URL key, which differs from the URL
			// of the first item inside the section.
			FormElements.appendMenuHeader(builder, collapsed, decodeString(-19034, -4780),
					contextManager.getUrl(decodeString(-18455, -27511)), defaultStyleFolder);
			// With collapsed true only the header is written, and none of the section's item
			// permissions below are consulted.
			if (!collapsed) {
				// Each expanded section starts with an item whose label fragment is the same in
				// every section. Its URL key is the same one this area's top-level link uses in
				// the three-argument appendHomeMenu.
				FormElements.appendMenuItem(builder, decodeString(-19352, -26673),
						contextManager.getUrl(decodeString(-19052, 19352)),
						decodeString(-18528, 23227), bulletImage, styleImage, null);
				if (accessControl.getAccessLevel(Permission.CATALOG_SEARCH.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
					// This item passes a different fourth argument from its neighbours.
					// renderSideMenu's catalog link uses the same URL key with the same fourth
					// argument.
					FormElements.appendMenuItem(builder, decodeString(-18969, 3459),
							contextManager.getUrl(decodeString(-18472, 3907)),
							decodeString(-18450, -12018), bulletImage, styleImage, null);
				}

				if (accessControl.getAccessLevel(Permission.CERTIFICATION_PROGRAMS.getId()) > AccessLevel.NO_ACCESS
						.ordinal()) {
					FormElements.appendMenuItem(builder, decodeString(-19335, 882),
							contextManager.getUrl(decodeString(-18437, -16480)),
							decodeString(-18528, 23227), bulletImage, styleImage, null);
				}

				if (accessControl.getAccessLevel(Permission.SKILLS_ASSESSMENTS.getId()) > AccessLevel.NO_ACCESS
						.ordinal()) {
					FormElements.appendMenuItem(builder, decodeString(-18521, -12428),
							contextManager.getUrl(decodeString(-18784, -10375)),
							decodeString(-18528, 23227), bulletImage, styleImage, null);
				}

				if (accessControl.getAccessLevel(Permission.NEWS_SEARCH.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
					FormElements.appendMenuItem(builder, decodeString(-19377, 18540),
							contextManager.getUrl(decodeString(-19301, -9833)),
							decodeString(-18528, 23227), bulletImage, styleImage, null);
				}
			}
		}

		if (accessControl.getAccessLevel(Permission.CURRENT_LEARNING_MODULES.getId()) > AccessLevel.NO_ACCESS
				.ordinal()) {
			// Expanded only for selectedMenu 4. Any other value, or a non-zero expandState or menu
			// state, writes just the header.
			if (selectedMenu == 4 && expandState == 0 && menuState == 0) {
				collapsed = false;
			} else {
				collapsed = true;
			}

			FormElements.appendMenuHeader(builder, collapsed, decodeString(-18949, -12576),
					contextManager.getUrl(decodeString(-18556, -10759)), defaultStyleFolder);
			if (!collapsed) {
				FormElements.appendMenuItem(builder, decodeString(-19352, -26673),
						contextManager.getUrl(decodeString(-19406, 9122)),
						decodeString(-18528, 23227), bulletImage, styleImage, null);
				// This item and the one before it are written for anyone who sees the section; no
				// further permission is checked for either.
				FormElements.appendMenuItem(builder, decodeString(-18947, 501),
						contextManager.getUrl(decodeString(-18610, 5229)),
						decodeString(-18528, 23227), bulletImage, styleImage, null);
				if (accessControl.getAccessLevel(Permission.RECORDS_TRANSCRIPT.getId()) > AccessLevel.NO_ACCESS
						.ordinal()) {
					FormElements.appendMenuItem(builder, decodeString(-19120, -16809),
							contextManager.getUrl(decodeString(-19190, -16840)),
							decodeString(-18528, 23227), bulletImage, styleImage, null);
				}

				// Gated through hasPermission with the enum value rather than the level comparison
				// every other item here uses, so its rule is whatever AccessControl.hasPermission
				// decides.
				if (accessControl.hasPermission(Permission.EXTERNAL_TRAINING_HISTORY)) {
					FormElements.appendMenuItem(builder, decodeString(-18533, 176),
							contextManager.getUrl(decodeString(-18656, 7305)),
							decodeString(-18528, 23227), bulletImage, styleImage, null);
				}

				if (accessControl.getAccessLevel(Permission.OVERALL_STATUS.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
					FormElements.appendMenuItem(builder, decodeString(-18678, 12096),
							contextManager.getUrl(decodeString(-19114, 5631)),
							decodeString(-18528, 23227), bulletImage, styleImage, null);
				}

				if (accessControl.getAccessLevel(Permission.TRAINING_PLAN.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
					FormElements.appendMenuItem(builder, decodeString(-19331, 23544),
							contextManager.getUrl(decodeString(-19046, -11553)),
							decodeString(-18528, 23227), bulletImage, styleImage, null);
				}

				if (accessControl.getAccessLevel(Permission.RECOMMENDATIONS.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
					FormElements.appendMenuItem(builder, decodeString(-18483, 5665),
							contextManager.getUrl(decodeString(-19383, -27878)),
							decodeString(-18528, 23227), bulletImage, styleImage, null);
				}

				if (accessControl.getAccessLevel(Permission.CERTIFICATIONS.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
					FormElements.appendMenuItem(builder, decodeString(-19428, -25500),
							contextManager.getUrl(decodeString(-19235, 23134)),
							decodeString(-18528, 23227), bulletImage, styleImage, null);
				}

				if (accessControl.getAccessLevel(Permission.SKILLS.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
					FormElements.appendMenuItem(builder, decodeString(-18683, -2962),
							contextManager.getUrl(decodeString(-19415, -1166)),
							decodeString(-18528, 23227), bulletImage, styleImage, null);
				}

				if (accessControl.getAccessLevel(Permission.ACCOUNTS.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
					FormElements.appendMenuItem(builder, decodeString(-18544, 13971),
							contextManager.getUrl(decodeString(-19126, -6185)),
							decodeString(-18528, 23227), bulletImage, styleImage, null);
				}
			}
		}

		if (accessControl.getAccessLevel(Permission.COMMUNICATE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
			// Expanded only for selectedMenu 3. The section is written after the learning section
			// (4), so the order on the page does not follow the section numbers.
			if (selectedMenu == 3 && expandState == 0 && menuState == 0) {
				collapsed = false;
			} else {
				collapsed = true;
			}

			FormElements.appendMenuHeader(builder, collapsed, decodeString(-19384, 20402),
					contextManager.getUrl(decodeString(-19337, -25594)), defaultStyleFolder);
			if (!collapsed) {
				FormElements.appendMenuItem(builder, decodeString(-19352, -26673),
						contextManager.getUrl(decodeString(-18538, 8780)),
						decodeString(-18528, 23227), bulletImage, styleImage, null);
				if (accessControl.getAccessLevel(Permission.FORUM.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
					// Like the catalog search item, this one passes a distinct fourth argument;
					// renderSideMenu's first communicate link passes the same value.
					FormElements.appendMenuItem(builder, decodeString(-18444, 13403),
							contextManager.getUrl(decodeString(-19070, 17593)),
							decodeString(-19037, -22032), bulletImage, styleImage, null);
				}

				if (accessControl.getAccessLevel(Permission.MAIL.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
					FormElements.appendMenuItem(builder, decodeString(-18495, -24617),
							contextManager.getUrl(decodeString(-19280, 1939)),
							decodeString(-18528, 23227), bulletImage, styleImage, null);
				}

				if (accessControl.getAccessLevel(Permission.MESSAGE_BOARD.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
					FormElements.appendMenuItem(builder, decodeString(-18612, 19670),
							contextManager.getUrl(decodeString(-19140, -1951)),
							decodeString(-18528, 23227), bulletImage, styleImage, null);
				}

				if (accessControl.getAccessLevel(Permission.PERSONAL_NOTEBOOK.getId()) > AccessLevel.NO_ACCESS
						.ordinal()) {
					FormElements.appendMenuItem(builder, decodeString(-19308, 11524),
							contextManager.getUrl(decodeString(-18981, 30745)),
							decodeString(-18528, 23227), bulletImage, styleImage, null);
				}
			}
		}

		if (accessControl.getAccessLevel(Permission.PREFERENCES_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
			// Expanded only for selectedMenu 5.
			if (selectedMenu == 5 && expandState == 0 && menuState == 0) {
				collapsed = false;
			} else {
				collapsed = true;
			}

			FormElements.appendMenuHeader(builder, collapsed, decodeString(-19419, -5565),
					contextManager.getUrl(decodeString(-18571, 3257)), defaultStyleFolder);
			if (!collapsed) {
				FormElements.appendMenuItem(builder, decodeString(-19352, -26673),
						contextManager.getUrl(decodeString(-18778, -4862)),
						decodeString(-18528, 23227), bulletImage, styleImage, null);
				if (accessControl.getAccessLevel(Permission.USER_PREFERENCES.getId()) > AccessLevel.NO_ACCESS
						.ordinal()) {
					FormElements.appendMenuItem(builder, decodeString(-18771, -7021),
							contextManager.getUrl(decodeString(-19338, -3774)),
							decodeString(-18528, 23227), bulletImage, styleImage, null);
				}

				if (accessControl.getAccessLevel(Permission.ADDRESS_CHANGE.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
					FormElements.appendMenuItem(builder, decodeString(-18617, -20356),
							contextManager.getUrl(decodeString(-19380, 22116)),
							decodeString(-18528, 23227), bulletImage, styleImage, null);
				}

				// Shown with PASSWORD_CHANGE access, and also without it whenever
				// session.isPasswordCurrent() returns false. Such a session therefore sees this
				// item whenever the preferences section is both granted and expanded.
				if (accessControl.getAccessLevel(Permission.PASSWORD_CHANGE.getId()) > AccessLevel.NO_ACCESS.ordinal()
						|| !session.isPasswordCurrent()) {
					FormElements.appendMenuItem(builder, decodeString(-18592, -25494),
							contextManager.getUrl(decodeString(-18512, 26488)),
							decodeString(-18528, 23227), bulletImage, styleImage, null);
				}

				if (accessControl.getAccessLevel(Permission.PROFILE_SUMMARY.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
					FormElements.appendMenuItem(builder, decodeString(-18599, -3670),
							contextManager.getUrl(decodeString(-19050, 16136)),
							decodeString(-18528, 23227), bulletImage, styleImage, null);
				}
			}
		}

		if (accessControl.getAccessLevel(Permission.REVIEW_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
			// Expanded only for selectedMenu 6. The items inside each carry their own permission,
			// and the instructor item adds a second condition.
			if (selectedMenu == 6 && expandState == 0 && menuState == 0) {
				collapsed = false;
			} else {
				collapsed = true;
			}

			FormElements.appendMenuHeader(builder, collapsed, decodeString(-18497, 19678),
					contextManager.getUrl(decodeString(-18976, -32130)), defaultStyleFolder);
			if (!collapsed) {
				FormElements.appendMenuItem(builder, decodeString(-19352, -26673),
						contextManager.getUrl(decodeString(-19451, 26174)),
						decodeString(-18528, 23227), bulletImage, styleImage, null);
				if (accessControl.getAccessLevel(Permission.DIRECT_APPRAISER_REVIEW.getId()) > AccessLevel.NO_ACCESS
						.ordinal()) {
					FormElements.appendMenuItem(builder, decodeString(-19200, -22280),
							contextManager.getUrl(decodeString(-18572, 4714)),
							decodeString(-18528, 23227), bulletImage, styleImage, null);
				}

				if (accessControl.getAccessLevel(Permission.ORGANIZATION_REVIEW.getId()) > AccessLevel.NO_ACCESS
						.ordinal()) {
					FormElements.appendMenuItem(builder, decodeString(-19100, -19535),
							contextManager.getUrl(decodeString(-19107, 32650)),
							decodeString(-18528, 23227), bulletImage, styleImage, null);
				}

				// Needs the INSTRUCTOR level and also InstructorMenuItem.isVisible for the session
				// and the context settings. Apart from the request-reading appendMenu, the other
				// renderers that show this entry ask isAvailable instead.
				if (accessControl.getAccessLevel(Permission.INSTRUCTOR.getId()) > AccessLevel.NO_ACCESS.ordinal()
						&& InstructorMenuItem.isVisible(session, contextManager.getSettings())) {
					FormElements.appendMenuItem(builder, decodeString(-18564, 9889),
							contextManager.getUrl(decodeString(-19051, 32702)),
							decodeString(-18528, 23227), bulletImage, styleImage, null);
				}

				if (accessControl.getAccessLevel(Permission.GROUP_REVIEW.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
					FormElements.appendMenuItem(builder, decodeString(-19281, 4530),
							contextManager.getUrl(decodeString(-19099, -10705)),
							decodeString(-18528, 23227), bulletImage, styleImage, null);
				}

				if (accessControl.getAccessLevel(Permission.ENROLLMENT_APPROVAL.getId()) > AccessLevel.NO_ACCESS
						.ordinal()) {
					FormElements.appendMenuItem(builder, decodeString(-19278, 12478),
							contextManager.getUrl(decodeString(-19266, -20748)),
							decodeString(-18528, 23227), bulletImage, styleImage, null);
				}
			}
		}

		if (accessControl.getAccessLevel(Permission.MANAGE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
			// Expanded only for selectedMenu 7. This manage section offers neither NEWS_MANAGER
			// nor REPOSITORY_MANAGER, both of which the other appendMenuLinks overload lists.
			if (selectedMenu == 7 && expandState == 0 && menuState == 0) {
				collapsed = false;
			} else {
				collapsed = true;
			}

			FormElements.appendMenuHeader(builder, collapsed, decodeString(-19091, -9316),
					contextManager.getUrl(decodeString(-19390, -12080)), defaultStyleFolder);
			if (!collapsed) {
				FormElements.appendMenuItem(builder, decodeString(-19352, -26673),
						contextManager.getUrl(decodeString(-18980, -631)),
						decodeString(-18528, 23227), bulletImage, styleImage, null);
				if (accessControl.getAccessLevel(Permission.CATALOG_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
					FormElements.appendMenuItem(builder, decodeString(-18555, 3286),
							contextManager.getUrl(decodeString(-18607, 1195)),
							decodeString(-18528, 23227), bulletImage, styleImage, null);
				}

				if (accessControl.getAccessLevel(Permission.EXAM_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
					FormElements.appendMenuItem(builder, decodeString(-19246, 26282),
							contextManager.getUrl(decodeString(-19150, -23760)),
							decodeString(-18528, 23227), bulletImage, styleImage, null);
				}

				if (accessControl.getAccessLevel(Permission.USER_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
					FormElements.appendMenuItem(builder, decodeString(-18945, 23611),
							contextManager.getUrl(decodeString(-19374, 10465)),
							decodeString(-18528, 23227), bulletImage, styleImage, null);
				}

				if (accessControl.getAccessLevel(Permission.COMMUNITY_MANAGER.getId()) > AccessLevel.NO_ACCESS
						.ordinal()) {
					FormElements.appendMenuItem(builder, decodeString(-18990, -10051),
							contextManager.getUrl(decodeString(-19095, -16297)),
							decodeString(-18528, 23227), bulletImage, styleImage, null);
				}

				if (accessControl.getAccessLevel(Permission.COMPETENCY_MANAGER.getId()) > AccessLevel.NO_ACCESS
						.ordinal()) {
					FormElements.appendMenuItem(builder, decodeString(-18685, -21190),
							contextManager.getUrl(decodeString(-18605, 2570)),
							decodeString(-18528, 23227), bulletImage, styleImage, null);
				}

				if (accessControl.getAccessLevel(Permission.REPORT_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
					FormElements.appendMenuItem(builder, decodeString(-19130, 12274),
							contextManager.getUrl(decodeString(-19186, -530)),
							decodeString(-18528, 23227), bulletImage, styleImage, null);
				}

				if (accessControl.getAccessLevel(Permission.SYSTEM_ADMINISTRATION.getId()) > AccessLevel.NO_ACCESS
						.ordinal()) {
					FormElements.appendMenuItem(builder, decodeString(-19254, -19274),
							contextManager.getUrl(decodeString(-18550, -15348)),
							decodeString(-18528, 23227), bulletImage, styleImage, null);
				}
			}
		}

		// Closes the menu opened at the start. The same closing fragment also ends sections 1, 5,
		// 2, 7 and 6 of appendSection.
		builder.append(decodeString(-19325, 29619));
	}


    public static final int DEFAULT_LIMIT = 100;
    public static final int DEFAULT_COUNT = 100;

    /**
     * Writes one page section chosen by section, valid from 1 to 9; any other value appends
     * nothing. Cases are laid out in the order 1, 3, 8, 5, 9, 2, 7, 4, 6, and case 6 ends with
     * break, so fall-through always stops there. Example: section 5 with a non-zero render flag
     * writes sections 5, 9, 2, 7, 4 and 6 in turn, while a zero flag writes section 5 alone.
     * Section 6 writes only itself either way.
     */
    public static final void appendSection(final UserSession user_session,
                                           final StringBuilder output,
                                           final int section,
                                           final ContextManager context_manager,
                                           final PageContext page_context) {
        // Read once before the switch; every case-end test compares this same value with zero.
        final int LATCH0 = Layout.renderFlag();

        final Info info = context_manager.getInfo();
        decodeString(-18528, 23227);
        // Root URL resolved for the page's layout. Every preload URL and link image in the cases
        // below is this prefix plus a fixed fragment.
        final String user_root_url = info.resolveUrl(
                page_context.getLayout(),
                decodeString(-19077, 27898));

        // Sections run on into the following ones only while the render flag is set.
        switch (section) {
            case 1:
                // Section 1 has no images. It writes the session URL, the logical domain's key,
                // the page's formatted name and, when the page has an assignment, that
                // assignment's value through the context's formatter. A token form and the shared
                // closer follow.
                output.append(decodeString(-18453, 3570));

                output.append(decodeString(-18637, 4770)).append(decodeString(-19243, -8802))
                        .append(decodeString(-18780, 26514));

                output.append(info.getSessionUrl(user_session, context_manager)).append(decodeString(-18648, -18325));

                output.append(decodeString(-18637, 4770)).append(decodeString(-18528, 23227))
                        .append(decodeString(-18999, -27691));
                output.append(page_context.getLogicalDomain().getDomainKey())
                        .append(decodeString(-19424, 16955));

                output.append(decodeString(-18637, 4770)).append(decodeString(-18979, 17493))
                        .append(decodeString(-18513, 30780));
                output.append(decodeString(-19445, 11218)).append(decodeString(-19036, 14114));
                output.append(decodeString(-19141, -7458));
                output.append(decodeString(-19259, -20093)).append(page_context.formattedName());
                output.append(decodeString(-18950, 13587));
                // With no assignment the name is followed directly by the next fixed fragment. The
                // same optional tail recurs in sections 3, 8, 5, 2, 7 and 6.
                if (page_context.assignmentOrNull() != null) {
                    output.append(context_manager.getFormatter().format(page_context.assignmentOrNull().getValue()));
                }
                // Every appendSection case passes this same action to the token form, while the
                // other renderers share a different one.
                appendCsrfForm(output, decodeString(-18473, 8258), page_context);
                output.append(decodeString(-19325, 29619));
                if (LATCH0 == 0) return;
            case 3:
                // Sections 3, 8, 4 and 6 each open a preload block with the same three named image
                // pairs. Their image links name these entries and use each entry's second URL as
                // the image.
                HtmlHeaderUtil.openBlock(output);
                HtmlHeaderUtil.addImageEntry(output,
                        decodeString(-19316, -28182),
                        user_root_url + decodeString(-19366, 17989),
                        user_root_url + decodeString(-19131, 25072));
                HtmlHeaderUtil.addImageEntry(output,
                        decodeString(-19342, -28221),
                        user_root_url + decodeString(-18783, 19161),
                        user_root_url + decodeString(-18762, 17278));
                HtmlHeaderUtil.addImageEntry(output,
                        decodeString(-19456, 27429),
                        user_root_url + decodeString(-18627, -12344),
                        user_root_url + decodeString(-19336, -12187));
                HtmlHeaderUtil.closeBlock(output);

                // In section 3 the name and assignment value come before the links, whereas
                // sections 8 and 6 write them after.
                output.append(decodeString(-19245, -14361));
                output.append(decodeString(-19350, -27063)).append(page_context.formattedName());
                output.append(decodeString(-18475, -721));
                if (page_context.assignmentOrNull() != null) {
                    output.append(context_manager.getFormatter().format(page_context.assignmentOrNull().getValue()));
                }
                output.append(decodeString(-19054, 7037));
                output.append(decodeString(-19071, 23730));
                output.append(decodeString(-19393, 441));

                // The domain link's URL is a fixed prefix followed by the logical domain's key;
                // appendMainMenu builds the same kind of URL from the domain's name instead.
                FormElements.appendImageLink(output,
                        decodeString(-18529, -1945),
                        decodeString(-19316, -28182),
                        user_root_url + decodeString(-19131, 25072),
                        decodeString(-19010, 3567)
                                + page_context.getLogicalDomain().getDomainKey(),
                        decodeString(-18528, 23227));

                output.append(decodeString(-18629, 31872));

                // An image action whose href is only '#', taking two more trailing arguments than
                // an image link. In every case that has the action, the token form is appended
                // directly after it.
                FormElements.appendImageAction(output,
                        decodeString(-19332, 12146),
                        decodeString(-19342, -28221),
                        user_root_url + decodeString(-18762, 17278),
                        "#",
                        decodeString(-18979, 17493),
                        decodeString(-18479, 15959));

                appendCsrfForm(output, decodeString(-18473, 8258), page_context);

                output.append(decodeString(-18629, 31872));

                // The last link of the group goes to the session URL from info.getSessionUrl, the
                // same URL section 1 writes as text.
                FormElements.appendImageLink(output,
                        decodeString(-19333, -25403),
                        decodeString(-19456, 27429),
                        user_root_url + decodeString(-19336, -12187),
                        info.getSessionUrl(user_session, context_manager),
                        decodeString(-19243, -8802));

                output.append(decodeString(-19439, -19404));
                output.append(decodeString(-19069, -13513));
                if (LATCH0 == 0) return;
            // Section 8 repeats section 4's markup fragment for fragment and then adds the page
            // name and assignment value, which section 4 leaves out.
            case 8:
                HtmlHeaderUtil.openBlock(output);
                HtmlHeaderUtil.addImageEntry(output,
                        decodeString(-19316, -28182),
                        user_root_url + decodeString(-19366, 17989),
                        user_root_url + decodeString(-19131, 25072));
                HtmlHeaderUtil.addImageEntry(output,
                        decodeString(-19342, -28221),
                        user_root_url + decodeString(-18783, 19161),
                        user_root_url + decodeString(-18762, 17278));
                HtmlHeaderUtil.addImageEntry(output,
                        decodeString(-19456, 27429),
                        user_root_url + decodeString(-18627, -12344),
                        user_root_url + decodeString(-19336, -12187));
                HtmlHeaderUtil.closeBlock(output);

                output.append(decodeString(-19245, -14361));
                output.append(decodeString(-18488, -10248));
                output.append(decodeString(-18563, -13447));
                FormElements.appendImageLink(output,
                        decodeString(-18529, -1945),
                        decodeString(-19316, -28182),
                        user_root_url + decodeString(-19131, 25072),
                        decodeString(-19010, 3567) + page_context.getLogicalDomain().getDomainKey(),
                        decodeString(-18528, 23227));
                output.append(decodeString(-19116, 23323));
                FormElements.appendImageAction(output,
                        decodeString(-19332, 12146),
                        decodeString(-19342, -28221),
                        user_root_url + decodeString(-18762, 17278),
                        "#",
                        decodeString(-18979, 17493),
                        decodeString(-18479, 15959));
                appendCsrfForm(output, decodeString(-18473, 8258), page_context);
                output.append(decodeString(-19116, 23323));
                FormElements.appendImageLink(output,
                        decodeString(-19333, -25403),
                        decodeString(-19456, 27429),
                        user_root_url + decodeString(-19336, -12187),
                        info.getSessionUrl(user_session, context_manager),
                        decodeString(-19243, -8802));
                output.append(decodeString(-19439, -19404));
                output.append(decodeString(-19069, -13513));
                output.append(decodeString(-19283, 25330)).append(page_context.formattedName()).append(decodeString(-18527, 24799));
                if (page_context.assignmentOrNull() != null) {
                    output.append(context_manager.getFormatter().format(page_context.assignmentOrNull().getValue()));
                }
                output.append(decodeString(-19225, -13584));
                if (LATCH0 == 0) return;
            // Section 5 writes no images or links, just the page name and optional assignment
            // value between fixed fragments, then the shared closer.
            case 5:
                output.append(decodeString(-18469, -24758));
                output.append(decodeString(-18541, 1998)).append(page_context.formattedName());
                output.append(decodeString(-18774, 27864));
                if (page_context.assignmentOrNull() != null) {
                    output.append(context_manager.getFormatter().format(page_context.assignmentOrNull().getValue()));
                }
                output.append(decodeString(-19325, 29619));
                if (LATCH0 == 0) return;
            // Section 9 omits the page name and shows the assignment's user through
            // formatNameAndPid instead of a formatted value. With no assignment only the fixed
            // fragments remain.
            case 9:
                output.append(decodeString(-18968, 12181));
                output.append(decodeString(-18488, -10248));
                output.append(decodeString(-18502, 25840));
                if (page_context.assignmentOrNull() != null) {
                    output.append(context_manager.getUserFormatter().formatNameAndPid(page_context.assignmentOrNull().getUser()));
                }
                output.append(decodeString(-18595, -22426));
                if (LATCH0 == 0) return;
            // Sections 2 and 7 follow section 5's shape, with different fixed fragments around the
            // same name and value.
            case 2:
                output.append(decodeString(-19279, -4737));
                output.append(decodeString(-19195, 12019));
                output.append(decodeString(-19210, -3408)).append(page_context.formattedName());
                output.append(decodeString(-18449, -19744));
                if (page_context.assignmentOrNull() != null) {
                    output.append(context_manager.getFormatter().format(page_context.assignmentOrNull().getValue()));
                }
                output.append(decodeString(-19325, 29619));
                if (LATCH0 == 0) return;
            case 7:
                output.append(decodeString(-19016, -15384));
                output.append(decodeString(-19340, 10314));
                output.append(decodeString(-19267, -15494)).append(page_context.formattedName());
                output.append(decodeString(-19304, 9159));
                if (page_context.assignmentOrNull() != null) {
                    output.append(context_manager.getFormatter().format(page_context.assignmentOrNull().getValue()));
                }
                output.append(decodeString(-19325, 29619));
                if (LATCH0 == 0) return;
            case 4:
                HtmlHeaderUtil.openBlock(output);
                HtmlHeaderUtil.addImageEntry(output,
                        decodeString(-19316, -28182),
                        user_root_url + decodeString(-19366, 17989),
                        user_root_url + decodeString(-19131, 25072));
                HtmlHeaderUtil.addImageEntry(output,
                        decodeString(-19342, -28221),
                        user_root_url + decodeString(-18783, 19161),
                        user_root_url + decodeString(-18762, 17278));
                HtmlHeaderUtil.addImageEntry(output,
                        decodeString(-19456, 27429),
                        user_root_url + decodeString(-18627, -12344),
                        user_root_url + decodeString(-19336, -12187));
                HtmlHeaderUtil.closeBlock(output);

                output.append(decodeString(-19245, -14361));
                output.append(decodeString(-18488, -10248));
                output.append(decodeString(-18563, -13447));
                FormElements.appendImageLink(output,
                        decodeString(-18529, -1945),
                        decodeString(-19316, -28182),
                        user_root_url + decodeString(-19131, 25072),
                        decodeString(-19010, 3567) + page_context.getLogicalDomain().getDomainKey(),
                        decodeString(-18528, 23227));
                output.append(decodeString(-19116, 23323));
                FormElements.appendImageAction(output,
                        decodeString(-19332, 12146),
                        decodeString(-19342, -28221),
                        user_root_url + decodeString(-18762, 17278),
                        "#",
                        decodeString(-18979, 17493),
                        decodeString(-18479, 15959));
                appendCsrfForm(output, decodeString(-18473, 8258), page_context);
                output.append(decodeString(-19116, 23323));
                FormElements.appendImageLink(output,
                        decodeString(-19333, -25403),
                        decodeString(-19456, 27429),
                        user_root_url + decodeString(-19336, -12187),
                        info.getSessionUrl(user_session, context_manager),
                        decodeString(-19243, -8802));
                output.append(decodeString(-19439, -19404));
                output.append(decodeString(-19069, -13513));
                if (LATCH0 == 0) return;
            // Section 6 is the only case with its own block scope. directory_url joins the info
            // base URL, the session layout's directory and a fixed suffix, and it feeds only the
            // CourseLink below.
            case 6: {
                final String directory_url = info.getBaseUrl() + user_session.getLayout().getDirectory()
                        + decodeString(-19247, 24684);

                HtmlHeaderUtil.openBlock(output);
                HtmlHeaderUtil.addImageEntry(output,
                        decodeString(-19316, -28182),
                        user_root_url + decodeString(-19366, 17989),
                        user_root_url + decodeString(-19131, 25072));
                HtmlHeaderUtil.addImageEntry(output,
                        decodeString(-19342, -28221),
                        user_root_url + decodeString(-18783, 19161),
                        user_root_url + decodeString(-18762, 17278));
                HtmlHeaderUtil.addImageEntry(output,
                        decodeString(-19456, 27429),
                        user_root_url + decodeString(-18627, -12344),
                        user_root_url + decodeString(-19336, -12187));
                HtmlHeaderUtil.closeBlock(output);

                output.append(new CourseLink(directory_url, 0, decodeString(-18446, 19170)));
                output.append(decodeString(-18951, 25188));

                // Section 6 orders its links differently from sections 3, 8 and 4: session link
                // first, then the domain link, then the action with its token form.
                FormElements.appendImageLink(output,
                        decodeString(-19333, -25403),
                        decodeString(-19456, 27429),
                        user_root_url + decodeString(-19336, -12187),
                        info.getSessionUrl(user_session, context_manager),
                        decodeString(-19243, -8802));

                output.append(decodeString(-18439, -18560));
                output.append(decodeString(-18504, -23934));

                FormElements.appendImageLink(output,
                        decodeString(-18529, -1945),
                        decodeString(-19316, -28182),
                        user_root_url + decodeString(-19131, 25072),
                        decodeString(-19010, 3567) + page_context.getLogicalDomain().getDomainKey(),
                        decodeString(-18528, 23227));

                output.append(decodeString(-18992, 18532));

                FormElements.appendImageAction(output,
                        decodeString(-19332, 12146),
                        decodeString(-19342, -28221),
                        user_root_url + decodeString(-18762, 17278),
                        "#",
                        decodeString(-18979, 17493),
                        decodeString(-18479, 15959));

                appendCsrfForm(output, decodeString(-18473, 8258), page_context);

                output.append(decodeString(-19288, 32267));

                output.append(decodeString(-19141, -7458));
                output.append(decodeString(-18568, 5209)).append(page_context.formattedName());
                output.append(decodeString(-19203, -11818));
                if (page_context.assignmentOrNull() != null) {
                    output.append(context_manager.getFormatter().format(page_context.assignmentOrNull().getValue()));
                }
                output.append(decodeString(-19325, 29619));
                // The only break in the switch, so fall-through from any earlier case ends here.
                break;
            }
            default:
                return;
        }
    }

    /**
     * Writes include tags and a menu body for sections 3, 14 and 23; any other section returns
     * before anything is appended. Sections 14 and 23 each start with three include tags whose
     * first two resources are the same. Example with a zero menu flag: section 14 writes its three
     * tags, then section 23's three (repeating the first two), then the body. With a non-zero
     * flag, section 14 writes only its three tags and returns. Section 3 always goes straight to
     * the body.
     */
    public static final void appendMenuLinks(final StringBuilder output,
                                             final UserSession user_session,
                                             final int section,
                                             final ContextManager context_manager,
                                             final PageContext page_context) {
        final Info info = context_manager.getInfo();
        // Read before the switch. A non-zero value returns right after the chosen section's
        // includes, so the body is then written for section 3 only.
        final int LATCH0 = Layout.menuFlag();
        // Resolved for the session's layout with an empty second argument. Every include tag, the
        // trailing include and the closing CourseLink are this prefix plus a fixed fragment.
        final String user_root_url = info.resolveUrl(user_session.getLayout(), "");
        final AccessControl access = user_session.getAccessControl();

        // Sections run on into the following ones unless the menu flag is set.
        switch (section) {
            case 14:
                output.append(HtmlHeaderUtil.includeTag(user_root_url + decodeString(-18776, 19441)));
                output.append(HtmlHeaderUtil.includeTag(user_root_url + decodeString(-19105, 10311)));
                output.append(HtmlHeaderUtil.includeTag(user_root_url + decodeString(-19411, -6363)));
                if (LATCH0 != 0) return;
            case 23:
                output.append(HtmlHeaderUtil.includeTag(user_root_url + decodeString(-18776, 19441)));
                output.append(HtmlHeaderUtil.includeTag(user_root_url + decodeString(-19105, 10311)));
                output.append(HtmlHeaderUtil.includeTag(user_root_url + decodeString(-18984, 26835)));
                if (LATCH0 != 0) return;
            case 3:
                break;
            default:
                return;
        }

        // home_id goes between the prefix and suffix of most entries below, so those entries
        // change with the context's home id. It is read only once the section is known to reach
        // the body.
        final String home_id = context_manager.getHomeId();

        // Opened here and closed only after the manage group, so every fragment in between lands
        // inside this one block.
        HtmlHeaderUtil.openBlock(output);
        // A fixed run of fragments. The five-argument appendMenu opens with the same run in the
        // same order, differing only in the value spliced into the seventh fragment and that
        // fragment's suffix. The five-argument appendHomeMenu's run also differs in two fragments
        // near its end.
        output.append(decodeString(-19228, 30040));
        output.append(decodeString(-18764, 8716));
        output.append(decodeString(-19123, -13015));
        output.append(decodeString(-18536, -16289));
        output.append(decodeString(-19208, -13461));
        output.append(decodeString(-18638, 10430));
        output.append(decodeString(-19295, 6555) + info.getBaseUrl() + decodeString(-19363, 26161));

        output.append(decodeString(-19271, -25884));
        output.append(decodeString(-19237, -29445));
        output.append(decodeString(-19307, 30877));
        output.append(decodeString(-18781, -8009));
        output.append(decodeString(-19402, -9465));
        output.append(decodeString(-18524, -32416));
        output.append(decodeString(-19357, -134));
        output.append(decodeString(-19168, -13931));
        output.append(decodeString(-18642, -14905));
        output.append(decodeString(-18767, -26588));
        output.append(decodeString(-19400, -9305));
        output.append(decodeString(-18664, -4329));
        output.append(decodeString(-19089, -643));
        output.append(decodeString(-18583, 32258));
        output.append(decodeString(-19057, -7227));
        output.append(decodeString(-19173, 8780));
        output.append(decodeString(-19218, -6061));
        output.append(decodeString(-19214, 8742));
        output.append(decodeString(-18640, -20219));
        output.append(decodeString(-18618, -27260));
        output.append(decodeString(-18654, -32098));
        output.append(decodeString(-18566, 18653));
        output.append(decodeString(-19182, 18246));
        output.append(decodeString(-18650, 24251));
        output.append(decodeString(-18687, -3426));
        output.append(decodeString(-18661, 12843));
        output.append(decodeString(-19081, 9053));
        output.append(decodeString(-19085, 17447));
        output.append(decodeString(-18476, -20323));
        output.append(decodeString(-19330, -30159));
        output.append(decodeString(-19146, 18416));
        output.append(decodeString(-19184, -28653));
        output.append(decodeString(-19296, 580));
        output.append(decodeString(-19180, -32613));
        output.append(decodeString(-19228, 30040));
        output.append(decodeString(-18686, -22442));
        output.append(decodeString(-19244, 8560));
        output.append(decodeString(-18684, 7432));
        output.append(decodeString(-19447, -16640));
        output.append(decodeString(-18978, 22524));
        output.append(decodeString(-19002, -24518));
        output.append(decodeString(-18498, 826));
        output.append(decodeString(-18963, 10735));
        output.append(decodeString(-18682, -8078));
        output.append(decodeString(-19238, -23711));
        output.append(decodeString(-18514, 26058));
        output.append(decodeString(-19302, 4265));
        output.append(decodeString(-18651, -279));
        output.append(decodeString(-19379, -2779));
        output.append(decodeString(-18500, 6121));
        output.append(decodeString(-19414, -24325));
        output.append(decodeString(-18613, -7406));
        output.append(decodeString(-19429, 25056));
        output.append(decodeString(-19014, -12381));
        output.append(decodeString(-18996, 16715));
        output.append(decodeString(-19274, -1883));
        output.append(decodeString(-18619, -12008));
        output.append(decodeString(-19206, 26692));
        output.append(decodeString(-18606, 20883));
        output.append(decodeString(-19019, 19261));
        output.append(decodeString(-19434, -24730));

        // The home entry uses the home transaction from the session's layout. Each renderer in
        // this class reads it from one of portal, profile, user, preferences or layout, and this
        // is the only one that uses the layout.
        final String home_tx = user_session.getLayout().getHomeTx();
        output.append(decodeString(-19224, 29477))
                .append(page_context.getTransactionUrl(home_tx))
                .append(decodeString(-18440, -23484));
        output.append(decodeString(-19437, 18199))
                .append(home_id).append(decodeString(-19053, 32719));
        output.append(decodeString(-19258, 12288))
                .append(home_id).append(decodeString(-18987, 4966))
                .append(decodeString(-19039, 7191));
        output.append(decodeString(-18573, 29281))
                .append(home_id).append(decodeString(-19257, -5622))
                .append(decodeString(-19039, 7191));
        output.append(decodeString(-19155, -21210))
                .append(home_id).append(decodeString(-19078, 7719))
                .append(decodeString(-19039, 7191));
        output.append(decodeString(-18575, 21808))
                .append(home_id)
                .append(decodeString(-19339, 4357));
        // Checks here call getLevel with the permission's code instead of getAccessLevel with its
        // id, but keep the rule of exceeding NO_ACCESS's ordinal. These single REVIEW_MENU and
        // MANAGE_MENU entries are separate from the groups for the same permissions further down.
        if (access.getLevel(Permission.REVIEW_MENU.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
            output.append(decodeString(-18522, -3012))
                    .append(home_id)
                    .append(decodeString(-19199, 12606));
        }
        output.append(decodeString(-18600, 8311));
        output.append(decodeString(-19298, 15869));
        if (access.getLevel(Permission.MANAGE_MENU.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
            output.append(decodeString(-18609, -19526))
                    .append(home_id).append(decodeString(-19392, -24741));
        }
        // This entry splices the whole session URL between its prefix and suffix rather than
        // home_id.
        output.append(decodeString(-19049, 8338) + info.getSessionUrl(user_session, context_manager) + decodeString(-19353, 4870)).append(decodeString(-19031, 9315));
        output.append(decodeString(-19416, 28360)).append(decodeString(-19156, -10734));
        output.append(decodeString(-19413, 22736));
        output.append(decodeString(-19211, 15781));
        output.append(decodeString(-19313, 2241));
        output.append(decodeString(-18756, -26624)).append(home_id).append(decodeString(-19347, 6192));
        output.append(decodeString(-18995, -1981)).append(home_id).append(decodeString(-19401, -3804));
        output.append(decodeString(-18754, 2152)).append(home_id).append(decodeString(-19080, 28271));
        output.append(decodeString(-18591, 18742)).append(home_id).append(decodeString(-18588, 13238));
        output.append(decodeString(-18589, 15040)).append(home_id).append(decodeString(-19056, -16689));
        output.append(decodeString(-18679, 16145)).append(home_id).append(decodeString(-19138, 10926));
        output.append(decodeString(-18553, -15419)).append(home_id).append(decodeString(-19216, 27970));
        output.append(decodeString(-19413, 22736));

        output.append(decodeString(-19061, 14419));
        output.append(decodeString(-19106, 7175));

        output.append(decodeString(-18665, 28942)).append(home_id).append(decodeString(-19038, -8537));
        output.append(decodeString(-19381, 5250)).append(home_id).append(decodeString(-19236, -18618));

        output.append(decodeString(-19413, 22736));

        // Each gated group has one shape: a heading fragment, an opening fragment, the entries
        // that pass their own checks, then a closing fragment. The opener and closer are written
        // even when no entry inside passes.
        if (access.getLevel(Permission.REVIEW_MENU.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
            output.append(decodeString(-19318, 8608));
            output.append(decodeString(-19106, 7175));

            if (access.getLevel(Permission.ORGANIZATION_REVIEW.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                output.append(decodeString(-18660, -22401)).append(home_id).append(decodeString(-18594, 29203));
            }

            if (access.getLevel(Permission.GROUP_REVIEW.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                output.append(decodeString(-18445, -16224)).append(home_id).append(decodeString(-18631, 23500));
            }

            if (access.getLevel(Permission.DIRECT_APPRAISER_REVIEW.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                output.append(decodeString(-18546, -27455)).append(home_id).append(decodeString(-19079, -3795));
            }

            if (access.getLevel(Permission.ENROLLMENT_APPROVAL.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                output.append(decodeString(-19003, 17230)).append(home_id).append(decodeString(-19232, 16979));
            }

            // Needs the INSTRUCTOR level and InstructorMenuItem.isAvailable for the session and
            // the context settings.
            if (
                access.getLevel(Permission.INSTRUCTOR.getCode()) > AccessLevel.NO_ACCESS.ordinal()
                && InstructorMenuItem.isAvailable(user_session, context_manager.getSettings())
            ) {
                output.append(decodeString(-19124, -30750)).append(home_id).append(decodeString(-19265, 20706));
            }

            output.append(decodeString(-19413, 22736));
        }

        if (access.getLevel(Permission.MANAGE_MENU.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
            output.append(decodeString(-18516, -21471));
            output.append(decodeString(-19106, 7175));

            if (access.getLevel(Permission.CATALOG_MANAGER.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                output.append(decodeString(-19334, -17847)).append(home_id).append(decodeString(-18537, 16950));
            }

            if (access.getLevel(Permission.EXAM_MANAGER.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                output.append(decodeString(-18480, -2245)).append(home_id).append(decodeString(-18641, 9663));
            }

            if (access.getLevel(Permission.USER_MANAGER.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                output.append(decodeString(-19163, 32115)).append(home_id).append(decodeString(-18761, 10000));
            }

            // NEWS_MANAGER here, and REPOSITORY_MANAGER below, are offered in this group but not
            // in the collapsible manage section of the other appendMenuLinks overload.
            if (access.getLevel(Permission.NEWS_MANAGER.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                output.append(decodeString(-18492, 8377)).append(home_id).append(decodeString(-19387, -7378));
            }

            if (access.getLevel(Permission.COMMUNITY_MANAGER.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                output.append(decodeString(-19104, 23493)).append(home_id).append(decodeString(-18582, -17626));
            }

            if (access.getLevel(Permission.COMPETENCY_MANAGER.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                output.append(decodeString(-19317, -15340)).append(home_id).append(decodeString(-19055, -3409));
            }

            if (access.getLevel(Permission.REPORT_MANAGER.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                output.append(decodeString(-19378, 7278)).append(home_id).append(decodeString(-18436, -23215));
            }

            if (access.getLevel(Permission.REPOSITORY_MANAGER.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                // The repository entry ends with two fixed fragments after home_id instead of one.
                // The second is the same fragment three of the top entries end with.
                output.append(decodeString(-19153, 31079)).append(home_id)
                        .append(decodeString(-18493, 25794)).append(decodeString(-19039, 7191));
            }

            if (access.getLevel(Permission.SYSTEM_ADMINISTRATION.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                output.append(decodeString(-18448, -15542)).append(home_id).append(decodeString(-19260, 14360));
            }

            output.append(decodeString(-19413, 22736));
        }

        // Closes the block opened before the first fixed fragment. The include tag after it uses
        // the same root URL as the section includes.
        HtmlHeaderUtil.closeBlock(output);
        output.append(HtmlHeaderUtil.includeTag(user_root_url + decodeString(-18770, -10942)));
        output.append("\n");
        output.append(decodeString(-18946, 18936));
        output.append("");

        // A two-argument CourseLink with a style class set on the result, unlike the
        // three-argument form with 0 used by most links in the class.
        output.append(new CourseLink(user_root_url + decodeString(-18586, 21997),
                               decodeString(-18446, 19170)).setClass(
                decodeString(-19276, 32436)));
        output.append(decodeString(-18559, -21436));

        // Ends the output with a token form for the action shared by the menu renderers, not the
        // action appendSection uses.
        appendCsrfForm(output, decodeString(-18954, 24459), page_context);
    }



	/**
	 * Same value as option 101 in the select builders and as MENU_CUSTOM and MODE_EXTENDED.
	 */
	public static final int SECONDARY_OPTION = 101;


	/**
	 * Renders the main menu; the first four items depend on the user's access rights.
	 */
	public static final void appendMainMenu(StringBuilder builder, UserSession session, ContextManager cm, PageContext pageContext)
	{
		// attr is the prefix for every preload URL and item image. It is resolved for the
		// session's profile, while the three-argument appendHomeMenu resolves its prefix for the
		// portal.
		final Info info = cm.getInfo();
		final String attr = info.getAttribute(session.getProfile(), decodeString(-19032, 31547));
		final AccessControl access = session.getAccessControl();

		// Seven preload entries precede the items. Item n names entry n and uses its second URL as
		// its image, so the two lists must keep the same order and names.
		HtmlHeaderUtil.open(builder);
		HtmlHeaderUtil.addEntry(builder, decodeString(-19316, -28182), attr + decodeString(-18615, 6962), attr + decodeString(-19220, 32511));
		HtmlHeaderUtil.addEntry(builder, decodeString(-19342, -28221), attr + decodeString(-19430, 26566), attr + decodeString(-19399, -26387));
		HtmlHeaderUtil.addEntry(builder, decodeString(-19456, 27429), attr + decodeString(-19062, -16985), attr + decodeString(-19088, -32063));
		HtmlHeaderUtil.addEntry(builder, decodeString(-19367, 2698), attr + decodeString(-18485, -1289), attr + decodeString(-19410, -19179));
		HtmlHeaderUtil.addEntry(builder, decodeString(-19001, -19771), attr + decodeString(-19408, 17945), attr + decodeString(-19444, -25820));
		HtmlHeaderUtil.addEntry(builder, decodeString(-19417, 1426), attr + decodeString(-18758, 11754), attr + decodeString(-18760, 12705));
		HtmlHeaderUtil.addEntry(builder, decodeString(-18490, -3308), attr + decodeString(-19021, 6372), attr + decodeString(-19442, 23960));
		HtmlHeaderUtil.close(builder);


		builder.append(decodeString(-18608, 2567));
		builder.append(decodeString(-19371, 8489));
		// A CourseLink under attr is written before the items and another after them, each with
		// fixed fragments around it.
		builder.append(new CourseLink(attr + decodeString(-19398, -30959), 0, decodeString(-19096, -2449)));
		builder.append(decodeString(-19439, -19404));

		// Passed unchanged to every item here; appendCatalogMenu passes 75 and appendManagerMenu
		// 70 in the same position.
		final int ts = 85;
		String transNm = session.getProfile().getHomeTx();
		// The home item uses the profile's home transaction. Of the three gated items after it,
		// the first is gated by RECORDS_TRANSCRIPT, in the slot where the other menus put the
		// catalog.
		if (access.getAccessLevel(Permission.HOME_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
			FormElements.appendMenuItem(builder, decodeString(-18548, -20622), decodeString(-19316, -28182), attr + decodeString(-19220, 32511), pageContext.getTransactionUrl(transNm), decodeString(-18528, 23227), decodeString(-18584, -17445), true, ts, null);
		if (access.getAccessLevel(Permission.RECORDS_TRANSCRIPT.getId()) > AccessLevel.NO_ACCESS.ordinal())
			FormElements.appendMenuItem(builder, decodeString(-18510, -16293), decodeString(-19342, -28221), attr + decodeString(-19399, -26387), cm.getUrl(decodeString(-19028, 19515)), decodeString(-18528, 23227), decodeString(-18971, 22318), true, ts, null);
		if (access.getAccessLevel(Permission.REVIEW_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
			FormElements.appendMenuItem(builder, decodeString(-18972, 6434), decodeString(-19456, 27429), attr + decodeString(-19088, -32063), cm.getUrl(decodeString(-19451, 26174)), decodeString(-18528, 23227), decodeString(-19011, 6493), true, ts, null);
		if (access.getAccessLevel(Permission.MANAGE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
			FormElements.appendMenuItem(builder, decodeString(-18647, 31225), decodeString(-19367, 2698), attr + decodeString(-19410, -19179), cm.getUrl(decodeString(-18980, -631)), decodeString(-18528, 23227), decodeString(-18549, 25918), true, ts, null);
		// The fifth item links to info.buildUrl for the session. The sixth links to a fixed prefix
		// plus the logical domain's name, and the seventh to '#' with a final argument the others
		// leave null.
		FormElements.appendMenuItem(builder, decodeString(-18955, -8070), decodeString(-19001, -19771), attr + decodeString(-19444, -25820), info.buildUrl(session, cm), decodeString(-19243, -8802), decodeString(-19360, -25024), true, ts, null);
		FormElements.appendMenuItem(builder, decodeString(-18620, -7913), decodeString(-19417, 1426), attr + decodeString(-18760, 12705), decodeString(-19010, 3567) + pageContext.getLogicalDomain().getName(), decodeString(-19234, -6681), decodeString(-19358, 5280), true, ts, null);
		FormElements.appendMenuItem(builder, decodeString(-19022, 23830), decodeString(-18490, -3308), attr + decodeString(-19442, 23960), "#", decodeString(-18979, 17493), decodeString(-18676, 20815), true, ts, decodeString(-18590, 6179));
		builder.append(decodeString(-19371, 8489));
		builder.append(new CourseLink(attr + decodeString(-19407, 2907), 0, decodeString(-19201, 16538)));

		// The token form follows the closing CourseLink but precedes the last two fixed fragments.
		appendCsrfForm(builder, decodeString(-18954, 24459), pageContext);
		builder.append(decodeString(-19439, -19404));
		builder.append(decodeString(-19141, -7458));
	}


	/**
	 * Renders the manager menu; each item is shown only with access to its menu.
	 */
	public static final void appendManagerMenu(StringBuilder builder, UserSession session, PageContext pageContext)
	{
		// Images come from info.lookup rather than a prefix. Every preload entry shares one first
		// lookup key and differs only in its second, which is also the image of the matching item
		// below.
		final ContextManager cm = pageContext.getContextManager();
		final Info info = cm.getInfo();
		final AccessControl access = session.getAccessControl();

		HtmlHeaderUtil.open(builder);
		HtmlHeaderUtil.addEntry(builder, decodeString(-19316, -28182), info.lookup(decodeString(-18667, 26406)), info.lookup(decodeString(-19323, 30896)));
		HtmlHeaderUtil.addEntry(builder, decodeString(-19342, -28221), info.lookup(decodeString(-18667, 26406)), info.lookup(decodeString(-19122, 658)));
		HtmlHeaderUtil.addEntry(builder, decodeString(-19456, 27429), info.lookup(decodeString(-18667, 26406)), info.lookup(decodeString(-19256, -26508)));
		HtmlHeaderUtil.addEntry(builder, decodeString(-19367, 2698), info.lookup(decodeString(-18667, 26406)), info.lookup(decodeString(-19111, 24200)));
		HtmlHeaderUtil.addEntry(builder, decodeString(-19001, -19771), info.lookup(decodeString(-18667, 26406)), info.lookup(decodeString(-19373, 15632)));
		HtmlHeaderUtil.addEntry(builder, decodeString(-19417, 1426), info.lookup(decodeString(-18667, 26406)), info.lookup(decodeString(-18545, 27591)));
		HtmlHeaderUtil.addEntry(builder, decodeString(-18490, -3308), info.lookup(decodeString(-18667, 26406)), info.lookup(decodeString(-18597, 21448)));
		HtmlHeaderUtil.close(builder);


		builder.append(decodeString(-19245, -14361));
		builder.append(decodeString(-18488, -10248));

		// Passed to every item in this menu; appendMainMenu passes 85 here and appendCatalogMenu
		// 75.
		final int ts = 70;
		// Unlike appendMainMenu, this menu has no unconditional item and writes no token form.
		if (access.getAccessLevel(Permission.HOME_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
		{
			// Read inside the branch, so the profile's home transaction is fetched only when the
			// home item will be shown.
			String transNm = session.getProfile().getHomeTx();
			FormElements.appendMenuItem(builder, decodeString(-18548, -20622), decodeString(-19316, -28182), info.lookup(decodeString(-19323, 30896)), pageContext.getTransactionUrl(transNm), decodeString(-18528, 23227), decodeString(-18668, 22711), true, ts, null);
		}
		if (access.getAccessLevel(Permission.CATALOG_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
			FormElements.appendMenuItem(builder, decodeString(-19226, -31049), decodeString(-19342, -28221), info.lookup(decodeString(-19122, 658)), cm.getUrl(decodeString(-19052, 19352)), decodeString(-18528, 23227), decodeString(-18969, 3459), true, ts, null);
		if (access.getAccessLevel(Permission.CURRENT_LEARNING_MODULES.getId()) > AccessLevel.NO_ACCESS.ordinal())
			FormElements.appendMenuItem(builder, decodeString(-19446, 26570), decodeString(-19456, 27429), info.lookup(decodeString(-19256, -26508)), cm.getUrl(decodeString(-19406, 9122)), decodeString(-18528, 23227), decodeString(-19137, -14421), true, ts, null);
		if (access.getAccessLevel(Permission.COMMUNICATE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
			FormElements.appendMenuItem(builder, decodeString(-19453, 8973), decodeString(-19001, -19771), info.lookup(decodeString(-19373, 15632)), cm.getUrl(decodeString(-18538, 8780)), decodeString(-18528, 23227), decodeString(-18990, -10051), true, ts, null);
		if (access.getAccessLevel(Permission.PREFERENCES_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
			FormElements.appendMenuItem(builder, decodeString(-18632, -27770), decodeString(-19367, 2698), info.lookup(decodeString(-19111, 24200)), cm.getUrl(decodeString(-18778, -4862)), decodeString(-18528, 23227), decodeString(-18771, -7021), true, ts, null);
		if (access.getAccessLevel(Permission.REVIEW_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
			FormElements.appendMenuItem(builder, decodeString(-18972, 6434), decodeString(-19417, 1426), info.lookup(decodeString(-18545, 27591)), cm.getUrl(decodeString(-19451, 26174)), decodeString(-18528, 23227), decodeString(-19109, 13281), true, ts, null);
		if (access.getAccessLevel(Permission.MANAGE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
			FormElements.appendMenuItem(builder, decodeString(-18647, 31225), decodeString(-18490, -3308), info.lookup(decodeString(-18597, 21448)), cm.getUrl(decodeString(-18980, -631)), decodeString(-18528, 23227), decodeString(-18993, -28499), true, ts, null);

		// Closes with the fragment appendSection writes after its image-link groups.
		builder.append(decodeString(-19069, -13513));
	}


	/**
	 * Builds the options for a type select. Option 100 always comes first, and every option is
	 * marked selected only when index equals its value, so an index matching none leaves nothing
	 * selected. Results with a non-zero mode: type 0 gives 100, 101, 12, 13; type 1 gives 100,
	 * 101, 1, 22, 23, 3, 5, 6, 4; type 2 gives 100, 101, 13; type 3 gives 100, 101; any other type
	 * gives 100 alone.
	 */
	public static final SelectField buildTypeSelect(int type, int index, String attr, Locale locale)
	{
		// Read from Layout once per call. This value, not the type alone, decides how many blocks
		// are appended.
		final int mode = Layout.getMode();

		final List options = new ArrayList<>();
		// Added before the switch, so even an unknown type returns a field with this one option.
		options.add(new Option().setValue(100).setSelected(index == 100).addElement(decodeString(-18614, -18868)));

		// with a zero mode the options of the later cases are appended as well
		end:
		{
			toCaseTwo:
			{
				toCaseThree:
				{
					// Each `break label` jumps past that labeled block. Type 2 lands at the last
					// pair of options, type 3 at the single option before it, type 1 at the long
					// block right after the switch, and any other type past everything.
					switch (type)
					{
						case 0:
							options.add(new Option().setValue(101).setSelected(index == 101).addElement(decodeString(-18558, 5064)));
							options.add(new Option().setValue(12).setSelected(index == 12).addElement(decodeString(-18645, -28956)));
							options.add(new Option().setValue(13).setSelected(index == 13).addElement(decodeString(-19015, 3279)));
							// Type 0 runs on into type 1's block only with a zero mode; otherwise
							// it stops after its own three options.
							if (mode == 0)
								break;
							break end;
						case 1:
							break;
						case 2:
							break toCaseTwo;
						case 3:
							break toCaseThree;
						default:
							break end;
					}
					// Type 1's block of eight options, from 101 down to 4. Type 0 also reaches it
					// when mode is zero.
					options.add(new Option().setValue(101).setSelected(index == 101).addElement(decodeString(-18558, 5064)));
					options.add(new Option().setValue(1).setSelected(index == 1).addElement(decodeString(-19250, -30447)));
					options.add(new Option().setValue(22).setSelected(index == 22).addElement(decodeString(-18997, -29102)));
					options.add(new Option().setValue(23).setSelected(index == 23).addElement(decodeString(-19233, 10669)));
					options.add(new Option().setValue(3).setSelected(index == 3).addElement(decodeString(-18507, -15768)));
					options.add(new Option().setValue(5).setSelected(index == 5).addElement(decodeString(-18508, -23970)));
					options.add(new Option().setValue(6).setSelected(index == 6).addElement(decodeString(-19287, -17214)));
					options.add(new Option().setValue(4).setSelected(index == 4).addElement(decodeString(-19388, -22876)));
					if (mode != 0)
						break end;
				}
				// Reached by type 3 directly, or from the block above when mode is zero.
				options.add(new Option().setValue(101).setSelected(index == 101).addElement(decodeString(-18558, 5064)));
				if (mode != 0)
					break end;
			}
			// Reached by type 2 directly, or from any earlier block when mode is zero; type 2
			// stops here whatever the mode.
			options.add(new Option().setValue(101).setSelected(index == 101).addElement(decodeString(-18558, 5064)));
			options.add(new Option().setValue(13).setSelected(index == 13).addElement(decodeString(-19015, 3279)));
		}

		// The same fixed text is passed as first and third argument; attr and locale pass straight
		// through to the field.
		return new SelectField(decodeString(-19144, 3568), attr, decodeString(-19144, 3568), options, locale);
	}


	/**
	 * Builds the options for a filter select with the same label layout as buildTypeSelect. Option
	 * 0 leads unless type is 3, then option 100. Results with a non-zero mode: type 0 gives 0,
	 * 100, 5, 9, 4, 3, 8; type 1 gives 0, 100, 2, 1, 6, 10, 7; type 2 gives 0, 100, 5, 4, 3; type
	 * 3 gives 100, 101; any other type gives 0, 100. With a zero mode, type 3 also gains 5, 4, 3.
	 */
	public static final SelectField buildFilterSelect(int type, int index, String attr, Locale locale)
	{
		final int mode = Layout.getMode();

		final List options = new ArrayList<>();
		// Only type 3 drops option 0, so its list starts at 100.
		if (type != 3)
			options.add(new Option().setValue(0).setSelected(index == 0).addElement(decodeString(-19242, -1378)));

		options.add(new Option().setValue(100).setSelected(index == 100).addElement(decodeString(-19292, -11321)));

		// with a zero mode the options of the later cases are appended as well
		end:
		{
			toCaseTwo:
			{
				toCaseThree:
				{
					switch (type)
					{
						case 0:
							options.add(new Option().setValue(5).setSelected(index == 5).addElement(decodeString(-19409, -11821)));
							options.add(new Option().setValue(9).setSelected(index == 9).addElement(decodeString(-19110, -3440)));
							options.add(new Option().setValue(4).setSelected(index == 4).addElement(decodeString(-18616, 2952)));
							options.add(new Option().setValue(3).setSelected(index == 3).addElement(decodeString(-18957, -31701)));
							options.add(new Option().setValue(8).setSelected(index == 8).addElement(decodeString(-19103, 18467)));
							// With a non-zero mode type 0 stops after its five options; with mode
							// zero it runs on through every later block.
							if (mode == 0)
								break;
							break end;
						case 1:
							break;
						case 2:
							break toCaseTwo;
						case 3:
							break toCaseThree;
						default:
							break end;
					}
					options.add(new Option().setValue(2).setSelected(index == 2).addElement(decodeString(-19170, 3168)));
					options.add(new Option().setValue(1).setSelected(index == 1).addElement(decodeString(-19076, 29933)));
					options.add(new Option().setValue(6).setSelected(index == 6).addElement(decodeString(-19058, 28585)));
					options.add(new Option().setValue(10).setSelected(index == 10).addElement(decodeString(-19185, 23160)));
					options.add(new Option().setValue(7).setSelected(index == 7).addElement(decodeString(-18506, -16905)));
					if (mode != 0)
						break end;
				}
				// This option 101 carries its own label, different from the one buildTypeSelect
				// gives 101.
				options.add(new Option().setValue(101).setSelected(index == 101).addElement(decodeString(-18598, -2418)));
				if (mode != 0)
					break end;
			}
			// Reached by type 2 directly, or from earlier blocks when mode is zero. These three
			// values also appear in type 0's block with the same labels.
			options.add(new Option().setValue(5).setSelected(index == 5).addElement(decodeString(-19409, -11821)));
			options.add(new Option().setValue(4).setSelected(index == 4).addElement(decodeString(-18616, 2952)));
			options.add(new Option().setValue(3).setSelected(index == 3).addElement(decodeString(-18957, -31701)));
		}

		// Name and third argument are again one fixed text, different from buildTypeSelect's.
		return new SelectField(decodeString(-18773, -10152), attr, decodeString(-18773, -10152), options, locale);
	}

	/**
	 * Same seven areas as the three-argument appendHomeMenu, gated by the same permissions and
	 * using the same preload names and URL fragments. They are written through appendMenuItem with
	 * a null label argument, false and 75, where appendMainMenu passes text, true and 85.
	 */
	public static final void appendCatalogMenu(StringBuilder builder, UserSession session, PageContext pageContext)
	{
		final ContextManager cm = pageContext.getContextManager();
		final Info info = cm.getInfo();
		// attr is resolved for the session's profile, so the same fragments can yield different
		// URLs from the portal-based path in the three-argument appendHomeMenu.
		final String attr = info.getAttribute(session.getProfile(), decodeString(-19032, 31547));
		final AccessControl access = session.getAccessControl();

		HtmlHeaderUtil.open(builder);
		HtmlHeaderUtil.addEntry(builder, decodeString(-19316, -28182), attr + decodeString(-19320, 4996), attr + decodeString(-19405, -300));
		HtmlHeaderUtil.addEntry(builder, decodeString(-19342, -28221), attr + decodeString(-18994, 20237), attr + decodeString(-19164, 32335));
		HtmlHeaderUtil.addEntry(builder, decodeString(-19456, 27429), attr + decodeString(-18487, 31815), attr + decodeString(-19149, -1671));
		HtmlHeaderUtil.addEntry(builder, decodeString(-19367, 2698), attr + decodeString(-19068, 25018), attr + decodeString(-19230, -19037));
		HtmlHeaderUtil.addEntry(builder, decodeString(-19001, -19771), attr + decodeString(-18579, -29975), attr + decodeString(-19252, -30349));
		HtmlHeaderUtil.addEntry(builder, decodeString(-19417, 1426), attr + decodeString(-19125, 10232), attr + decodeString(-18636, -17645));
		HtmlHeaderUtil.addEntry(builder, decodeString(-18490, -3308), attr + decodeString(-18757, 9995), attr + decodeString(-18991, -9448));
		HtmlHeaderUtil.close(builder);


		builder.append(decodeString(-18547, 17387));
		builder.append(decodeString(-18608, 2567));
		final int ts = 75;
		if (access.getAccessLevel(Permission.HOME_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
		{
			// Fetched only when the home item is shown.
			String transNm = session.getProfile().getHomeTx();
			FormElements.appendMenuItem(builder, decodeString(-18548, -20622), decodeString(-19316, -28182), attr + decodeString(-19405, -300), pageContext.getTransactionUrl(transNm), decodeString(-18528, 23227), null, false, ts, null);
		}
		if (access.getAccessLevel(Permission.CATALOG_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
			FormElements.appendMenuItem(builder, decodeString(-19226, -31049), decodeString(-19342, -28221), attr + decodeString(-19164, 32335), cm.getUrl(decodeString(-19052, 19352)), decodeString(-18528, 23227), null, false, ts, null);
		if (access.getAccessLevel(Permission.CURRENT_LEARNING_MODULES.getId()) > AccessLevel.NO_ACCESS.ordinal())
			FormElements.appendMenuItem(builder, decodeString(-19446, 26570), decodeString(-19456, 27429), attr + decodeString(-19149, -1671), cm.getUrl(decodeString(-19406, 9122)), decodeString(-18528, 23227), null, false, ts, null);
		if (access.getAccessLevel(Permission.COMMUNICATE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
			FormElements.appendMenuItem(builder, decodeString(-19453, 8973), decodeString(-19367, 2698), attr + decodeString(-19230, -19037), cm.getUrl(decodeString(-18538, 8780)), decodeString(-18528, 23227), null, false, ts, null);
		if (access.getAccessLevel(Permission.PREFERENCES_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
			FormElements.appendMenuItem(builder, decodeString(-18632, -27770), decodeString(-19001, -19771), attr + decodeString(-19252, -30349), cm.getUrl(decodeString(-18778, -4862)), decodeString(-18528, 23227), null, false, ts, null);
		if (access.getAccessLevel(Permission.REVIEW_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
			FormElements.appendMenuItem(builder, decodeString(-18972, 6434), decodeString(-19417, 1426), attr + decodeString(-18636, -17645), cm.getUrl(decodeString(-19451, 26174)), decodeString(-18528, 23227), null, false, ts, null);
		if (access.getAccessLevel(Permission.MANAGE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
			FormElements.appendMenuItem(builder, decodeString(-18647, 31225), decodeString(-18490, -3308), attr + decodeString(-18991, -9448), cm.getUrl(decodeString(-18980, -631)), decodeString(-18528, 23227), null, false, ts, null);
		// Closing fragment, written whatever the permissions after the last shown item.
		builder.append(decodeString(-19157, -31393));
	}

	/**
	 * Writes a bar of up to eight image links: the seven areas plus MY_APPRAISAL in fourth place,
	 * each backed by a preload entry. After the bar it writes the page's formatted name and, when
	 * the page has an assignment, the directory name for that assignment's key.
	 */
	public static final void appendHeaderSection(StringBuilder builder, UserSession session, ContextManager cm, PageContext pageContext)
	{
		final AccessControl access = session.getAccessControl();
		// One fixed value passed as the last argument to every link item in the bar.
		final String role = decodeString(-18528, 23227);
		final String attr = cm.getInfo().getAttribute(session.getProfile(), decodeString(-19032, 31547));
		HtmlHeaderUtil.open(builder);
		HtmlHeaderUtil.addEntry(builder, decodeString(-19316, -28182), attr + decodeString(-19320, 4996), attr + decodeString(-19405, -300));
		HtmlHeaderUtil.addEntry(builder, decodeString(-19342, -28221), attr + decodeString(-18994, 20237), attr + decodeString(-19164, 32335));
		HtmlHeaderUtil.addEntry(builder, decodeString(-19456, 27429), attr + decodeString(-18487, 31815), attr + decodeString(-19149, -1671));
		HtmlHeaderUtil.addEntry(builder, decodeString(-19367, 2698), attr + decodeString(-19068, 25018), attr + decodeString(-19230, -19037));
		HtmlHeaderUtil.addEntry(builder, decodeString(-19001, -19771), attr + decodeString(-18579, -29975), attr + decodeString(-19252, -30349));
		HtmlHeaderUtil.addEntry(builder, decodeString(-19417, 1426), attr + decodeString(-19125, 10232), attr + decodeString(-18636, -17645));
		HtmlHeaderUtil.addEntry(builder, decodeString(-18490, -3308), attr + decodeString(-18757, 9995), attr + decodeString(-18991, -9448));
		// The eighth entry backs the MY_APPRAISAL link; the other seven match appendCatalogMenu's
		// entries.
		HtmlHeaderUtil.addEntry(builder, decodeString(-19145, 8585), attr + decodeString(-19165, 1916), attr + decodeString(-19299, 19185));
		HtmlHeaderUtil.close(builder);
		// Five fixed fragments open the bar before the first link.
		builder.append(decodeString(-19203, -11818));
		builder.append(decodeString(-18461, 28127));
		builder.append(decodeString(-19194, 15795));
		builder.append(decodeString(-18474, -20025));
		builder.append(decodeString(-18501, 29440));


		if (access.getAccessLevel(Permission.HOME_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
		{
			String transNm = session.getProfile().getHomeTx();
			FormElements.appendLinkItem(builder, decodeString(-18577, 31653), decodeString(-19316, -28182), attr + decodeString(-19405, -300), pageContext.getTransactionUrl(transNm), role);
			builder.append(decodeString(-19286, 17486));
		}
		if (access.getAccessLevel(Permission.CATALOG_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
		{
			FormElements.appendLinkItem(builder, decodeString(-19291, -29202), decodeString(-19342, -28221), attr + decodeString(-19164, 32335), cm.getUrl(decodeString(-19052, 19352)), role);
			builder.append(decodeString(-19286, 17486));
		}
		if (access.getAccessLevel(Permission.CURRENT_LEARNING_MODULES.getId()) > AccessLevel.NO_ACCESS.ordinal())
		{
			FormElements.appendLinkItem(builder, decodeString(-19167, 653), decodeString(-19456, 27429), attr + decodeString(-19149, -1671), cm.getUrl(decodeString(-19406, 9122)), role);
			builder.append(decodeString(-19286, 17486));
		}
		// MY_APPRAISAL sits between the learning and communicate links. renderMainMenu uses the
		// same URL key for this link.
		if (access.getAccessLevel(Permission.MY_APPRAISAL.getId()) > AccessLevel.NO_ACCESS.ordinal())
		{
			FormElements.appendLinkItem(builder, decodeString(-19355, 24679), decodeString(-19145, 8585), attr + decodeString(-19299, 19185), cm.getUrl(decodeString(-19042, -28475)), role);
			builder.append(decodeString(-19286, 17486));
		}
		if (access.getAccessLevel(Permission.COMMUNICATE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
		{
			FormElements.appendLinkItem(builder, decodeString(-18622, 30200), decodeString(-19367, 2698), attr + decodeString(-19230, -19037), cm.getUrl(decodeString(-18538, 8780)), role);
			builder.append(decodeString(-19286, 17486));
		}
		if (access.getAccessLevel(Permission.PREFERENCES_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
		{
			FormElements.appendLinkItem(builder, decodeString(-18471, 26956), decodeString(-19001, -19771), attr + decodeString(-19252, -30349), cm.getUrl(decodeString(-18778, -4862)), role);
			builder.append(decodeString(-19286, 17486));
		}
		if (access.getAccessLevel(Permission.REVIEW_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
		{
			FormElements.appendLinkItem(builder, decodeString(-18652, -20105), decodeString(-19417, 1426), attr + decodeString(-18636, -17645), cm.getUrl(decodeString(-19451, 26174)), role);
			builder.append(decodeString(-19286, 17486));
		}
		if (access.getAccessLevel(Permission.MANAGE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
		{
			FormElements.appendLinkItem(builder, decodeString(-19412, -25860), decodeString(-18490, -3308), attr + decodeString(-18991, -9448), cm.getUrl(decodeString(-18980, -631)), role);
			// Only the MANAGE_MENU link takes the alternative trailing fragment. Without that
			// permission, the bar ends with the ordinary separator after the last shown link.
			builder.append(decodeString(-19288, 32267));
		}
		builder.append(decodeString(-18501, 29440));

		// A CourseLink under attr follows the bar, then the name and assignment part.
		builder.append(new CourseLink(attr + decodeString(-18596, 30343), 0, decodeString(-19344, -23581)));
		builder.append(decodeString(-19288, 32267));
		builder.append(decodeString(-19027, 7684));
		builder.append(decodeString(-18457, 25183)).append(pageContext.formattedName());
		builder.append(decodeString(-18768, -7011));
		if (pageContext.assignmentOrNull() != null) {
			// Resolves the assignment's key to a name through the context's directory, where
			// appendSection formats the assignment's value instead.
			builder.append(cm.getDirectory().nameOf(pageContext.assignmentOrNull().getKey()));
		}
		builder.append(decodeString(-18626, 6636));
		builder.append(decodeString(-19449, -15588));
	}


    public static final int DEFAULT_PAGE_SIZE = 100;
    public static final int FIRST_PAGE = 1;
    public static final int MAX_PAGE_SIZE = 100;

    /**
     * Renders the main menu as a nested HTML list with multiple sub-menus.
     */
    public static final void renderMainMenu(StringBuilder sb,
                                            UserSession userSession,
                                            PageContext pageContext) {
        // contextTxPath is resolved for the session's user through the context's URL builder and
        // prefixes every preload URL and link image.
        ContextManager contextManager = pageContext.getContextManager();
        AccessControl ac = userSession.getAccessControl();
        String method = decodeString(-18528, 23227);
        String contextTxPath = contextManager.getUrlBuilder().resolvePath(userSession.getUser(), decodeString(-19032, 31547));

        // The preload block is bracketed by begin and end here. Other renderers use open and
        // close, openBlock and closeBlock, beginBlock and endBlock, or the image-preload pair, so
        // each opening call must be matched with its own closing call.
        HtmlHeaderUtil.begin(sb);
        HtmlHeaderUtil.addEntry(sb, decodeString(-19316, -28182), contextTxPath + decodeString(-19320, 4996), contextTxPath + decodeString(-19405, -300));
        HtmlHeaderUtil.addEntry(sb, decodeString(-19342, -28221), contextTxPath + decodeString(-18994, 20237), contextTxPath + decodeString(-19164, 32335));
        HtmlHeaderUtil.addEntry(sb, decodeString(-19456, 27429), contextTxPath + decodeString(-18487, 31815), contextTxPath + decodeString(-19149, -1671));
        HtmlHeaderUtil.addEntry(sb, decodeString(-19367, 2698), contextTxPath + decodeString(-19068, 25018), contextTxPath + decodeString(-19230, -19037));
        HtmlHeaderUtil.addEntry(sb, decodeString(-19001, -19771), contextTxPath + decodeString(-18579, -29975), contextTxPath + decodeString(-19252, -30349));
        HtmlHeaderUtil.addEntry(sb, decodeString(-19417, 1426), contextTxPath + decodeString(-19125, 10232), contextTxPath + decodeString(-18636, -17645));
        HtmlHeaderUtil.addEntry(sb, decodeString(-18490, -3308), contextTxPath + decodeString(-18757, 9995), contextTxPath + decodeString(-18991, -9448));
        HtmlHeaderUtil.addEntry(sb, decodeString(-19145, 8585), contextTxPath + decodeString(-19165, 1916), contextTxPath + decodeString(-19299, 19185));
        HtmlHeaderUtil.end(sb);

        // Same opening sequence as renderSideMenu: four fixed fragments, a CourseLink under the
        // path, a closing fragment, then the opener for the links.
        sb.append(decodeString(-18474, -20025));
        sb.append(decodeString(-19194, 15795));
        sb.append(decodeString(-18474, -20025));
        sb.append(decodeString(-18501, 29440));
        sb.append(new CourseLink(contextTxPath + decodeString(-19175, -14862), 0, decodeString(-19227, -2550)));
        sb.append(decodeString(-19288, 32267));
        sb.append(decodeString(-18501, 29440));

        // Link URLs come from getTransactionAccessUrl with the same keys other renderers pass to
        // getUrl. Only the home link uses the user's home transaction through the page context.
        if (ac.getAccessLevel(Permissions.Permission.HOME_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
            String home = userSession.getUser().getHomeTx();
            FormElements.appendLink(sb, decodeString(-18577, 31653), decodeString(-19316, -28182), contextTxPath + decodeString(-19405, -300),
                    pageContext.getTransactionUrl(home), method);
            sb.append(decodeString(-19286, 17486));
        }
        if (ac.getAccessLevel(Permissions.Permission.CATALOG_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
            FormElements.appendLink(sb, decodeString(-19291, -29202), decodeString(-19342, -28221), contextTxPath + decodeString(-19164, 32335),
                    contextManager.getTransactionAccessUrl(decodeString(-19052, 19352)), method);
            sb.append(decodeString(-19286, 17486));
        }
        if (ac.getAccessLevel(Permissions.Permission.CURRENT_LEARNING_MODULES.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
            FormElements.appendLink(sb, decodeString(-19167, 653), decodeString(-19456, 27429), contextTxPath + decodeString(-19149, -1671),
                    contextManager.getTransactionAccessUrl(decodeString(-19406, 9122)), method);
            sb.append(decodeString(-19286, 17486));
        }
        if (ac.getAccessLevel(Permissions.Permission.MY_APPRAISAL.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
            FormElements.appendLink(sb, decodeString(-19355, 24679), decodeString(-19145, 8585), contextTxPath + decodeString(-19299, 19185),
                    contextManager.getTransactionAccessUrl(decodeString(-19042, -28475)), method);
            sb.append(decodeString(-19286, 17486));
        }
        if (ac.getAccessLevel(Permissions.Permission.COMMUNICATE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
            FormElements.appendLink(sb, decodeString(-18622, 30200), decodeString(-19367, 2698), contextTxPath + decodeString(-19230, -19037),
                    contextManager.getTransactionAccessUrl(decodeString(-18538, 8780)), method);
            sb.append(decodeString(-19286, 17486));
        }
        if (ac.getAccessLevel(Permissions.Permission.PREFERENCES_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
            FormElements.appendLink(sb, decodeString(-18471, 26956), decodeString(-19001, -19771), contextTxPath + decodeString(-19252, -30349),
                    contextManager.getTransactionAccessUrl(decodeString(-18778, -4862)), method);
            sb.append(decodeString(-19286, 17486));
        }
        if (ac.getAccessLevel(Permissions.Permission.REVIEW_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
            FormElements.appendLink(sb, decodeString(-18652, -20105), decodeString(-19417, 1426), contextTxPath + decodeString(-18636, -17645),
                    contextManager.getTransactionAccessUrl(decodeString(-19451, 26174)), method);
            sb.append(decodeString(-19286, 17486));
        }
        if (ac.getAccessLevel(Permissions.Permission.MANAGE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
            FormElements.appendLink(sb, decodeString(-19412, -25860), decodeString(-18490, -3308), contextTxPath + decodeString(-18991, -9448),
                    contextManager.getTransactionAccessUrl(decodeString(-18980, -631)), method);
            // Only the MANAGE_MENU link takes the alternative trailing fragment, as in
            // appendHeaderSection.
            sb.append(decodeString(-19288, 32267));
        }

        // The closing part has the same shape as appendHeaderSection's, with its own CourseLink
        // path, but no page name or assignment follows.
        sb.append(decodeString(-18501, 29440));
        sb.append(new CourseLink(contextTxPath + decodeString(-19303, -16142), 0, decodeString(-19344, -23581)));
        sb.append(decodeString(-19288, 32267));
        sb.append(decodeString(-19449, -15588));
    }

    /**
     * Renders the side menu as a nested HTML list with multiple sub-menus.
     */
    public static final void renderSideMenu(StringBuilder sb,
                                            UserSession userSession,
                                            ContextManager contextManager,
                                            PageContext pageContext) {
        // The links below follow the order of the thirteen preload entries. Link n names entry n
        // and uses its second URL as its image, so an entry and its link are added or removed
        // together.
        AccessControl ac = userSession.getAccessControl();
        String method = decodeString(-18528, 23227);
        String contextTxPath = contextManager.getUrlBuilder().resolvePath(userSession.getUser(), decodeString(-19032, 31547));

        HtmlHeaderUtil.begin(sb);
        HtmlHeaderUtil.addEntry(sb, decodeString(-19316, -28182), contextTxPath + decodeString(-19320, 4996), contextTxPath + decodeString(-19405, -300));
        HtmlHeaderUtil.addEntry(sb, decodeString(-19342, -28221), contextTxPath + decodeString(-18994, 20237), contextTxPath + decodeString(-19164, 32335));
        HtmlHeaderUtil.addEntry(sb, decodeString(-19456, 27429), contextTxPath + decodeString(-19221, 13867), contextTxPath + decodeString(-19240, -752));
        HtmlHeaderUtil.addEntry(sb, decodeString(-19367, 2698), contextTxPath + decodeString(-19143, -8863), contextTxPath + decodeString(-19285, -1590));
        HtmlHeaderUtil.addEntry(sb, decodeString(-19001, -19771), contextTxPath + decodeString(-19270, 8508), contextTxPath + decodeString(-19321, 22233));
        // Read between two preload entries but tested only after the whole menu is written.
        int layoutMode = Layout.getSideMode();
        HtmlHeaderUtil.addEntry(sb, decodeString(-19417, 1426), contextTxPath + decodeString(-19129, -17198), contextTxPath + decodeString(-18779, -14962));
        HtmlHeaderUtil.addEntry(sb, decodeString(-18490, -3308), contextTxPath + decodeString(-18579, -29975), contextTxPath + decodeString(-19252, -30349));
        HtmlHeaderUtil.addEntry(sb, decodeString(-19145, 8585), contextTxPath + decodeString(-19125, 10232), contextTxPath + decodeString(-18636, -17645));
        HtmlHeaderUtil.addEntry(sb, decodeString(-18675, -14720), contextTxPath + decodeString(-19391, -32155), contextTxPath + decodeString(-19048, -10871));
        HtmlHeaderUtil.addEntry(sb, decodeString(-18463, 8842), contextTxPath + decodeString(-19183, -2825), contextTxPath + decodeString(-18961, -4618));
        HtmlHeaderUtil.addEntry(sb, decodeString(-18433, -5290), contextTxPath + decodeString(-18757, 9995), contextTxPath + decodeString(-18991, -9448));
        HtmlHeaderUtil.addEntry(sb, decodeString(-19433, -9317), contextTxPath + decodeString(-18627, -12344), contextTxPath + decodeString(-19336, -12187));
        HtmlHeaderUtil.addEntry(sb, decodeString(-19204, 5908), contextTxPath + decodeString(-19040, -11646), contextTxPath + decodeString(-19436, 16857));
        HtmlHeaderUtil.end(sb);

        sb.append(decodeString(-18474, -20025));
        sb.append(decodeString(-19194, 15795));
        sb.append(decodeString(-18474, -20025));
        sb.append(decodeString(-18501, 29440));
        sb.append(new CourseLink(contextTxPath + decodeString(-19175, -14862), 0, decodeString(-19227, -2550)));
        sb.append(decodeString(-19288, 32267));
        int mode = layoutMode;

        sb.append(decodeString(-18501, 29440));
        // Three of the links below are gated by HOME_MENU and three by COMMUNICATE_MENU. The
        // catalog, learning, preferences, review and manage links each have their own permission.
        if (ac.getAccessLevel(Permissions.Permission.HOME_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
            String home = userSession.getUser().getHomeTx();
            FormElements.appendLink(sb, decodeString(-18577, 31653), decodeString(-19316, -28182), contextTxPath + decodeString(-19405, -300),
                    pageContext.getTransactionUrl(home), method);
            sb.append(decodeString(-19286, 17486));
        }
        // The catalog link uses the search URL key and the same distinct fourth argument as the
        // catalog search item in appendMenuLinks.
        if (ac.getAccessLevel(Permissions.Permission.CATALOG_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
            FormElements.appendLink(sb, decodeString(-19291, -29202), decodeString(-19342, -28221), contextTxPath + decodeString(-19164, 32335),
                    contextManager.getTransactionAccessUrl(decodeString(-18472, 3907)), decodeString(-18450, -12018));
            sb.append(decodeString(-19286, 17486));
        }
        if (ac.getAccessLevel(Permissions.Permission.CURRENT_LEARNING_MODULES.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
            FormElements.appendLink(sb, decodeString(-19167, 653), decodeString(-19456, 27429), contextTxPath + decodeString(-19240, -752),
                    contextManager.getTransactionAccessUrl(decodeString(-19406, 9122)), method);
            sb.append(decodeString(-19286, 17486));
        }
        // The first COMMUNICATE_MENU link passes the forum item's fourth argument, and the third
        // uses the URL key of the MAIL item in appendMenuLinks. All three need only
        // COMMUNICATE_MENU.
        if (ac.getAccessLevel(Permissions.Permission.COMMUNICATE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
            FormElements.appendLink(sb, decodeString(-19063, 4821), decodeString(-19367, 2698), contextTxPath + decodeString(-19285, -1590),
                    contextManager.getTransactionAccessUrl(decodeString(-18499, 30823)), decodeString(-19037, -22032));
            sb.append(decodeString(-19286, 17486));
        }
        if (ac.getAccessLevel(Permissions.Permission.COMMUNICATE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
            FormElements.appendLink(sb, decodeString(-19289, -24342), decodeString(-19001, -19771), contextTxPath + decodeString(-19321, 22233),
                    contextManager.getTransactionAccessUrl(decodeString(-18777, -20003)), decodeString(-18753, 31044));
            sb.append(decodeString(-19286, 17486));
        }
        if (ac.getAccessLevel(Permissions.Permission.COMMUNICATE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
            FormElements.appendLink(sb, decodeString(-19043, 26396), decodeString(-19417, 1426), contextTxPath + decodeString(-18779, -14962),
                    contextManager.getTransactionAccessUrl(decodeString(-19280, 1939)), method);
            sb.append(decodeString(-19286, 17486));
        }
        if (ac.getAccessLevel(Permissions.Permission.PREFERENCES_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
            FormElements.appendLink(sb, decodeString(-18471, 26956), decodeString(-18490, -3308), contextTxPath + decodeString(-19252, -30349),
                    contextManager.getTransactionAccessUrl(decodeString(-18778, -4862)), method);
            sb.append(decodeString(-19286, 17486));
        }
        if (ac.getAccessLevel(Permissions.Permission.REVIEW_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
            FormElements.appendLink(sb, decodeString(-18652, -20105), decodeString(-19145, 8585), contextTxPath + decodeString(-18636, -17645),
                    contextManager.getTransactionAccessUrl(decodeString(-19451, 26174)), method);
            sb.append(decodeString(-19286, 17486));
        }
        // Both of these links point at the user's home transaction, each with its own label and
        // image.
        if (ac.getAccessLevel(Permissions.Permission.HOME_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
            String home = userSession.getUser().getHomeTx();
            FormElements.appendLink(sb, decodeString(-18462, -25671), decodeString(-18675, -14720), contextTxPath + decodeString(-19048, -10871),
                    pageContext.getTransactionUrl(home), method);
            sb.append(decodeString(-19286, 17486));
        }
        if (ac.getAccessLevel(Permissions.Permission.HOME_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
            String home = userSession.getUser().getHomeTx();
            FormElements.appendLink(sb, decodeString(-18494, 24531), decodeString(-18463, 8842), contextTxPath + decodeString(-18961, -4618),
                    pageContext.getTransactionUrl(home), method);
            sb.append(decodeString(-19286, 17486));
        }
        // Here the MANAGE_MENU link takes the ordinary separator, because two unconditional links
        // follow it.
        if (ac.getAccessLevel(Permissions.Permission.MANAGE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
            FormElements.appendLink(sb, decodeString(-19412, -25860), decodeString(-18433, -5290), contextTxPath + decodeString(-18991, -9448),
                    contextManager.getTransactionAccessUrl(decodeString(-18980, -631)), method);
            sb.append(decodeString(-19286, 17486));
        }
        // Two unconditional links: one to the URL builder's URL for the session, one to '#' with
        // an extra handler argument. The token form and the alternative trailing fragment follow
        // them.
        FormElements.appendLink(sb, decodeString(-18989, 7426), decodeString(-19433, -9317), contextTxPath + decodeString(-19336, -12187),
                contextManager.getUrlBuilder().buildUrl(userSession, contextManager), decodeString(-19243, -8802));
        sb.append(decodeString(-19286, 17486));
        FormElements.appendLinkWithHandler(sb, decodeString(-18531, 23251), decodeString(-19204, 5908), contextTxPath + decodeString(-19436, 16857), "#",
                decodeString(-18979, 17493), decodeString(-18590, 6179));
        appendCsrfForm(sb, decodeString(-18954, 24459), pageContext);
        sb.append(decodeString(-19288, 32267));

        sb.append(decodeString(-18501, 29440));
        sb.append(new CourseLink(contextTxPath + decodeString(-19303, -16142), 0, decodeString(-19344, -23581)));
        sb.append(decodeString(-19288, 32267));
        sb.append(decodeString(-19449, -15588));
        // Runs only after all markup for the menu has been appended.
        if (mode != 0) {
            PageContext.check(new String[4]);
        }
    }



    /**
     * Writes a navigation tree for menu 4; any other value appends nothing. Two request
     * parameters, both defaulting to "0", choose what looks selected: the first picks a top-level
     * entry and the second a sub-entry, and sub-entries appear only while their top-level entry is
     * selected. A selected entry writes a link with the selected CourseLink and, only when
     * Layout.getEntryState() is non-zero, the normal link as well; an unselected entry writes the
     * normal link alone.
     */
    public static final void appendMenu(StringBuilder builder, UserSession us, int menu, HttpServletRequest request, ContextManager rm, PageContext stx) {
        // Base path for the session's preferences with an empty second argument. Every CourseLink
        // below is this prefix plus a fixed fragment.
        String connector = rm.getPathResolver().getBasePath(us.getPreferences(), "");
        AccessControl aControl = us.getAccessControl();
        // selected top-level and sub menu entries, taken from the request
        String contentType = RequestParams.getParameter(decode(-18482, 633), request, "0");
        // Copied into menuLength and never changed, so every entry in the tree sees the same
        // value.
        int initMenuLength = Layout.getEntryState();
        String off = RequestParams.getParameter(decode(-18666, -27806), request, "0");
        int menuLength = initMenuLength;
        // The servlet URL follows the link opener in every entry, so all links share this base.
        String ext = rm.getServletUrl();
        switch (menu) {
            case 4:
                {
                    builder.append(decode(-19396, 16637));
                    builder.append(decode(-19020, -16855));
                    String homeTx = us.getPreferences().getHomeTx();
                    homeEntry: {
                        // An entry's selected and normal links share the same href and differ only
                        // in their CourseLink. Example: when the first parameter matches,
                        // menuLength 0 yields one link because the break skips the normal one,
                        // while menuLength 1 yields both.
                        if (contentType.equals(decode(-19229, -3532))) {
                            builder.append(decode(-19171, -32315)).append(ext)
                                    .append(decode(-19341, -22765) + homeTx + decode(-18630, 305));
                            builder.append(new CourseLink(connector + decode(-18574, -3691), 0, decode(-18672, -28477)));
                            builder.append(decode(-18755, 11487));
                            if (menuLength == 0) {
                                break homeEntry;
                            }
                        }
                        builder.append(decode(-19171, -32315)).append(ext).append(decode(-19341, -22765) + homeTx + decode(-18630, 305));
                        builder.append(new CourseLink(connector + decode(-18623, -9616), 0, decode(-19354, -22380)));
                        builder.append(decode(-18755, 11487));
                    }
                    // Every entry is bracketed by one of several opening fragments and this
                    // closer. The closer is written whether or not the entry was selected.
                    builder.append(decode(-19112, 45));
                    builder.append(decode(-19020, -16855));
                    firstSectionEntry: {
                        if (contentType.equals(decode(-18974, 28713))) {
                            builder.append(decode(-19171, -32315)).append(ext).append(decode(-19075, 22629));
                            builder.append(new CourseLink(connector + decode(-18611, 2233), 0, decode(-19136, 416)));
                            builder.append(decode(-18755, 11487));
                            if (menuLength == 0) {
                                break firstSectionEntry;
                            }
                        }
                        builder.append(decode(-19171, -32315)).append(ext).append(decode(-19075, 22629));
                        builder.append(new CourseLink(connector + decode(-19087, 3763), 0, decode(-19253, 25489)));
                        builder.append(decode(-18755, 11487));
                    }
                    builder.append(decode(-19112, 45));
                    // This section's sub-entries are selected by the second parameter and appear
                    // only when the first parameter selects the section.
                    if (contentType.equals(decode(-18974, 28713))) {
                        builder.append(decode(-19020, -16855));
                        firstSubEntry: {
                            if (off.equals(decode(-19139, 21288))) {
                                builder.append(decode(-19171, -32315)).append(ext).append(decode(-18468, 3713));
                                builder.append(new CourseLink(connector + decode(-19435, -435), 0, decode(-18674, 21666)));
                                builder.append(decode(-18755, 11487));
                                if (menuLength == 0) {
                                    break firstSubEntry;
                                }
                            }
                            builder.append(decode(-19171, -32315)).append(ext).append(decode(-18468, 3713));
                            builder.append(new CourseLink(connector + decode(-19263, 23714), 0, decode(-18657, -9040)));
                            builder.append(decode(-18755, 11487));
                        }
                        builder.append(decode(-19112, 45));
                        builder.append(decode(-19020, -16855));
                        secondSubEntry: {
                            if (off.equals(decode(-19426, -2353))) {
                                builder.append(decode(-19171, -32315)).append(ext).append(decode(-19102, 31562));
                                builder.append(new CourseLink(connector + decode(-19161, 6224), 0, decode(-19440, -12525)));
                                builder.append(decode(-18755, 11487));
                                if (menuLength == 0) {
                                    break secondSubEntry;
                                }
                            }
                            builder.append(decode(-19171, -32315)).append(ext).append(decode(-19102, 31562));
                            builder.append(new CourseLink(connector + decode(-19249, 2851), decode(-18466, 7521)));
                            builder.append(decode(-18755, 11487));
                        }
                        builder.append(decode(-19112, 45));
                        builder.append(decode(-19020, -16855));
                        thirdSubEntry: {
                            if (off.equals(decode(-19134, -12909))) {
                                builder.append(decode(-19171, -32315)).append(ext).append(decode(-19223, -6466));
                                builder.append(new CourseLink(connector + decode(-19403, -23928), decode(-19427, -23424)));
                                builder.append(decode(-18755, 11487));
                                if (menuLength == 0) {
                                    break thirdSubEntry;
                                }
                            }
                            builder.append(decode(-19171, -32315)).append(ext).append(decode(-19223, -6466));
                            builder.append(new CourseLink(connector + decode(-18964, 14967), 0, decode(-18486, 7959)));
                            builder.append(decode(-18755, 11487));
                        }
                        builder.append(decode(-19112, 45));
                        // The calendar sub-entry also needs PERSONAL_CALENDAR. Its opener and
                        // closer sit inside the check, so nothing at all is written without it.
                        if (aControl.getLevel(Permissions.Permission.PERSONAL_CALENDAR.getId())
                                > AccessLevel.NO_ACCESS.ordinal()) {
                            builder.append(decode(-19020, -16855));
                            calendarEntry: {
                                if (off.equals(decode(-19454, 20163))) {
                                    builder.append(decode(-19171, -32315)).append(ext).append(decode(-19108, -32651));
                                    builder.append(new CourseLink(connector + decode(-19133, -26435), 0,
                                            decode(-19059, -23712)));
                                    builder.append(decode(-18755, 11487));
                                    if (menuLength == 0) {
                                        break calendarEntry;
                                    }
                                }
                                builder.append(decode(-19171, -32315)).append(ext).append(decode(-19108, -32651));
                                builder.append(new CourseLink(connector + decode(-19213, 26999), 0, decode(-18662, -11689)));
                                builder.append(decode(-18755, 11487));
                            }
                            builder.append(decode(-19112, 45));
                        }
                        builder.append(decode(-19020, -16855));
                        fifthSubEntry: {
                            if (off.equals(decode(-19329, 6361))) {
                                builder.append(decode(-19171, -32315)).append(ext).append(decode(-19432, -7256));
                                builder.append(new CourseLink(connector + decode(-18452, -19846), 0, decode(-18467, -3413)));
                                builder.append(decode(-18755, 11487));
                                if (menuLength == 0) {
                                    break fifthSubEntry;
                                }
                            }
                            builder.append(decode(-19171, -32315)).append(ext).append(decode(-19432, -7256));
                            builder.append(new CourseLink(connector + decode(-18677, 27444), 0, decode(-19148, -17102)));
                            builder.append(decode(-18755, 11487));
                        }
                        builder.append(decode(-19112, 45));
                        builder.append(decode(-19020, -16855));
                        sixthSubEntry: {
                            if (off.equals(decode(-18688, 27194))) {
                                builder.append(decode(-19171, -32315)).append(ext).append(decode(-19261, 9043));
                                builder.append(new CourseLink(connector + decode(-18470, 1283), 0, decode(-19284, -17627)));
                                builder.append(decode(-18755, 11487));
                                if (menuLength == 0) {
                                    break sixthSubEntry;
                                }
                            }
                            builder.append(decode(-19171, -32315)).append(ext).append(decode(-19261, 9043));
                            builder.append(new CourseLink(connector + decode(-19349, 28058), 0, decode(-18491, 30520)));
                            builder.append(decode(-18755, 11487));
                        }
                        builder.append(decode(-19112, 45));
                        builder.append(decode(-19020, -16855));
                        seventhSubEntry: {
                            if (off.equals(decode(-19277, 28235))) {
                                builder.append(decode(-19171, -32315)).append(ext).append(decode(-18518, -10444));
                                builder.append(new CourseLink(connector + decode(-18603, 13859), 0, decode(-19160, -3553)));
                                builder.append(decode(-18755, 11487));
                                if (menuLength == 0) {
                                    break seventhSubEntry;
                                }
                            }
                            builder.append(decode(-19171, -32315)).append(ext).append(decode(-18518, -10444));
                            builder.append(new CourseLink(connector + decode(-18985, 7522), 0, decode(-18663, 4630)));
                            builder.append(decode(-18755, 11487));
                        }
                        builder.append(decode(-19112, 45));
                    }
                    // This entry and the next carry the servlet URL twice in their href: once
                    // after the opener and once after a middle fragment.
                    builder.append(decode(-19020, -16855));
                    secondSectionEntry: {
                        if (contentType.equals(decode(-19361, -28617))) {
                            builder.append(decode(-19171, -32315)).append(ext).append(decode(-18998, -2009)).append(ext)
                                    .append(decode(-18625, 26174)).append(decode(-19065, 21121));
                            builder.append(new CourseLink(connector + decode(-19033, -22890), 0, decode(-18635, -27956)));
                            builder.append(decode(-18755, 11487));
                            if (menuLength == 0) {
                                break secondSectionEntry;
                            }
                        }
                        builder.append(decode(-19171, -32315)).append(ext).append(decode(-18998, -2009)).append(ext)
                                .append(decode(-18625, 26174)).append(decode(-19065, 21121));
                        builder.append(new CourseLink(connector + decode(-18458, -12464), 0, decode(-18670, -4304)));
                        builder.append(decode(-18755, 11487));
                    }
                    builder.append(decode(-19112, 45));
                    // From here on, entries open with other fragments than the earlier ones, while
                    // the closer stays the same.
                    builder.append(decode(-19132, -32283));
                    thirdSectionEntry: {
                        if (contentType.equals(decode(-18519, -18891))) {
                            builder.append(decode(-19171, -32315)).append(ext).append(decode(-19118, 3058)).append(ext)
                                    .append(decode(-19257, -5622)).append(decode(-18552, -8681));
                            builder.append(new CourseLink(connector + decode(-19452, 6203), 0, decode(-18977, -2379)));
                            builder.append(decode(-18755, 11487));
                            if (menuLength == 0) {
                                break thirdSectionEntry;
                            }
                        }
                        builder.append(decode(-19171, -32315)).append(ext).append(decode(-19118, 3058)).append(ext)
                                .append(decode(-19257, -5622)).append(decode(-18552, -8681));
                        builder.append(new CourseLink(connector + decode(-18484, 18387), 0, decode(-19365, -6568)));
                        builder.append(decode(-18755, 11487));
                    }
                    builder.append(decode(-19112, 45));
                    builder.append(decode(-19297, 31264));
                    fourthSectionEntry: {
                        if (contentType.equals(decode(-18443, -29037))) {
                            builder.append(decode(-19171, -32315)).append(ext).append(decode(-19029, 7014));
                            builder.append(new CourseLink(connector + decode(-18567, 27746), 0, decode(-19127, 8296)));
                            builder.append(decode(-18755, 11487));
                            if (menuLength == 0) {
                                break fourthSectionEntry;
                            }
                        }
                        builder.append(decode(-19171, -32315)).append(ext).append(decode(-19029, 7014));
                        builder.append(new CourseLink(connector + decode(-18526, 16659), 0, decode(-19152, 13927)));
                        builder.append(decode(-18755, 11487));
                    }
                    builder.append(decode(-19112, 45));
                    // These sub-entries appear only while the first parameter selects this
                    // section.
                    if (contentType.equals(decode(-18443, -29037))) {
                        builder.append(decode(-19020, -16855));
                        fourthSectionFirstEntry: {
                            if (off.equals(decode(-19222, 31771))) {
                                builder.append(decode(-19171, -32315)).append(ext).append(decode(-19074, -457));
                                builder.append(new CourseLink(connector + decode(-19382, -18328), 0, decode(-18604, 4578)));
                                builder.append(decode(-18755, 11487));
                                if (menuLength == 0) {
                                    break fourthSectionFirstEntry;
                                }
                            }
                            builder.append(decode(-19171, -32315)).append(ext).append(decode(-19074, -457));
                            builder.append(new CourseLink(connector + decode(-19324, -15743), 0, decode(-19064, -25700)));
                            builder.append(decode(-18755, 11487));
                        }
                        builder.append(decode(-19112, 45));
                        // This sub-entry is hidden whenever us.isRestricted() is true, independent
                        // of any permission.
                        if (!us.isRestricted()) {
                            builder.append(decode(-19020, -16855));
                            fourthSectionSecondEntry: {
                                if (off.equals(decode(-19351, -27498))) {
                                    builder.append(decode(-19171, -32315)).append(ext).append(decode(-19189, 20004));
                                    builder.append(new CourseLink(connector + decode(-19115, 11700), 0,
                                            decode(-18505, -5927)));
                                    builder.append(decode(-18755, 11487));
                                    if (menuLength == 0) {
                                        break fourthSectionSecondEntry;
                                    }
                                }
                                builder.append(decode(-19171, -32315)).append(ext).append(decode(-19189, 20004));
                                builder.append(new CourseLink(connector + decode(-19273, -26084), 0, decode(-18447, -14750)));
                                builder.append(decode(-18755, 11487));
                            }
                            builder.append(decode(-19112, 45));
                        }
                    }
                    // The review entry and its sub-entries all need REVIEW_MENU. Each sub-entry
                    // also needs its own permission and appears only while the first parameter
                    // selects review.
                    if (aControl.getLevel(Permissions.Permission.REVIEW_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
                        builder.append(decode(-19132, -32283));
                        reviewEntry: {
                            if (contentType.equals(decode(-19207, -13351))) {
                                builder.append(decode(-19171, -32315)).append(ext).append(decode(-19097, 29124));
                                builder.append(new CourseLink(connector + decode(-19215, 30610), 0, decode(-18523, -18239)));
                                builder.append(decode(-18755, 11487));
                                if (menuLength == 0) {
                                    break reviewEntry;
                                }
                            }
                            builder.append(decode(-19171, -32315)).append(ext).append(decode(-19097, 29124));
                            builder.append(new CourseLink(connector + decode(-19192, 12641), 0, decode(-19005, 16044)));
                            builder.append(decode(-18755, 11487));
                        }
                        builder.append(decode(-19112, 45));
                        if (contentType.equals(decode(-19207, -13351))) {
                            if (aControl.getLevel(Permissions.Permission.ORGANIZATION_REVIEW.getId())
                                    > AccessLevel.NO_ACCESS.ordinal()) {
                                builder.append(decode(-19020, -16855));
                                organizationReviewEntry: {
                                    if (off.equals(decode(-19309, -5986))) {
                                        builder.append(decode(-19171, -32315)).append(ext).append(decode(-19174, -31976));
                                        builder.append(new CourseLink(connector + decode(-18532, -30926), 0,
                                                decode(-19438, -24968)));
                                        builder.append(decode(-18755, 11487));
                                        if (menuLength == 0) {
                                            break organizationReviewEntry;
                                        }
                                    }
                                    builder.append(decode(-19171, -32315)).append(ext).append(decode(-19174, -31976));
                                    builder.append(new CourseLink(connector + decode(-19024, -21388), 0,
                                            decode(-19241, -29388)));
                                    builder.append(decode(-18755, 11487));
                                }
                                builder.append(decode(-19112, 45));
                            }
                            if (aControl.getLevel(Permissions.Permission.GROUP_REVIEW.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
                                builder.append(decode(-19020, -16855));
                                groupReviewEntry: {
                                    if (off.equals(decode(-19209, 10974))) {
                                        builder.append(decode(-19171, -32315)).append(ext).append(decode(-19121, 5016));
                                        builder.append(new CourseLink(connector + decode(-19319, -16407), 0,
                                                decode(-19004, -12247)));
                                        builder.append(decode(-18755, 11487));
                                        if (menuLength == 0) {
                                            break groupReviewEntry;
                                        }
                                    }
                                    builder.append(decode(-19171, -32315)).append(ext).append(decode(-19121, 5016));
                                    builder.append(new CourseLink(connector + decode(-19030, 31575), 0,
                                            decode(-19212, -18708)));
                                    builder.append(decode(-18755, 11487));
                                }
                                builder.append(decode(-19112, 45));
                            }
                            if (aControl.getLevel(Permissions.Permission.DIRECT_APPRAISER_REVIEW.getId())
                                    > AccessLevel.NO_ACCESS.ordinal()) {
                                builder.append(decode(-19020, -16855));
                                appraiserReviewEntry: {
                                    if (off.equals(decode(-18557, 6542))) {
                                        builder.append(decode(-19171, -32315)).append(ext).append(decode(-18465, 972));
                                        builder.append(new CourseLink(connector + decode(-19017, 20353), 0,
                                                decode(-18540, 32030)));
                                        builder.append(decode(-18755, 11487));
                                        if (menuLength == 0) {
                                            break appraiserReviewEntry;
                                        }
                                    }
                                    builder.append(decode(-19171, -32315)).append(ext).append(decode(-18465, 972));
                                    builder.append(new CourseLink(connector + decode(-19368, -24443), 0,
                                            decode(-18970, -12058)));
                                    builder.append(decode(-18755, 11487));
                                }
                                builder.append(decode(-19112, 45));
                            }
                            if (aControl.getLevel(Permissions.Permission.ENROLLMENT_APPROVAL.getId())
                                    > AccessLevel.NO_ACCESS.ordinal()) {
                                builder.append(decode(-19020, -16855));
                                enrollmentApprovalEntry: {
                                    if (off.equals(decode(-19044, 24579))) {
                                        builder.append(decode(-19171, -32315)).append(ext).append(decode(-19117, 8459));
                                        builder.append(new CourseLink(connector + decode(-19018, 10711), 0,
                                                decode(-18965, -9891)));
                                        builder.append(decode(-18755, 11487));
                                        if (menuLength == 0) {
                                            break enrollmentApprovalEntry;
                                        }
                                    }
                                    builder.append(decode(-19171, -32315)).append(ext).append(decode(-19117, 8459));
                                    builder.append(new CourseLink(connector + decode(-19092, -1676), 0,
                                            decode(-19397, -16593)));
                                    builder.append(decode(-18755, 11487));
                                }
                                builder.append(decode(-19112, 45));
                            }
                            // The instructor sub-entry needs the INSTRUCTOR level and
                            // InstructorMenuItem.isVisible for the session and the site context.
                            if (aControl.getLevel(Permissions.Permission.INSTRUCTOR.getId()) > AccessLevel.NO_ACCESS.ordinal()
                                    && InstructorMenuItem.isVisible(us, rm.getSiteContext())) {
                                builder.append(decode(-19020, -16855));
                                instructorEntry: {
                                    if (off.equals(decode(-18643, -23374))) {
                                        builder.append(decode(-19171, -32315)).append(ext).append(decode(-19188, 11474));
                                        builder.append(new CourseLink(connector + decode(-19423, 4636), 0,
                                                decode(-19262, -31450)));
                                        builder.append(decode(-18755, 11487));
                                        if (menuLength == 0) {
                                            break instructorEntry;
                                        }
                                    }
                                    builder.append(decode(-19171, -32315)).append(ext).append(decode(-19188, 11474));
                                    builder.append(new CourseLink(connector + decode(-19181, -15581), 0,
                                            decode(-19359, -12477)));
                                    builder.append(decode(-18755, 11487));
                                }
                                builder.append(decode(-19112, 45));
                            }
                        }
                    }
                    String msgLink = null;
                    if (!Validate.isBlank(msgLink)) {
                        builder.append(decode(-19132, -32283));
                        messageEntry: {
                            if (contentType.equals(decode(-19431, -12297))) {
                                builder.append(decode(-19171, -32315)).append(ext)
                                        .append(decode(-18644, -18920) + msgLink + decode(-18975, 8099)).append(decode(-19066, 7954));
                                builder.append(new CourseLink(connector + decode(-18967, 31944), 0, decode(-19248, -252)));
                                builder.append(decode(-18755, 11487));
                                if (menuLength == 0) {
                                    break messageEntry;
                                }
                            }
                            builder.append(decode(-19171, -32315)).append(ext)
                                    .append(decode(-18644, -18920) + msgLink + decode(-18975, 8099)).append(decode(-19066, 7954));
                            builder.append(new CourseLink(connector + decode(-18554, 591), 0, decode(-18451, -321)));
                            builder.append(decode(-18755, 11487));
                        }
                        builder.append(decode(-19112, 45));
                    }
                    // This opener is written before the MANAGE_MENU check and its closer after the
                    // manage block, so a user without MANAGE_MENU still gets the empty pair.
                    builder.append(decode(-19132, -32283));
                    if (aControl.getLevel(Permissions.Permission.MANAGE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
                        manageEntry: {
                            if (contentType.equals(decode(-19239, 23895))) {
                                builder.append(decode(-19171, -32315)).append(ext).append(decode(-19047, -5759));
                                builder.append(new CourseLink(connector + decode(-19404, -9162), 0, decode(-18962, -3503)));
                                builder.append(decode(-18755, 11487));
                                if (menuLength == 0) {
                                    break manageEntry;
                                }
                            }
                            builder.append(decode(-19171, -32315)).append(ext).append(decode(-19047, -5759));
                            builder.append(new CourseLink(connector + decode(-18534, -4514), 0, decode(-19202, -23922)));
                            builder.append(decode(-18755, 11487));
                        }
                        builder.append(decode(-19112, 45));
                        // Manage sub-entries open with the same fragment as the review entry,
                        // while sub-entries elsewhere use the fragment the home entry opens with.
                        if (contentType.equals(decode(-19239, 23895))) {
                            if (aControl.getLevel(Permissions.Permission.CATALOG_MANAGER.getId())
                                    > AccessLevel.NO_ACCESS.ordinal()) {
                                builder.append(decode(-19132, -32283));
                                catalogManagerEntry: {
                                    if (off.equals(decode(-19420, 29014))) {
                                        builder.append(decode(-19171, -32315)).append(ext).append(decode(-19231, 7691));
                                        builder.append(new CourseLink(connector + decode(-18759, -18711), 0,
                                                decode(-19314, -25696)));
                                        builder.append(decode(-18755, 11487));
                                        if (menuLength == 0) {
                                            break catalogManagerEntry;
                                        }
                                    }
                                    builder.append(decode(-19171, -32315)).append(ext).append(decode(-19231, 7691));
                                    builder.append(new CourseLink(connector + decode(-19275, -15345), 0,
                                            decode(-18766, 8381)));
                                    builder.append(decode(-18755, 11487));
                                }
                                builder.append(decode(-19112, 45));
                            }
                            if (aControl.getLevel(Permissions.Permission.EXAM_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
                                builder.append(decode(-19132, -32283));
                                examManagerEntry: {
                                    if (off.equals(decode(-18569, -2930))) {
                                        builder.append(decode(-19171, -32315)).append(ext).append(decode(-18570, -17384));
                                        builder.append(new CourseLink(connector + decode(-19294, 23714), 0,
                                                decode(-18593, -16544)));
                                        builder.append(decode(-18755, 11487));
                                        if (menuLength == 0) {
                                            break examManagerEntry;
                                        }
                                    }
                                    builder.append(decode(-19171, -32315)).append(ext).append(decode(-18570, -17384));
                                    builder.append(new CourseLink(connector + decode(-19293, -26033), 0,
                                            decode(-18782, -6953)));
                                    builder.append(decode(-18755, 11487));
                                }
                                builder.append(decode(-19112, 45));
                            }
                            if (aControl.getLevel(Permissions.Permission.USER_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
                                builder.append(decode(-19132, -32283));
                                userManagerEntry: {
                                    if (off.equals(decode(-19094, -30780))) {
                                        builder.append(decode(-19171, -32315)).append(ext).append(decode(-18633, 13350));
                                        builder.append(new CourseLink(connector + decode(-19362, 11174), 0,
                                                decode(-19187, 26044)));
                                        builder.append(decode(-18755, 11487));
                                        if (menuLength == 0) {
                                            break userManagerEntry;
                                        }
                                    }
                                    builder.append(decode(-19171, -32315)).append(ext).append(decode(-18633, 13350));
                                    builder.append(new CourseLink(connector + decode(-19356, 8768), 0, decode(-18442, 2493)));
                                    builder.append(decode(-18755, 11487));
                                }
                                builder.append(decode(-19112, 45));
                            }
                            if (aControl.getLevel(Permissions.Permission.NEWS_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
                                builder.append(decode(-19132, -32283));
                                newsManagerEntry: {
                                    if (off.equals(decode(-18454, -24312))) {
                                        builder.append(decode(-19171, -32315)).append(ext).append(decode(-19268, -25768));
                                        builder.append(new CourseLink(connector + decode(-18539, -619), 0,
                                                decode(-18560, 15005)));
                                        builder.append(decode(-18755, 11487));
                                        if (menuLength == 0) {
                                            break newsManagerEntry;
                                        }
                                    }
                                    builder.append(decode(-19171, -32315)).append(ext).append(decode(-19268, -25768));
                                    builder.append(new CourseLink(connector + decode(-18496, -21977), 0,
                                            decode(-19101, -1654)));
                                    builder.append(decode(-18755, 11487));
                                }
                                builder.append(decode(-19112, 45));
                            }
                            if (aControl.getLevel(Permissions.Permission.COMMUNITY_MANAGER.getId())
                                    > AccessLevel.NO_ACCESS.ordinal()) {
                                builder.append(decode(-19132, -32283));
                                communityManagerEntry: {
                                    if (off.equals(decode(-19026, 32745))) {
                                        builder.append(decode(-19171, -32315)).append(ext).append(decode(-18535, 7960));
                                        builder.append(new CourseLink(connector + decode(-19348, 19772), 0,
                                                decode(-19008, -12625)));
                                        builder.append(decode(-18755, 11487));
                                        if (menuLength == 0) {
                                            break communityManagerEntry;
                                        }
                                    }
                                    builder.append(decode(-19171, -32315)).append(ext).append(decode(-18535, 7960));
                                    builder.append(new CourseLink(connector + decode(-19425, 5450), 0,
                                            decode(-19012, -12525)));
                                    builder.append(decode(-18755, 11487));
                                }
                                builder.append(decode(-19112, 45));
                            }
                            if (aControl.getLevel(Permissions.Permission.REPORT_MANAGER.getId())
                                    > AccessLevel.NO_ACCESS.ordinal()) {
                                builder.append(decode(-19132, -32283));
                                reportManagerEntry: {
                                    if (off.equals(decode(-19370, 12547))) {
                                        builder.append(decode(-19171, -32315)).append(ext).append(decode(-19198, 24394));
                                        builder.append(new CourseLink(connector + decode(-18986, -29146), 0,
                                                decode(-18680, -29045)));
                                        builder.append(decode(-18755, 11487));
                                        if (menuLength == 0) {
                                            break reportManagerEntry;
                                        }
                                    }
                                    builder.append(decode(-19171, -32315)).append(ext).append(decode(-19198, 24394));
                                    builder.append(new CourseLink(connector + decode(-18562, -7103), 0,
                                            decode(-19251, 25953)));
                                    builder.append(decode(-18755, 11487));
                                }
                                builder.append(decode(-19112, 45));
                            }
                            if (aControl.getLevel(Permissions.Permission.COMPETENCY_MANAGER.getId())
                                    > AccessLevel.NO_ACCESS.ordinal()) {
                                builder.append(decode(-19132, -32283));
                                competencyManagerEntry: {
                                    if (off.equals(decode(-19128, 107))) {
                                        builder.append(decode(-19171, -32315)).append(ext).append(decode(-19376, -9699));
                                        builder.append(new CourseLink(connector + decode(-19009, 6412), 0,
                                                decode(-18481, 1803)));
                                        builder.append(decode(-18755, 11487));
                                        if (menuLength == 0) {
                                            break competencyManagerEntry;
                                        }
                                    }
                                    builder.append(decode(-19171, -32315)).append(ext).append(decode(-19376, -9699));
                                    builder.append(new CourseLink(connector + decode(-18948, 11125), 0, decode(-19023, 1427)));
                                    builder.append(decode(-18755, 11487));
                                }
                                builder.append(decode(-19112, 45));
                            }
                            // Here the label wraps the permission check itself. A `break` on the
                            // matched, zero-length path therefore skips the rest of the permission
                            // branch as well, so that path closes the entry before it breaks.
                            repositoryManagerEntry: {
                                if (aControl.getLevel(Permissions.Permission.REPOSITORY_MANAGER.getId())
                                        > AccessLevel.NO_ACCESS.ordinal()) {
                                    builder.append(decode(-19132, -32283));
                                    if (off.equals(decode(-19142, 27090))) {
                                        builder.append(decode(-19171, -32315)).append(ext).append(decode(-19217, -21961))
                                                .append(decode(-19067, -17551)).append(ext).append(decode(-18493, 25794))
                                                .append(decode(-18552, -8681));
                                        builder.append(new CourseLink(connector + decode(-18459, 17607), 0,
                                                decode(-18983, 21165)));
                                        builder.append(decode(-18755, 11487));
                                        if (menuLength == 0) {
                                            builder.append(decode(-19112, 45));
                                            break repositoryManagerEntry;
                                        }
                                    }
                                    builder.append(decode(-19171, -32315)).append(ext).append(decode(-19217, -21961))
                                            .append(decode(-19067, -17551)).append(ext).append(decode(-18493, 25794))
                                            .append(decode(-18552, -8681));
                                    builder.append(new CourseLink(connector + decode(-19172, 28286), 0,
                                            decode(-18561, -18555)));
                                    builder.append(decode(-18755, 11487));
                                    builder.append(decode(-19112, 45));
                                }
                            }
                            // As with the other manage sub-entries, the opener is inside the
                            // check, so nothing is written without SYSTEM_ADMINISTRATION.
                            if (aControl.getLevel(Permissions.Permission.SYSTEM_ADMINISTRATION.getId())
                                    > AccessLevel.NO_ACCESS.ordinal()) {
                                builder.append(decode(-19132, -32283));
                                systemAdministrationEntry: {
                                    if (off.equals(decode(-18464, 25777))) {
                                        builder.append(decode(-19171, -32315)).append(ext).append(decode(-19162, -17700));
                                        builder.append(new CourseLink(connector + decode(-19389, -12965), 0,
                                                decode(-18601, -23776)));
                                        builder.append(decode(-18755, 11487));
                                        if (menuLength == 0) {
                                            break systemAdministrationEntry;
                                        }
                                    }
                                    builder.append(decode(-19171, -32315)).append(ext).append(decode(-19162, -17700));
                                    builder.append(new CourseLink(connector + decode(-19375, 14642), 0, decode(-18517, 762)));
                                    builder.append(decode(-18755, 11487));
                                }
                                builder.append(decode(-19112, 45));
                            }
                        }
                    }
                    // Closes the pair opened before the MANAGE_MENU check.
                    builder.append(decode(-19112, 45));
                    builder.append(decode(-19020, -16855));
                    userLinkEntry: {
                        // The user entry's href embeds the path resolver's user path for the
                        // session between two fixed fragments.
                        if (contentType.equals(decode(-18958, -546))) {
                            builder.append(decode(-19171, -32315)).append(ext)
                                    .append(decode(-19193, -14225) + rm.getPathResolver().getUserPath(us, rm) + decode(-19353, 4870))
                                    .append(decode(-19272, -23110));
                            builder.append(new CourseLink(connector + decode(-18671, 6293), 0, decode(-18653, 2766)));
                            builder.append(decode(-18755, 11487));
                            if (menuLength == 0) {
                                break userLinkEntry;
                            }
                        }
                        builder.append(decode(-19171, -32315)).append(ext)
                                .append(decode(-19193, -14225) + rm.getPathResolver().getUserPath(us, rm) + decode(-19353, 4870))
                                .append(decode(-19272, -23110));
                        builder.append(new CourseLink(connector + decode(-18769, 27045), 0, decode(-19322, 6416)));
                        builder.append(decode(-18755, 11487));
                    }
                    builder.append(decode(-19112, 45));
                    builder.append(decode(-19132, -32283));
                    // The form entry's link text comes from FormElements.render for the page
                    // context. Its selected and normal variants start with different opening
                    // fragments.
                    formEntry: {
                        if (contentType.equals(decode(-19113, 15031))) {
                            builder.append(decode(-19269, -6936)).append(FormElements.render(stx)).append("");
                            builder.append(new CourseLink(connector + decode(-18988, 25285), 0, decode(-18578, -2293)));
                            builder.append(decode(-18755, 11487));
                            if (menuLength == 0) {
                                break formEntry;
                            }
                        }
                        builder.append(decode(-19171, -32315)).append(FormElements.render(stx)).append("\"");
                        builder.append(new CourseLink(connector + decode(-19073, 17018), 0, decode(-18646, 25796)));
                        builder.append(decode(-18755, 11487));
                    }
                    builder.append(decode(-19112, 45));
                    builder.append(decode(-19132, -32283));
                    modeEntries: {
                        // The two fixed entries here need the config's features enabled and its
                        // mode equal to a fixed value, and each is closed at once. With menuLength
                        // zero the break skips the standard-mode entry and its closer, both inside
                        // modeEntries; otherwise all three entries appear.
                        if (rm.getConfig().getFeatures().isEnabled() && decode(-18602, 14821).equals(rm.getConfig().getMode())) {
                            builder.append(decode(-19045, 25671)).append("");
                            builder.append(new CourseLink(connector + decode(-19060, -21513), 0, decode(-18982, -18964)));
                            builder.append(decode(-18755, 11487));
                            builder.append(decode(-19112, 45));
                            builder.append(decode(-19455, -18055)).append(decode(-19169, -14189)).append(decode(-19158, -16236));
                            builder.append(new CourseLink(connector + decode(-19084, -9137), 0, decode(-19177, -4013)));
                            builder.append(decode(-18755, 11487));
                            builder.append(decode(-19112, 45));
                            if (menuLength == 0) {
                                break modeEntries;
                            }
                        }
                        standardModeEntry: {
                            // The standard-mode entry is selected when the first parameter equals
                            // its own fixed value. Its href is built from three fixed fragments,
                            // with no servlet URL.
                            if (contentType.equals(decode(-19000, -19216))) {
                                builder.append(decode(-19179, -217)).append(decode(-19169, -14189)).append(decode(-19158, -16236));
                                builder.append(new CourseLink(connector + decode(-19082, 23417), 0, decode(-18511, -15111)));
                                builder.append(decode(-18755, 11487));
                                if (menuLength == 0) {
                                    break standardModeEntry;
                                }
                            }
                            builder.append(decode(-19179, -217)).append(decode(-19169, -14189)).append(decode(-19158, -16236));
                            builder.append(new CourseLink(connector + decode(-18587, 26001), 0, decode(-19421, 13891)));
                            builder.append(decode(-18755, 11487));
                        }
                        builder.append(decode(-19112, 45));
                    }
                    // Closing run written after every entry whatever was selected: a last fixed
                    // link, several closing fragments and the token form.
                    builder.append(decode(-18576, -4949));
                    builder.append(new CourseLink(connector + decode(-19386, 21553), 0, decode(-18543, 26839)));
                    builder.append(decode(-19112, 45));
                    builder.append(decode(-19154, 28652));
                    builder.append(decode(-19090, -21665));
                    builder.append(decode(-19090, -21665));
                    appendCsrfForm(builder, decode(-18954, 24459), stx);
                    break;
                }
            default:
                break;
        }
    }

    // The menu-entry strings come from the same table as the rest of the class.
    private static String decode(int key, int seed) {
        return decodeString(key, seed);
    }



    public static final int MODE_EXTENDED = 101;
    public static final int MODE_DEFAULT = 100;
    public static final int MODE_STANDARD = 100;

    // Appends the menu markup for the given menu type; entries depend on the session's access rights.
    public static final void appendMenu(StringBuilder sb, UserSession session, int mode, ContextManager context, PageContext pc)
    {
        // title is the menu heading for the session's user and is used only at the end, wrapped
        // with a fixed suffix. styleClass is spliced between the prefix and suffix of most
        // entries.
        String title = context.getMenuSettings().getHeading(session.getUser(), "");
        AccessControl ac = session.getAccessControl();
        String styleClass = context.getStyleClass();
        // Only mode 5 writes anything. The fixed run that follows matches the body of the other
        // appendMenuLinks overload.
        switch (mode)
        {
        case 5:
            {
                HtmlHeaderUtil.open(sb);
                sb.append(decodeString(-19228, 30040));
                sb.append(decodeString(-18764, 8716));
                sb.append(decodeString(-19123, -13015));
                sb.append(decodeString(-18536, -16289));
                sb.append(decodeString(-19208, -13461));
                sb.append(decodeString(-18638, 10430));
                sb.append(decodeString(-19295, 6555) + context.getMenuSettings().getMenuLabel() + decodeString(-19178, -7807));
                sb.append(decodeString(-19271, -25884));
                sb.append(decodeString(-19237, -29445));
                sb.append(decodeString(-19307, 30877));
                sb.append(decodeString(-18781, -8009));
                sb.append(decodeString(-19402, -9465));
                sb.append(decodeString(-18524, -32416));
                sb.append(decodeString(-19357, -134));
                sb.append(decodeString(-19168, -13931));
                sb.append(decodeString(-18642, -14905));
                sb.append(decodeString(-18767, -26588));
                sb.append(decodeString(-19400, -9305));
                sb.append(decodeString(-18664, -4329));
                sb.append(decodeString(-19089, -643));
                sb.append(decodeString(-18583, 32258));
                sb.append(decodeString(-19057, -7227));
                sb.append(decodeString(-19173, 8780));
                sb.append(decodeString(-19218, -6061));
                sb.append(decodeString(-19214, 8742));
                sb.append(decodeString(-18640, -20219));
                sb.append(decodeString(-18618, -27260));
                sb.append(decodeString(-18654, -32098));
                sb.append(decodeString(-18566, 18653));
                sb.append(decodeString(-19182, 18246));
                sb.append(decodeString(-18650, 24251));
                sb.append(decodeString(-18687, -3426));
                sb.append(decodeString(-18661, 12843));
                sb.append(decodeString(-19081, 9053));
                sb.append(decodeString(-19085, 17447));
                sb.append(decodeString(-18476, -20323));
                sb.append(decodeString(-19330, -30159));
                sb.append(decodeString(-19146, 18416));
                sb.append(decodeString(-19184, -28653));
                sb.append(decodeString(-19296, 580));
                sb.append(decodeString(-19180, -32613));
                sb.append(decodeString(-19228, 30040));
                sb.append(decodeString(-18686, -22442));
                sb.append(decodeString(-19244, 8560));
                sb.append(decodeString(-18684, 7432));
                sb.append(decodeString(-19447, -16640));
                sb.append(decodeString(-18978, 22524));
                sb.append(decodeString(-19002, -24518));
                sb.append(decodeString(-18498, 826));
                sb.append(decodeString(-18963, 10735));
                sb.append(decodeString(-18682, -8078));
                sb.append(decodeString(-19238, -23711));
                sb.append(decodeString(-18514, 26058));
                sb.append(decodeString(-19302, 4265));
                sb.append(decodeString(-18651, -279));
                sb.append(decodeString(-19379, -2779));
                sb.append(decodeString(-18500, 6121));
                sb.append(decodeString(-19414, -24325));
                sb.append(decodeString(-18613, -7406));
                sb.append(decodeString(-19429, 25056));
                sb.append(decodeString(-19014, -12381));
                sb.append(decodeString(-18996, 16715));
                sb.append(decodeString(-19274, -1883));
                sb.append(decodeString(-18619, -12008));
                sb.append(decodeString(-19206, 26692));
                sb.append(decodeString(-18606, 20883));
                sb.append(decodeString(-19019, 19261));
                sb.append(decodeString(-19434, -24730));
                // The home transaction comes from the session's user here.
                String homeTx = session.getUser().getHomeTx();
                sb.append(decodeString(-18581, 20326)).append(pc.getTransactionUrl(homeTx)).append(decodeString(-18440, -23484));
                sb.append(decodeString(-19385, 15141)).append(styleClass).append(decodeString(-19053, 32719));
                sb.append(decodeString(-19093, -5874)).append(styleClass).append(decodeString(-18625, 26174)).append(decodeString(-19031, 9315));
                sb.append(decodeString(-19176, 21095)).append(styleClass).append(decodeString(-19257, -5622)).append(decodeString(-19031, 9315));
                sb.append(decodeString(-18649, 3717)).append(styleClass).append(decodeString(-19078, 7719)).append(decodeString(-19031, 9315));
                sb.append(decodeString(-18575, 21808)).append(styleClass).append(decodeString(-19339, 4357));
                // These single REVIEW_MENU and MANAGE_MENU entries are separate from the groups
                // for the same permissions further down, as in the other appendMenuLinks overload.
                if(ac.getAccessLevel(Permissions.Permission.REVIEW_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
                {
                    sb.append(decodeString(-18522, -3012)).append(styleClass).append(decodeString(-19199, 12606));
                }
                if(ac.getAccessLevel(Permissions.Permission.MANAGE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
                {
                    sb.append(decodeString(-18609, -19526)).append(styleClass).append(decodeString(-19392, -24741));
                }
                // The role link text comes from the menu settings for the session and context.
                sb.append(decodeString(-19049, 8338) + context.getMenuSettings().getRoleLink(session, context) + decodeString(-19353, 4870)).append(decodeString(-19031, 9315));
                sb.append(decodeString(-19416, 28360)).append(decodeString(-19156, -10734));
                sb.append(decodeString(-19413, 22736));
                sb.append(decodeString(-19211, 15781));
                sb.append(decodeString(-19313, 2241));
                sb.append(decodeString(-18973, 7792)).append(styleClass).append(decodeString(-19347, 6192));
                sb.append(decodeString(-18530, -18924)).append(styleClass).append(decodeString(-19401, -3804));
                sb.append(decodeString(-18754, 2152)).append(styleClass).append(decodeString(-19080, 28271));
                sb.append(decodeString(-18591, 18742)).append(styleClass).append(decodeString(-18588, 13238));
                sb.append(decodeString(-19422, 9299)).append(styleClass).append(decodeString(-19056, -16689));
                sb.append(decodeString(-18679, 16145)).append(styleClass).append(decodeString(-19138, 10926));
                sb.append(decodeString(-18553, -15419)).append(styleClass).append(decodeString(-19216, 27970));
                sb.append(decodeString(-19413, 22736));
                sb.append(decodeString(-19061, 14419));
                sb.append(decodeString(-19106, 7175));
                sb.append(decodeString(-19255, -18285)).append(styleClass).append(decodeString(-19038, -8537));
                sb.append(decodeString(-19381, 5250)).append(styleClass).append(decodeString(-19236, -18618));
                sb.append(decodeString(-19413, 22736));
                // Same group shape as elsewhere: heading, opener, the entries that pass their own
                // checks, closer. The opener and closer appear even if no entry passes.
                if(ac.getAccessLevel(Permissions.Permission.REVIEW_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
                {
                    sb.append(decodeString(-19318, 8608));
                    sb.append(decodeString(-19106, 7175));
                    if(ac.getAccessLevel(Permissions.Permission.ORGANIZATION_REVIEW.getId()) > AccessLevel.NO_ACCESS.ordinal())
                        sb.append(decodeString(-18660, -22401)).append(styleClass).append(decodeString(-18594, 29203));
                    if(ac.getAccessLevel(Permissions.Permission.GROUP_REVIEW.getId()) > AccessLevel.NO_ACCESS.ordinal())
                        sb.append(decodeString(-18621, 11281)).append(styleClass).append(decodeString(-18631, 23500));
                    if(ac.getAccessLevel(Permissions.Permission.DIRECT_APPRAISER_REVIEW.getId()) > AccessLevel.NO_ACCESS.ordinal())
                        sb.append(decodeString(-18546, -27455)).append(styleClass).append(decodeString(-19079, -3795));
                    if(ac.getAccessLevel(Permissions.Permission.ENROLLMENT_APPROVAL.getId()) > AccessLevel.NO_ACCESS.ordinal())
                        sb.append(decodeString(-19003, 17230)).append(styleClass).append(decodeString(-19232, 16979));
                    // The instructor entry needs isAvailable for the session and the context's
                    // site.
                    if(ac.getAccessLevel(Permissions.Permission.INSTRUCTOR.getId()) > AccessLevel.NO_ACCESS.ordinal() && InstructorMenuItem.isAvailable(session, context.getSite()))
                        sb.append(decodeString(-19124, -30750)).append(styleClass).append(decodeString(-19265, 20706));
                    sb.append(decodeString(-19413, 22736));
                }
                // With MANAGE_MENU, the gated manager entries are followed by eight fixed groups
                // with no further check, so every user with MANAGE_MENU gets all of them.
                if(ac.getAccessLevel(Permissions.Permission.MANAGE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
                {
                    sb.append(decodeString(-19007, -31891));
                    sb.append(decodeString(-19106, 7175));
                    if(ac.getAccessLevel(Permissions.Permission.CATALOG_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal())
                        sb.append(decodeString(-19334, -17847)).append(styleClass).append(decodeString(-18537, 16950));
                    if(ac.getAccessLevel(Permissions.Permission.EXAM_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal())
                        sb.append(decodeString(-18480, -2245)).append(styleClass).append(decodeString(-18641, 9663));
                    if(ac.getAccessLevel(Permissions.Permission.USER_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal())
                        sb.append(decodeString(-19163, 32115)).append(styleClass).append(decodeString(-18761, 10000));
                    if(ac.getAccessLevel(Permissions.Permission.NEWS_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal())
                        sb.append(decodeString(-19083, 31380)).append(styleClass).append(decodeString(-19387, -7378));
                    if(ac.getAccessLevel(Permissions.Permission.COMMUNITY_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal())
                        sb.append(decodeString(-19104, 23493)).append(styleClass).append(decodeString(-18582, -17626));
                    if(ac.getAccessLevel(Permissions.Permission.COMPETENCY_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal())
                        sb.append(decodeString(-19317, -15340)).append(styleClass).append(decodeString(-19055, -3409));
                    if(ac.getAccessLevel(Permissions.Permission.REPORT_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal())
                        sb.append(decodeString(-19378, 7278)).append(styleClass).append(decodeString(-18436, -23215));
                    if(ac.getAccessLevel(Permissions.Permission.SYSTEM_ADMINISTRATION.getId()) > AccessLevel.NO_ACCESS.ordinal())
                        sb.append(decodeString(-18448, -15542)).append(styleClass).append(decodeString(-19260, 14360));
                    sb.append(decodeString(-19413, 22736));
                    // First of the eight fixed groups. Each has a heading, the shared opener, its
                    // entries with styleClass spliced in, and the shared closer.
                    sb.append(decodeString(-18551, 5478));
                    sb.append(decodeString(-19106, 7175));
                    sb.append(decodeString(-19312, 16820)).append(styleClass).append(decodeString(-18478, -18889));
                    sb.append(decodeString(-19166, 35)).append(styleClass).append(decodeString(-18658, 24778));
                    sb.append(decodeString(-18580, 898)).append(styleClass).append(decodeString(-19006, -23938));
                    sb.append(decodeString(-19413, 22736));
                    sb.append(decodeString(-19345, -25862));
                    sb.append(decodeString(-19106, 7175));
                    // The first entry of this group adds a query built from
                    // AppInfo.getParameterName() and a fixed fragment; appendHomeMenu uses
                    // AppInfo.getParameter() at the same spot.
                    sb.append(decodeString(-19282, -20669)).append(styleClass).append("?" + AppInfo.getParameterName() + decodeString(-19290, -3282));
                    sb.append(decodeString(-18953, -9409)).append(styleClass).append(decodeString(-18959, -5472));
                    sb.append(decodeString(-18565, 6565)).append(styleClass).append(decodeString(-19196, -21478));
                    sb.append(decodeString(-18655, 22467)).append(styleClass).append(decodeString(-18441, -21156));
                    sb.append(decodeString(-19413, 22736));
                    sb.append(decodeString(-19264, 15015));
                    sb.append(decodeString(-19106, 7175));
                    sb.append(decodeString(-18509, 27243)).append(styleClass).append(decodeString(-18585, 14601));
                    sb.append(decodeString(-19305, -24291)).append(styleClass).append(decodeString(-18775, 9701));
                    sb.append(decodeString(-18515, -17561)).append(styleClass).append(decodeString(-18659, 26122));
                    sb.append(decodeString(-18960, -10679)).append(styleClass).append(decodeString(-19327, 7686));
                    sb.append(decodeString(-19448, -9903)).append(styleClass).append(decodeString(-18956, -15140));
                    sb.append(decodeString(-19035, -17669)).append(styleClass).append(decodeString(-19086, -24911));
                    sb.append(decodeString(-19413, 22736));
                    sb.append(decodeString(-18438, 4518));
                    sb.append(decodeString(-19106, 7175));
                    sb.append(decodeString(-18460, -27049)).append(styleClass).append(decodeString(-18489, 20661));
                    sb.append(decodeString(-19119, 3278)).append(styleClass).append(decodeString(-18503, -25101));
                    sb.append(decodeString(-18434, 24572)).append(styleClass).append(decodeString(-18669, -19441));
                    sb.append(decodeString(-19413, 22736));
                    sb.append(decodeString(-19306, -17296));
                    sb.append(decodeString(-19106, 7175));
                    sb.append(decodeString(-18634, -2701)).append(styleClass).append(decodeString(-18520, -19689));
                    sb.append(decodeString(-19422, 9299)).append(styleClass).append(decodeString(-18628, -20226));
                    sb.append(decodeString(-19413, 22736));
                    sb.append(decodeString(-19219, -988));
                    sb.append(decodeString(-19106, 7175));
                    sb.append(decodeString(-19041, 24454)).append(styleClass).append(decodeString(-18765, -23043));
                    sb.append(decodeString(-19197, 23875)).append(styleClass).append(decodeString(-19418, 4010));
                    sb.append(decodeString(-19310, 12246)).append(styleClass).append(decodeString(-19311, 16901));
                    sb.append(decodeString(-19151, 13249)).append(styleClass).append(decodeString(-19205, -4741));
                    sb.append(decodeString(-18477, 13604)).append(styleClass).append(decodeString(-18966, -28452));
                    sb.append(decodeString(-19328, 2981)).append(styleClass).append(decodeString(-19326, -25859));
                    sb.append(decodeString(-19413, 22736));
                    sb.append(decodeString(-19450, -3722));
                    sb.append(decodeString(-19106, 7175));
                    sb.append(decodeString(-18673, -10015)).append(styleClass).append(decodeString(-19315, 27122));
                    sb.append(decodeString(-19159, -5199)).append(styleClass).append(decodeString(-19072, 15347));
                    sb.append(decodeString(-19413, 22736));
                    sb.append(decodeString(-19394, -5057));
                    sb.append(decodeString(-19106, 7175));
                    sb.append(decodeString(-18525, -14485)).append(styleClass).append(decodeString(-18435, -22309));
                    sb.append(decodeString(-19372, 27693)).append(styleClass).append(decodeString(-19395, -1956));
                    sb.append(decodeString(-18456, 31985)).append(styleClass).append(decodeString(-19025, -2001));
                    sb.append(decodeString(-19343, 7883)).append(styleClass).append(decodeString(-19443, 5085));
                    sb.append(decodeString(-18624, -13312)).append(styleClass).append(decodeString(-19098, 31287));
                    sb.append(decodeString(-19191, 17354)).append(styleClass).append(decodeString(-19135, 582));
                    sb.append(decodeString(-19413, 22736));
                }
                HtmlHeaderUtil.close(sb);
                // After the block closes, the heading with a fixed suffix goes through
                // HtmlHeaderUtil.wrap, followed by a newline and the token form.
                sb.append(HtmlHeaderUtil.wrap(title + decodeString(-18770, -10942)));
                sb.append("\n");
                appendCsrfForm(sb, decodeString(-18954, 24459), pc);
                break;
            }
        default:
            break;
        }
    }





	/**
	 * Appends the menu for the given menu type to the specified StringBuilder. Only menu type 6
	 * produces output; the review and manage sections depend on the user's access levels.
	 *
	 * @param output the StringBuilder to append to
	 * @param usess the user session
	 * @param menuType the menu type constant
	 * @param env the environment containing configuration
	 * @param pc the page context
	 */
	public static final void appendHomeMenu(final StringBuilder output, final UserSession usess,
		final int menuType, final ContextManager env, final PageContext pc) {

		// text is read from the settings for the session's profile and used only at the end,
		// wrapped with a fixed suffix. path, the context's base path, is spliced into most entries
		// where appendMenu uses the style class.
		String text = env.getSettings().getText(usess.getProfile(), "");
		final AccessControl acl = usess.getAccessControl();
		final String path = env.getBasePath();

		// appendMenuSection calls this directly for type 6 and returns; its other call, at the end
		// of the chain, never carries type 6.
		switch (menuType) {
			case 6 : {
				HtmlHeaderUtil.beginBlock(output);
				output.append(decodeString(-19228, 30040));
				output.append(decodeString(-18764, 8716));
				output.append(
					decodeString(-19123, -13015));
				output.append(decodeString(-18536, -16289));
				output.append(decodeString(-19208, -13461));
				output.append(decodeString(-18638, 10430));
				// The seventh fragment carries the settings' header text, where the other two runs
				// carry a base URL or a menu label.
				output.append(decodeString(
					-19295, 6555) + env.getSettings().getHeaderText() + decodeString(-18952, -316));
				output.append(decodeString(-19271, -25884));
				output.append(decodeString(-19237, -29445));
				output.append(decodeString(-19307, 30877));
				output.append(decodeString(-18781, -8009));
				output.append(decodeString(-19402, -9465));
				output.append(decodeString(-18524, -32416));
				output.append(decodeString(-19357, -134));
				output.append(decodeString(
					-19168, -13931));
				output.append(decodeString(-18642, -14905));
				output.append(decodeString(-18767, -26588));
				output.append(decodeString(-19400, -9305));
				output.append(decodeString(-18664, -4329));
				output.append(
					decodeString(-19089, -643));
				output.append(decodeString(-18583, 32258));
				output.append(decodeString(-19057, -7227));
				output.append(decodeString(-19173, 8780));
				output.append(decodeString(-19218, -6061));
				output.append(decodeString(-19214, 8742));
				output.append(decodeString(
					-18640, -20219));
				output.append(decodeString(-18618, -27260));
				output.append(decodeString(-18654, -32098));
				output.append(decodeString(
					-18566, 18653));
				output.append(decodeString(-19182, 18246));
				output.append(decodeString(
					-18650, 24251));
				output.append(decodeString(-18687, -3426));
				output.append(decodeString(-18661, 12843));
				output.append(decodeString(
					-19081, 9053));
				output.append(decodeString(-19085, 17447));
				output.append(decodeString(-18476, -20323));
				output.append(decodeString(
					-19330, -30159));
				output.append(decodeString(-19146, 18416));
				output.append(decodeString(
					-19184, -28653));
				output.append(decodeString(-19296, 580));
				output.append(decodeString(-19180, -32613));
				output.append(decodeString(
					-19228, 30040));
				output.append(decodeString(-18686, -22442));
				output.append(decodeString(-19244, 8560));
				output.append(
					decodeString(-18684, 7432));
				output.append(decodeString(-19447, -16640));
				output.append(decodeString(-18978, 22524));
				output.append(
					decodeString(-19002, -24518));
				output.append(decodeString(-18498, 826));
				output.append(
					decodeString(-18963, 10735));
				output.append(decodeString(-18682, -8078));
				output.append(decodeString(
					-19238, -23711));
				output.append(decodeString(-18514, 26058));
				output.append(decodeString(
					-19302, 4265));
				output.append(decodeString(-18651, -279));
				// These two fragments differ from the matching pair in the other two runs.
				output.append(decodeString(
					-18772, -27939));
				output.append(decodeString(-18542, 16849));
				output.append(decodeString(
					-19414, -24325));
				output.append(decodeString(-18613, -7406));
				output.append(decodeString(
					-19429, 25056));
				output.append(decodeString(-19014, -12381));
				output.append(decodeString(
					-18996, 16715));
				output.append(decodeString(-19274, -1883));
				output.append(decodeString(
					-18619, -12008));
				output.append(decodeString(-19206, 26692));
				output.append(decodeString(
					-18606, 20883));
				output.append(decodeString(-19019, 19261));
				output.append(decodeString(
					-19434, -24730));
				// The home transaction comes from the session's profile here.
				final String transaction = usess.getProfile().getHomeTx();
				output.append(decodeString(-18581, 20326));
				output.append(pc.getTransactionUrl(transaction));
				output.append(decodeString(-18440, -23484));
				output.append(decodeString(-19385, 15141));
				output.append(path);
				output.append(decodeString(-19053, 32719));
				output.append(decodeString(
					-19093, -5874));
				output.append(path);
				output.append(decodeString(-18625, 26174));
				output.append(
					decodeString(-19031, 9315));
				output.append(decodeString(
					-19176, 21095));
				output.append(path);
				output.append(decodeString(
					-19257, -5622));
				output.append(decodeString(-19031, 9315));
				output.append(decodeString(-18649,
					3717));
				output.append(path);
				output.append(
					decodeString(-19078, 7719));
				output.append(decodeString(-19031, 9315));
				output.append(
					decodeString(-18575, 21808));
				output.append(path);
				output.append(decodeString(-19339, 4357));

				// A single REVIEW_MENU entry, separate from the review group further down.
				if (acl.getAccessLevel(
					Permission.REVIEW_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
					output.append(decodeString(
						-18522, -3012)).append(path).append(
						decodeString(
							-19199, 12606));
				}

				if (acl.getAccessLevel(Permission.MANAGE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
					output.append(decodeString(
						-18609, -19526)).append(path).append(
						decodeString(
							-19392, -24741));
				}

				// The role link text comes from the settings for the session and context.
				output.append(decodeString(-19049, 8338) + env.getSettings().getUserText(usess, env)
					+ decodeString(-19353, 4870))
					.append(decodeString(
						-19031, 9315));
				output.append(decodeString(-19416,
					28360)).append(decodeString(-19156,
						-10734));
				output.append(decodeString(
					-19413, 22736));
				output.append(
					decodeString(-19211, 15781));
				output.append(decodeString(
					-19313, 2241));
				output.append(decodeString(-18973,
					7792)).append(path).append(
					decodeString(
						-19347, 6192));
				output.append(decodeString(
					-18530, -18924)).append(path).append(
					decodeString(
						-19401, -3804));
				output.append(decodeString(
					-18754, 2152)).append(path).append(
					decodeString(
						-19080, 28271));
				output.append(decodeString(
					-18591, 18742)).append(path).append(
					decodeString(
						-18588, 13238));
				output.append(decodeString(-19422,
					9299)).append(path).append(
					decodeString(-19056,
						-16689));
				output.append(decodeString(
					-18679, 16145)).append(path).append(
					decodeString(
						-19138, 10926));
				output.append(decodeString(
					-18553, -15419)).append(path).append(
					decodeString(
						-19216, 27970));
				output.append(decodeString(
					-19413, 22736));
				output.append(
					decodeString(-19061, 14419));
				output.append(decodeString(
					-19106, 7175));
				output.append(decodeString(
					-19255, -18285)).append(path).append(
					decodeString(
						-19038, -8537));
				output.append(decodeString(
					-19381, 5250)).append(path).append(
					decodeString(
						-19236, -18618));
				output.append(decodeString(
					-19413, 22736));

				// Review group: heading, opener, the entries that pass their own checks, closer.
				if (acl.getAccessLevel(Permission.REVIEW_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
					output.append(decodeString(
						-19318, 8608));
					output.append(decodeString(
						-19106, 7175));

					if (acl
						.getAccessLevel(Permission.ORGANIZATION_REVIEW.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
						output.append(decodeString(
							-18660, -22401))
							.append(path).append(
								decodeString(
									-18594, 29203));
					}

					if (acl.getAccessLevel(Permission.GROUP_REVIEW.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
						output.append(decodeString(
							-18621, 11281))
							.append(path).append(
								decodeString(
									-18631, 23500));
					}

					if (acl
						.getAccessLevel(Permission.DIRECT_APPRAISER_REVIEW.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
						output.append(decodeString(
							-18546, -27455))
							.append(path)
							.append(
								decodeString(
									-19079, -3795));
					}

					if (acl.getAccessLevel(Permission.ENROLLMENT_APPROVAL.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
						output.append(decodeString(
							-19003, 17230))
							.append(path)
							.append(
								decodeString(
									-19232, 16979));
					}

					// The instructor entry needs isAvailable for the session and the context's
					// config.
					if (acl.getAccessLevel(Permission.INSTRUCTOR.getId()) > AccessLevel.NO_ACCESS.ordinal()
						&& InstructorMenuItem.isAvailable(usess, env.getConfig())) {
						output.append(decodeString(
							-19124, -30750))
							.append(path)
							.append(decodeString(
								-19265, 20706));
					}

					output.append(
						decodeString(
							-19413,
							22736));
				}

				// With MANAGE_MENU, the gated manager entries are followed by the same eight fixed
				// group headings as appendMenu's mode-5 output, written with no further check.
				if (acl.getAccessLevel(Permission.MANAGE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
					output.append(decodeString(
						-19007, -31891));
					output.append(decodeString(
						-19106, 7175));

					if (acl.getAccessLevel(Permission.CATALOG_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
						output.append(decodeString(
							-19334, -17847)).append(path)
							.append(
								decodeString(
									-18537, 16950));
					}

					if (acl.getAccessLevel(Permission.EXAM_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
						output.append(decodeString(
							-18480, -2245)).append(path)
							.append(
								decodeString(
									-18641, 9663));
					}

					if (acl.getAccessLevel(Permission.USER_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
						output.append(decodeString(
							-19163, 32115)).append(path)
							.append(
								decodeString(
									-18761, 10000));
					}

					if (acl.getAccessLevel(Permission.NEWS_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
						output.append(decodeString(
							-19083, 31380)).append(path)
							.append(
								decodeString(
									-19387, -7378));
					}

					if (acl.getAccessLevel(Permission.COMMUNITY_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
						output.append(decodeString(
							-19104, 23493)).append(path)
							.append(
								decodeString(
									-18582, -17626));
					}

					if (acl.getAccessLevel(Permission.COMPETENCY_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
						output.append(decodeString(
							-19317, -15340)).append(path)
							.append(
								decodeString(
									-19055, -3409));
					}

					if (acl.getAccessLevel(Permission.REPORT_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
						output.append(decodeString(
							-19378, 7278)).append(path)
							.append(
								decodeString(
									-18436, -23215));
					}

					if (acl.getAccessLevel(Permission.SYSTEM_ADMINISTRATION.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
						output.append(decodeString(
							-18448, -15542))
							.append(path).append(
								decodeString(
									-19260, 14360));
					}

					output.append(decodeString(
						-19413, 22736));
					output.append(decodeString(
						-18551, 5478));
					output.append(decodeString(
						-19106, 7175));
					output.append(decodeString(
						-19312, 16820)).append(path)
						.append(
							decodeString(
								-18478, -18889));
					output.append(decodeString(
						-19166, 35)).append(path)
						.append(
							decodeString(
								-18658, 24778));
					output.append(decodeString(
						-18580, 898)).append(path)
						.append(
							decodeString(
								-19006, -23938));
					output.append(decodeString(
						-19413, 22736));
					output.append(decodeString(
						-19345, -25862));
					output.append(decodeString(
						-19106, 7175));
					// Uses AppInfo.getParameter() where appendMenu's matching entry uses
					// getParameterName().
					output.append(decodeString(
						-19282,
						-20669))
						.append(
							path)
						.append("?" + AppInfo.getParameter() + decodeString(-19290, -3282));
					output.append(decodeString(
						-18953, -9409)).append(path)
						.append(
							decodeString(
								-18959, -5472));
					output.append(decodeString(
						-18565, 6565)).append(path)
						.append(
							decodeString(
								-19196, -21478));
					output.append(decodeString(
						-18655, 22467)).append(path)
						.append(
							decodeString(
								-18441, -21156));
					output.append(decodeString(
						-19413, 22736));
					output.append(decodeString(
						-19264, 15015));
					output.append(decodeString(
						-19106, 7175));
					output.append(decodeString(
						-18509, 27243)).append(path)
						.append(
							decodeString(
								-18585, 14601));
					output.append(decodeString(
						-19305, -24291)).append(path)
						.append(
							decodeString(
								-18775, 9701));
					output.append(decodeString(
						-18515, -17561)).append(path)
						.append(
							decodeString(
								-18659, 26122));
					output.append(decodeString(
						-18960, -10679)).append(path)
						.append(
							decodeString(
								-19327, 7686));
					output.append(decodeString(
						-19448, -9903)).append(path)
						.append(
							decodeString(
								-18956, -15140));
					output.append(decodeString(
						-19035, -17669)).append(path)
						.append(
							decodeString(
								-19086, -24911));
					output.append(decodeString(
						-19413, 22736));
					output.append(decodeString(
						-18438, 4518));
					output.append(decodeString(
						-19106, 7175));
					output.append(decodeString(
						-18460, -27049)).append(path)
						.append(
							decodeString(
								-18489, 20661));
					output.append(decodeString(
						-19119, 3278)).append(path)
						.append(
							decodeString(
								-18503, -25101));
					output.append(decodeString(
						-18434, 24572)).append(path)
						.append(
							decodeString(
								-18669, -19441));
					output.append(decodeString(
						-19413, 22736));
					output.append(decodeString(
						-19306, -17296));
					output.append(decodeString(
						-19106, 7175));
					output.append(decodeString(
						-18634, -2701)).append(path)
						.append(
							decodeString(
								-18520, -19689));
					output.append(decodeString(
						-19422, 9299)).append(path)
						.append(
							decodeString(
								-18628, -20226));
					output.append(decodeString(
						-19413, 22736));
					output.append(decodeString(
						-19219, -988));
					output.append(decodeString(
						-19106, 7175));
					output.append(decodeString(
						-19041,
						24454))
						.append(
							path)
						.append(
							decodeString(
								-18765, -23043));
					output.append(decodeString(
						-19197, 23875)).append(path)
						.append(
							decodeString(
								-19418, 4010));
					output.append(decodeString(
						-19310, 12246)).append(path)
						.append(
							decodeString(
								-19311, 16901));
					output.append(decodeString(
						-19151, 13249)).append(path)
						.append(
							decodeString(
								-19205, -4741));
					output.append(decodeString(
						-18477, 13604)).append(path)
						.append(
							decodeString(
								-18966, -28452));
					output.append(decodeString(
						-19328, 2981)).append(path)
						.append(
							decodeString(
								-19326, -25859));
					output.append(decodeString(
						-19413, 22736));
					output.append(decodeString(
						-19450, -3722));
					output.append(decodeString(
						-19106, 7175));
					output.append(decodeString(
						-18673,
						-10015))
						.append(
							path)
						.append(
							decodeString(
								-19315, 27122));
					output.append(decodeString(
						-19159, -5199)).append(path)
						.append(
							decodeString(
								-19072, 15347));
					output.append(decodeString(
						-19413, 22736));
					output.append(decodeString(
						-19394, -5057));
					output.append(decodeString(
						-19106, 7175));
					output.append(decodeString(
						-18525, -14485)).append(path)
						.append(
							decodeString(
								-18435, -22309));
					output.append(decodeString(
						-19372, 27693)).append(path)
						.append(
							decodeString(
								-19395, -1956));
					output.append(decodeString(
						-18456, 31985)).append(path)
						.append(
							decodeString(
								-19025, -2001));
					output.append(decodeString(
						-19343, 7883)).append(path)
						.append(
							decodeString(
								-19443, 5085));
					output.append(decodeString(
						-18624, -13312)).append(path)
						.append(
							decodeString(
								-19098, 31287));
					output.append(decodeString(
						-19191, 17354)).append(path)
						.append(
							decodeString(
								-19135, 582));
					output.append(decodeString(
						-19413, 22736));
				}

				// Closes the block, then wraps text with a fixed suffix, writes a newline and the
				// token form, as appendMenu does with its heading.
				HtmlHeaderUtil.endBlock(output);
				output.append(HtmlHeaderUtil.wrap(text + decodeString(-18770, -10942)));
				output.append(
					"\n");
				appendCsrfForm(output, decodeString(-18954, 24459), pc);
				break;
			}
			default :
				break;
		}
	}

	/**
	 * Appends the hidden form from createHiddenFormWithCsrfToken for the given action, converted
	 * with toString; the second argument is one fixed fragment for every caller. appendSection
	 * always passes one action and the menu renderers another. The form lands wherever the caller
	 * has reached in its markup.
	 */
	public static void appendCsrfForm(StringBuilder output, String action,
		PageContext pageContext) {
		output.append(pageContext.createHiddenFormWithCsrfToken(action,
			decodeString(
				-19013, 6018)).toString());
	}




   /**
    * Encoded text per slot, indexed by the slot decodeString derives from its key, and only ever
    * read through toCharArray.
    */
   private static final String[] encryptedStrings;

   /**
    * Parallel cache of decoded text. A null slot has not been decoded yet, and a set slot is
    * returned on every later call, whatever seed that call passes.
    */
   private static final String[] decodedStrings;

   // The packed table stands as an empty literal, so reading its entry count throws and the class
   // cannot be initialised.
   static {
      final String packed = "";
      encryptedStrings = new String[packed.charAt(0)];
      // Same length as the encoded table, so any slot valid for one is valid for the other.
      decodedStrings = new String[encryptedStrings.length];
   }

   // Decodes the string at the slot selected by key, caching the result.
   private static String decodeString(int key, int seed) {
      // The key is XORed with fixed bits and masked to sixteen bits, so the slot is 0 to 65535.
      // Example: key -18528 is 0xFFFFB7A0, and XOR with 0xFFFFB5AA gives 0x020A, slot 522; key
      // -19456 gives 0x01AA, slot 426.
      int slot = (key ^ 0xffffb5aa) & 65535;
      // Decoding runs only on the first request for a slot, so the seed matters only on that call.
      if (decodedStrings[slot] == null) {
         // toCharArray returns a fresh copy, so decoding in place leaves the encoded table
         // untouched.
         char[] chars = encryptedStrings[slot].toCharArray();
         int baseKey;
         // The first character's low byte selects baseKey from a fixed table with one case for
         // each of 0 to 254 and the default for 255. This read happens before chars[0] is itself
         // decoded below.
         switch (chars[0] & 255) {
            case 0:
               baseKey = 240;
               break;
            case 1:
               baseKey = 206;
               break;
            case 2:
               baseKey = '¸';
               break;
            case 3:
               baseKey = 166;
               break;
            case 4:
               baseKey = 151;
               break;
            case 5:
               baseKey = 132;
               break;
            case 6:
               baseKey = 113;
               break;
            case 7:
               baseKey = 171;
               break;
            case 8:
               baseKey = 19;
               break;
            case 9:
               baseKey = 69;
               break;
            case 10:
               baseKey = 30;
               break;
            case 11:
               baseKey = 116;
               break;
            case 12:
               baseKey = 134;
               break;
            case 13:
               baseKey = 82;
               break;
            case 14:
               baseKey = 140;
               break;
            case 15:
               baseKey = 128;
               break;
            case 16:
               baseKey = 34;
               break;
            case 17:
               baseKey = 83;
               break;
            case 18:
               baseKey = 237;
               break;
            case 19:
               baseKey = 5;
               break;
            case 20:
               baseKey = 155;
               break;
            case 21:
               baseKey = 49;
               break;
            case 22:
               baseKey = 213;
               break;
            case 23:
               baseKey = 143;
               break;
            case 24:
               baseKey = 126;
               break;
            case 25:
               baseKey = 2;
               break;
            case 26:
               baseKey = 121;
               break;
            case 27:
               baseKey = 54;
               break;
            case 28:
               baseKey = 235;
               break;
            case 29:
               baseKey = 130;
               break;
            case 30:
               baseKey = 46;
               break;
            case 31:
               baseKey = 27;
               break;
            case 32:
               baseKey = 21;
               break;
            case 33:
               baseKey = 203;
               break;
            case 34:
               baseKey = 245;
               break;
            case 35:
               baseKey = 70;
               break;
            case 36:
               baseKey = 146;
               break;
            case 37:
               baseKey = 141;
               break;
            case 38:
               baseKey = 8;
               break;
            case 39:
               baseKey = 71;
               break;
            case 40:
               baseKey = 47;
               break;
            case 41:
               baseKey = 142;
               break;
            case 42:
               baseKey = 62;
               break;
            case 43:
               baseKey = 233;
               break;
            case 44:
               baseKey = 39;
               break;
            case 45:
               baseKey = 153;
               break;
            case 46:
               baseKey = 255;
               break;
            case 47:
               baseKey = 22;
               break;
            case 48:
               baseKey = 0;
               break;
            case 49:
               baseKey = 87;
               break;
            case 50:
               baseKey = 254;
               break;
            case 51:
               baseKey = 80;
               break;
            case 52:
               baseKey = 170;
               break;
            case 53:
               baseKey = 227;
               break;
            case 54:
               baseKey = 41;
               break;
            case 55:
               baseKey = 183;
               break;
            case 56:
               baseKey = 81;
               break;
            case 57:
               baseKey = 4;
               break;
            case 58:
               baseKey = 106;
               break;
            case 59:
               baseKey = 52;
               break;
            case 60:
               baseKey = 210;
               break;
            case 61:
               baseKey = 228;
               break;
            case 62:
               baseKey = 25;
               break;
            case 63:
               baseKey = 125;
               break;
            case 64:
               baseKey = 179;
               break;
            case 65:
               baseKey = 149;
               break;
            case 66:
               baseKey = 99;
               break;
            case 67:
               baseKey = 96;
               break;
            case 68:
               baseKey = 138;
               break;
            case 69:
               baseKey = 43;
               break;
            case 70:
               baseKey = 234;
               break;
            case 71:
               baseKey = 191;
               break;
            case 72:
               baseKey = 1;
               break;
            case 73:
               baseKey = 42;
               break;
            case 74:
               baseKey = 185;
               break;
            case 75:
               baseKey = 123;
               break;
            case 76:
               baseKey = 89;
               break;
            case 77:
               baseKey = 197;
               break;
            case 78:
               baseKey = 35;
               break;
            case 79:
               baseKey = 91;
               break;
            case 80:
               baseKey = 193;
               break;
            case 81:
               baseKey = 133;
               break;
            case 82:
               baseKey = 17;
               break;
            case 83:
               baseKey = 111;
               break;
            case 84:
               baseKey = 241;
               break;
            case 85:
               baseKey = 10;
               break;
            case 86:
               baseKey = 15;
               break;
            case 87:
               baseKey = 188;
               break;
            case 88:
               baseKey = 150;
               break;
            case 89:
               baseKey = 199;
               break;
            case 90:
               baseKey = 173;
               break;
            case 91:
               baseKey = 172;
               break;
            case 92:
               baseKey = 147;
               break;
            case 93:
               baseKey = 124;
               break;
            case 94:
               baseKey = 135;
               break;
            case 95:
               baseKey = 13;
               break;
            case 96:
               baseKey = 108;
               break;
            case 97:
               baseKey = 181;
               break;
            case 98:
               baseKey = 24;
               break;
            case 99:
               baseKey = 112;
               break;
            case 100:
               baseKey = 248;
               break;
            case 101:
               baseKey = 104;
               break;
            case 102:
               baseKey = 56;
               break;
            case 103:
               baseKey = 192;
               break;
            case 104:
               baseKey = 95;
               break;
            case 105:
               baseKey = 209;
               break;
            case 106:
               baseKey = 74;
               break;
            case 107:
               baseKey = 212;
               break;
            case 108:
               baseKey = 131;
               break;
            case 109:
               baseKey = 175;
               break;
            case 110:
               baseKey = 144;
               break;
            case 111:
               baseKey = 214;
               break;
            case 112:
               baseKey = 127;
               break;
            case 113:
               baseKey = 164;
               break;
            case 114:
               baseKey = 75;
               break;
            case 115:
               baseKey = 20;
               break;
            case 116:
               baseKey = 204;
               break;
            case 117:
               baseKey = 244;
               break;
            case 118:
               baseKey = 186;
               break;
            case 119:
               baseKey = 238;
               break;
            case 120:
               baseKey = 60;
               break;
            case 121:
               baseKey = 195;
               break;
            case 122:
               baseKey = 115;
               break;
            case 123:
               baseKey = 58;
               break;
            case 124:
               baseKey = 231;
               break;
            case 125:
               baseKey = 45;
               break;
            case 126:
               baseKey = 215;
               break;
            case 127:
               baseKey = 72;
               break;
            case 128:
               baseKey = 167;
               break;
            case 129:
               baseKey = 169;
               break;
            case 130:
               baseKey = 119;
               break;
            case 131:
               baseKey = 33;
               break;
            case 132:
               baseKey = 232;
               break;
            case 133:
               baseKey = 100;
               break;
            case 134:
               baseKey = 67;
               break;
            case 135:
               baseKey = 53;
               break;
            case 136:
               baseKey = 145;
               break;
            case 137:
               baseKey = 160;
               break;
            case 138:
               baseKey = 114;
               break;
            case 139:
               baseKey = 84;
               break;
            case 140:
               baseKey = 55;
               break;
            case 141:
               baseKey = 29;
               break;
            case 142:
               baseKey = 23;
               break;
            case 143:
               baseKey = 252;
               break;
            case 144:
               baseKey = 44;
               break;
            case 145:
               baseKey = 229;
               break;
            case 146:
               baseKey = 57;
               break;
            case 147:
               baseKey = 139;
               break;
            case 148:
               baseKey = 7;
               break;
            case 149:
               baseKey = 79;
               break;
            case 150:
               baseKey = 98;
               break;
            case 151:
               baseKey = 158;
               break;
            case 152:
               baseKey = 180;
               break;
            case 153:
               baseKey = 221;
               break;
            case 154:
               baseKey = 77;
               break;
            case 155:
               baseKey = 26;
               break;
            case 156:
               baseKey = 11;
               break;
            case 157:
               baseKey = 161;
               break;
            case 158:
               baseKey = 162;
               break;
            case 159:
               baseKey = 224;
               break;
            case 160:
               baseKey = 205;
               break;
            case 161:
               baseKey = 122;
               break;
            case 162:
               baseKey = 85;
               break;
            case 163:
               baseKey = 222;
               break;
            case 164:
               baseKey = 36;
               break;
            case 165:
               baseKey = 148;
               break;
            case 166:
               baseKey = 68;
               break;
            case 167:
               baseKey = 196;
               break;
            case 168:
               baseKey = 190;
               break;
            case 169:
               baseKey = 59;
               break;
            case 170:
               baseKey = 73;
               break;
            case 171:
               baseKey = 178;
               break;
            case 172:
               baseKey = 202;
               break;
            case 173:
               baseKey = 90;
               break;
            case 174:
               baseKey = 117;
               break;
            case 175:
               baseKey = 177;
               break;
            case 176:
               baseKey = 78;
               break;
            case 177:
               baseKey = 152;
               break;
            case 178:
               baseKey = 88;
               break;
            case 179:
               baseKey = 38;
               break;
            case 180:
               baseKey = 242;
               break;
            case 181:
               baseKey = 251;
               break;
            case 182:
               baseKey = 154;
               break;
            case 183:
               baseKey = 246;
               break;
            case 184:
               baseKey = 61;
               break;
            case 185:
               baseKey = 194;
               break;
            case 186:
               baseKey = 118;
               break;
            case 187:
               baseKey = 168;
               break;
            case 188:
               baseKey = 48;
               break;
            case 189:
               baseKey = 223;
               break;
            case 190:
               baseKey = 207;
               break;
            case 191:
               baseKey = 230;
               break;
            case 192:
               baseKey = 216;
               break;
            case 193:
               baseKey = 31;
               break;
            case 194:
               baseKey = 65;
               break;
            case 195:
               baseKey = 101;
               break;
            case 196:
               baseKey = 92;
               break;
            case 197:
               baseKey = 253;
               break;
            case 198:
               baseKey = 182;
               break;
            case 199:
               baseKey = 110;
               break;
            case 200:
               baseKey = 51;
               break;
            case 201:
               baseKey = 76;
               break;
            case 202:
               baseKey = 189;
               break;
            case 203:
               baseKey = 208;
               break;
            case 204:
               baseKey = 239;
               break;
            case 205:
               baseKey = 211;
               break;
            case 206:
               baseKey = 129;
               break;
            case 207:
               baseKey = 93;
               break;
            case 208:
               baseKey = 176;
               break;
            case 209:
               baseKey = 218;
               break;
            case 210:
               baseKey = 107;
               break;
            case 211:
               baseKey = 250;
               break;
            case 212:
               baseKey = 9;
               break;
            case 213:
               baseKey = 32;
               break;
            case 214:
               baseKey = 225;
               break;
            case 215:
               baseKey = 220;
               break;
            case 216:
               baseKey = 12;
               break;
            case 217:
               baseKey = 243;
               break;
            case 218:
               baseKey = 18;
               break;
            case 219:
               baseKey = 64;
               break;
            case 220:
               baseKey = 217;
               break;
            case 221:
               baseKey = 200;
               break;
            case 222:
               baseKey = 14;
               break;
            case 223:
               baseKey = 103;
               break;
            case 224:
               baseKey = 198;
               break;
            case 225:
               baseKey = 157;
               break;
            case 226:
               baseKey = 236;
               break;
            case 227:
               baseKey = 16;
               break;
            case 228:
               baseKey = 102;
               break;
            case 229:
               baseKey = 109;
               break;
            case 230:
               baseKey = 163;
               break;
            case 231:
               baseKey = 63;
               break;
            case 232:
               baseKey = 201;
               break;
            case 233:
               baseKey = 219;
               break;
            case 234:
               baseKey = 165;
               break;
            case 235:
               baseKey = 136;
               break;
            case 236:
               baseKey = 226;
               break;
            case 237:
               baseKey = 94;
               break;
            case 238:
               baseKey = 50;
               break;
            case 239:
               baseKey = 3;
               break;
            case 240:
               baseKey = 105;
               break;
            case 241:
               baseKey = 37;
               break;
            case 242:
               baseKey = 247;
               break;
            case 243:
               baseKey = 28;
               break;
            case 244:
               baseKey = 6;
               break;
            case 245:
               baseKey = 120;
               break;
            case 246:
               baseKey = 156;
               break;
            case 247:
               baseKey = 97;
               break;
            case 248:
               baseKey = 86;
               break;
            case 249:
               baseKey = 40;
               break;
            case 250:
               baseKey = 249;
               break;
            case 251:
               baseKey = 159;
               break;
            case 252:
               baseKey = 137;
               break;
            case 253:
               baseKey = 187;
               break;
            case 254:
               baseKey = 174;
               break;
            default:
               baseKey = 66;
         }

         // The seed's low byte minus baseKey, wrapped into 0 to 255, starts the key for even
         // positions. Example: seed 23227 is 0x5ABB with low byte 187, so a baseKey of 66 gives
         // evenKey 121.
         int evenKey = (seed & 255) - baseKey;
         // Adding 256 once is enough, since both operands lie in 0 to 255 and the difference is at
         // least -255.
         if (evenKey < 0) {
            evenKey += 256;
         }

         // Masking with 0xFFFF before the unsigned shift takes the seed's second byte even when
         // the seed is negative. Example: -28182 becomes 37354, which is 0x91EA, high byte 145.
         int oddKey = ((seed & '\uffff') >>> 8) - baseKey;
         // Example: seed 4996 is 0x1384 with high byte 19; a baseKey of 66 gives -47, and adding
         // 256 yields oddKey 209.
         if (oddKey < 0) {
            oddKey += 256;
         }

         // Even and odd positions use separate keys, each advancing only on characters of its own
         // parity.
         for (int i = 0; i < chars.length; i++) {
            if (i % 2 == 0) {
               chars[i] = (char)(chars[i] ^ evenKey);
               // After each character is decoded, its key is rotated right by three bits within a
               // byte and XORed with that decoded character. Every key therefore depends on all
               // earlier characters of its parity, and the string must be decoded front to back.
               // Example: evenKey 121 rotates to 47 before that XOR.
               evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 255;
            } else {
               chars[i] = (char)(chars[i] ^ oddKey);
               oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 255;
            }
         }

         // intern returns the canonical instance, so equal texts from different slots end up as
         // one String.
         decodedStrings[slot] = new String(chars).intern();
      }

      // Returns the cached text, whether decoded on this call or an earlier one.
      return decodedStrings[slot];
   }
}
