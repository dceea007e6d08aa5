package com.lorlator.screen;

import com.lorlator.appl.access.AccessControl;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.exam.AppInfo;
import com.lorlator.appl.Permission;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.tx.screen.menuitem.InstructorMenuItem;
import com.lorlator.util.HtmlHeaderUtil;
import com.lorlator.view.PageContext;

/**
 * Stateless helper that writes the home menu into a caller-supplied StringBuilder. Nothing is
 * returned, and callers rely on the fragments being appended in the order shown.
 */
public final class MenuRenderer {

	public static final int DEFAULT_LIMIT = 100;

	public static final int DEFAULT_COUNT = 100;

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

		// Fetched before the switch and used only after endBlock, where it is wrapped together
		// with a fixed suffix.
		String text = env.getSettings().getText(usess.getProfile(), "");
		final AccessControl acl = usess.getAccessControl();
		final String path = env.getBasePath();

		// Only menu type 6 writes anything. Every other value falls to default and leaves output
		// unchanged.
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
				// The header text from settings is placed between two fixed fragments in a single
				// append. Any change to either fragment must keep that pairing.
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
				// The first link points at the transaction URL built from the profile's home
				// transaction, not at the base path.
				final String transaction = usess.getProfile().getHomeTx();
				output.append(decodeString(-18581, 20326));
				output.append(pc.getTransactionUrl(transaction));
				output.append(decodeString(-18440, -23484));
				output.append(decodeString(-19385, 15141));
				// Links are built as a fixed fragment, then the base path from env, then another
				// fixed fragment. Every menu target therefore follows the one base path, which is
				// read once before the switch.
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

				// An entry is shown when the level is above NO_ACCESS's ordinal. This compares the
				// numeric level from AccessControl against the enum's position, so reordering
				// AccessLevel changes who sees every gated entry in this method.
				if (acl.getAccessLevel(
					Permission.REVIEW_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
					output.append(decodeString(
						-18522, -3012)).append(path).append(
						decodeString(
							-19199, 12606));
				}

				// Uses the same check as the manage section further down. If only one of the two
				// conditions is edited, a top-level entry can appear without its section, or the
				// reverse.
				if (acl.getAccessLevel(Permission.MANAGE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
					output.append(decodeString(
						-18609, -19526)).append(path).append(
						decodeString(
							-19392, -24741));
				}

				// The user text from settings is concatenated between two fixed fragments before
				// the group's closing fragment is appended.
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
				// The same call arguments (-19413, 22736) end every group in this method, and
				// (-19106, 7175) follows every group heading. Adding a group means repeating that
				// pair in this order.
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

				// Re-tests REVIEW_MENU so the review section exists only when its top-level entry
				// was written. The opening fragment and the closing fragment both sit inside this
				// branch, which keeps the markup balanced whichever inner items are skipped.
				if (acl.getAccessLevel(Permission.REVIEW_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
					output.append(decodeString(
						-19318, 8608));
					output.append(decodeString(
						-19106, 7175));

					// Each review item carries its own permission, so a user may see the section
					// heading with any subset of these entries, or with none of them.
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

					// Needs both the INSTRUCTOR permission and InstructorMenuItem.isAvailable. The
					// && short-circuits, so availability is queried only for users who already
					// hold the permission.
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

				// Only the first group in this section checks per-item permissions. Every later
				// group down to the section's end is shown to anyone with MANAGE_MENU access.
				if (acl.getAccessLevel(Permission.MANAGE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
					output.append(decodeString(
						-19007, -31891));
					output.append(decodeString(
						-19106, 7175));

					// Per-item checks as in the review section. A user with MANAGE_MENU but none
					// of these permissions still gets the group's opening and closing fragments
					// with nothing between them.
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
					// The link is base path + "?" + AppInfo.getParameter() + a fixed tail. The "?"
					// is added here, so the fixed tail follows the parameter directly in the query
					// string.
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
					// Reuses the prefix call arguments (-19422, 9299) from the earlier link, with
					// a different suffix, so the two links share their opening fragment.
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

				// Closes the block opened by beginBlock. It must come after every menu fragment,
				// because the wrapped text and the form below are written outside it.
				HtmlHeaderUtil.endBlock(output);
				output.append(HtmlHeaderUtil.wrap(text + decodeString(-18770, -10942)));
				output.append(
					"\n");
				// The CSRF form goes last, after the block and the newline, so it sits outside the
				// menu markup.
				appendCsrfForm(output, decodeString(-18954, 24459), pc);
				break;
			}
			default :
				break;
		}
	}

	/**
	 * Appends a hidden form for the given action built by the page context, which includes a CSRF
	 * token. The second argument is always the same fixed fragment, and the result is appended via
	 * toString.
	 */
	public static void appendCsrfForm(StringBuilder output, String action,
		PageContext pageContext) {
		output.append(pageContext.createHiddenFormWithCsrfToken(action,
			decodeString(
				-19013, 6018)).toString());
	}
}
