package com.lorlator.screen;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.access.AccessControl;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Info;
import com.lorlator.core.UserSession;
import com.lorlator.tx.screen.menuitem.InstructorMenuItem;
import com.lorlator.util.FormElements;
import com.lorlator.util.HtmlHeaderUtil;
import com.lorlator.util.RequestParams;
import com.lorlator.view.PageContext;
import com.lorlator.view.widget.ImageLink;

import javax.servlet.http.HttpServletRequest;

/**
 * Renders the navigation menus of a screen as HTML.
 */
public final class MenuRenderer {
	/**
	 * 101 is not a case in appendMenuSection, so passing it there renders nothing.
	 */
	public static final int MENU_CUSTOM = 101;
	/**
	 * MENU_NONE and MENU_DEFAULT share the value 100. appendMenuSection has no case for it and
	 * returns without writing anything.
	 */
	public static final int MENU_NONE = 100;
	/**
	 * In appendMenuSection, 1 enters the step chain at its first step, so with state 0 every step
	 * from the home menu through the trailer is written.
	 */
	public static final int MENU_HOME = 1;
	public static final int MENU_DEFAULT = 100;

	/**
	 * Only static members, so no instances are made.
	 */
	private MenuRenderer() {}

	/**
	 * Writes the menu parts selected by menuType into builder. Each case enters one fixed chain of
	 * steps: home, manager, side menu, header, tab, catalog, text, section, menu, sub menu,
	 * trailer. When state is 0, every later step runs too. When it is non-zero, only the entry
	 * step runs. Unknown types write nothing.
	 */
	public static final void appendMenuSection(int menuType, UserSession session, StringBuilder builder,
			HttpServletRequest request, ContextManager contextManager, PageContext pageContext) {
		// Read once, so every step below sees the same value even if the layout state changes
		// while rendering.
		int state = Layout.getState();
		// These nested blocks set the chain order: breaking to a label resumes just after that
		// block. Reordering or renesting them changes which steps each menu type gets.
		subMenu: {
			requestMenu: {
				sectionMenu: {
					textMenu: {
						catalogMenu: {
							tabMenu: {
								headerSection: {
									sideMenu: {
										managerMenu: {
											// Example: 4 breaks to requestMenu. With state 0 it
											// writes appendMenu, then appendSubMenu, then
											// appendMenuTrailer. With any other state it writes
											// appendMenu only.
											switch (menuType) {
											case 1:
												break;
											case 2:
												// The selected section comes from request parameter
												// "I", and the expand state from a second parameter.
												// Both default to 0 when absent.
												appendMenuLinks(builder, session, RequestParams.getInt("I", request, 0),
														RequestParams.getInt(decodeString(-19346, 11980), request, 0),
														pageContext);
												// With state 0 the collapsible links are followed by
												// the whole chain from the home menu onward.
												// Otherwise only the links are written.
												if (state == 0) {
													break;
												}
												return;
											case 3:
											case 14:
											case 23:
												break sectionMenu;
											case 4:
												break requestMenu;
											case 5:
												break subMenu;
											case 6:
												// Trailer only, without entering the chain.
												appendMenuTrailer(builder, session, menuType, contextManager, pageContext);
												return;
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
												// Any type not listed, including the MENU_ constants
												// 100 and 101, writes nothing.
												return;
											}
											appendHomeMenu(builder, session, pageContext);
											if (state != 0) {
												return;
											}
										}
										appendManagerMenu(builder, session, contextManager, pageContext);
										if (state != 0) {
											return;
										}
									}
									renderSideMenu(builder, session, pageContext);
									if (state != 0) {
										return;
									}
								}
								appendHeaderSection(builder, session, contextManager, pageContext);
								if (state != 0) {
									return;
								}
							}
							appendTabMenu(builder, session, contextManager, pageContext);
							if (state != 0) {
								return;
							}
						}
						appendCatalogMenu(builder, session, pageContext);
						if (state != 0) {
							return;
						}
					}
					appendTextMenu(builder, session, pageContext);
					if (state != 0) {
						return;
					}
				}
				appendSectionMenu(builder, session, menuType, contextManager, pageContext);
				if (state != 0) {
					return;
				}
			}
			appendMenu(builder, session, menuType, request, contextManager, pageContext);
			if (state != 0) {
				return;
			}
		}
		appendSubMenu(builder, session, menuType, contextManager, pageContext);
		if (state != 0) {
			return;
		}
		appendMenuTrailer(builder, session, menuType, contextManager, pageContext);
	}

	/**
	 * Writes the top-level rollover links, one per menu the user can access, after preloading
	 * their images.
	 */
	public static final void appendHomeMenu(StringBuilder builder, UserSession session, PageContext pageContext) {
		ContextManager contextManager = pageContext.getContextManager();
		AccessControl accessControl = session.getAccessControl();
		String homeTx = session.getPortal().getHomeTx();
		decodeString(-18528, 23227);
		Info info = contextManager.getInfo();
		String imagePath = info.getImagePath(session.getPortal(), decodeString(-19032, 31547));
		// Each preload entry's name and second image path are reused by the matching rollover link
		// below. Renaming or repointing one side without the other breaks that link's rollover
		// image.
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
		// Access levels are compared against enum ordinals, so this test depends on AccessLevel's
		// declaration order. Any level above NO_ACCESS shows the link.
		if (accessControl.getAccessLevel(Permission.HOME_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
			FormElements.appendRolloverLink(builder, decodeString(-18577, 31653), decodeString(-19316, -28182),
					imagePath + decodeString(-19405, -300), pageContext.getTransactionUrl(homeTx),
					decodeString(-18528, 23227));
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
			// The manage link ends with a different string than the other links. It is written
			// last whenever it is shown. If the user lacks this permission, the previous link
			// keeps the usual ending.
			builder.append(decodeString(-19288, 32267));
		}

		builder.append(decodeString(-19141, -7458));
	}

	/**
	 * Writes the collapsible section menu. selectedMenu picks the section to expand: 2 catalog, 3
	 * communicate, 4 current learning, 5 preferences, 6 review, 7 manage. Because the numbers
	 * differ, at most one section is expanded. Example: selectedMenu 4 with expandState 0 and
	 * menuState 0 expands current learning only. With selectedMenu 0 (the default), every section
	 * stays collapsed.
	 */
	public static final void appendMenuLinks(StringBuilder builder, UserSession session, int selectedMenu,
			int expandState, PageContext pageContext) {
		// Reassigned before each section that is shown. A section the user cannot access writes no
		// header, and the value left over from earlier is not read.
		boolean collapsed = false;
		ContextManager contextManager = pageContext.getContextManager();
		int menuState = Layout.getMenuState();
		String homeTx = session.getPortal().getHomeTx();
		Info info = contextManager.getInfo();
		decodeString(-18528, 23227);
		AccessControl accessControl = session.getAccessControl();
		String styleFolder = session.getPortal().getStyleFolder(decodeString(-18681, -17846));
		// Section headers use the portal's default style folder. Items use the folder looked up
		// with a key, through styleImage.
		String defaultStyleFolder = session.getPortal().getStyleFolder(null);
		ImageLink bulletImage = new ImageLink(info.getImageUrl(decodeString(-19369, -20010)), 0,
				decodeString(-19300, -15035));
		ImageLink styleImage = new ImageLink(styleFolder, 0, decodeString(-18639, 8315));
		builder.append(decodeString(-19364, 16101));
		if (accessControl.getAccessLevel(Permission.HOME_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
			// The home entry has no section header and no collapse state. It is shown on the
			// permission alone.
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

			FormElements.appendMenuHeader(builder, collapsed, decodeString(-19034, -4780),
					contextManager.getUrl(decodeString(-18455, -27511)), defaultStyleFolder);
			if (!collapsed) {
				// The first item of each expanded section links to the same target as that menu's
				// rollover link in appendHomeMenu.
				FormElements.appendMenuItem(builder, decodeString(-19352, -26673),
						contextManager.getUrl(decodeString(-19052, 19352)),
						decodeString(-18528, 23227), bulletImage, styleImage, null);
				if (accessControl.getAccessLevel(Permission.CATALOG_SEARCH.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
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
			// Same expand rule as the catalog section, with section number 4.
			if (selectedMenu == 4 && expandState == 0 && menuState == 0) {
				collapsed = false;
			} else {
				collapsed = true;
			}

			FormElements.appendMenuHeader(builder, collapsed, decodeString(-18949, -12576),
					contextManager.getUrl(decodeString(-18556, -10759)), defaultStyleFolder);
			if (!collapsed) {
				// These first two items have no check of their own. Section access is enough.
				FormElements.appendMenuItem(builder, decodeString(-19352, -26673),
						contextManager.getUrl(decodeString(-19406, 9122)),
						decodeString(-18528, 23227), bulletImage, styleImage, null);
				FormElements.appendMenuItem(builder, decodeString(-18947, 501),
						contextManager.getUrl(decodeString(-18610, 5229)),
						decodeString(-18528, 23227), bulletImage, styleImage, null);
				if (accessControl.getAccessLevel(Permission.RECORDS_TRANSCRIPT.getId()) > AccessLevel.NO_ACCESS
						.ordinal()) {
					FormElements.appendMenuItem(builder, decodeString(-19120, -16809),
							contextManager.getUrl(decodeString(-19190, -16840)),
							decodeString(-18528, 23227), bulletImage, styleImage, null);
				}

				// The only item gated by hasPermission rather than an access-level comparison.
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
			// Same expand rule, section number 3.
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
			// Same expand rule, section number 5.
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

				// Also shown when the session's password is not current, so such a user can reach
				// the change link even without PASSWORD_CHANGE access.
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
			// Same expand rule, section number 6.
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

				// Needs both instructor access and InstructorMenuItem.isVisible for the current
				// settings.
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
			// Same expand rule, section number 7.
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

		// Written even when no section is visible. It follows the opening string written before
		// the home entry.
		builder.append(decodeString(-19325, 29619));
	}

}
