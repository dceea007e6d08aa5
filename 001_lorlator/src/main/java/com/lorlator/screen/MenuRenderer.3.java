package com.lorlator.screen;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.access.AccessControl;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.core.Info;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.util.FormElements;
import com.lorlator.util.HtmlHeaderUtil;
import com.lorlator.view.PageContext;
import com.lorlator.view.widget.CourseLink;
import com.lorlator.view.widget.SelectField;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.ecs.html.Option;

/**
 * Renders the navigation menus and the option selects of the screens.
 */
public final class MenuRenderer
{

	/**
	 * Equals the literal option value 101 used in the selects. The selects do not read this
	 * constant, so changing one does not change the other. The same holds for the 100 values
	 * below.
	 */
	public static final int SECONDARY_OPTION = 101;
	public static final int DEFAULT_LIMIT = 100;
	public static final int DEFAULT_COUNT = 100;


	/**
	 * Renders the main menu; the first four items depend on the user's access rights.
	 */
	public static final void appendMainMenu(StringBuilder builder, UserSession session, ContextManager cm, PageContext pageContext)
	{
		final Info info = cm.getInfo();
		// This value is prefixed to every entry and label key of the menu, and it is read once per
		// call.
		final String attr = info.getAttribute(session.getProfile(), decodeString(-19032, 31547));
		final AccessControl access = session.getAccessControl();

		HtmlHeaderUtil.open(builder);
		// Each entry key and its third value reappear as the second and third arguments of one
		// menu item below. An entry and its item must be changed together.
		HtmlHeaderUtil.addEntry(builder, decodeString(-19316, -28182), attr + decodeString(-18615, 6962), attr + decodeString(-19220, 32511));
		HtmlHeaderUtil.addEntry(builder, decodeString(-19342, -28221), attr + decodeString(-19430, 26566), attr + decodeString(-19399, -26387));
		HtmlHeaderUtil.addEntry(builder, decodeString(-19456, 27429), attr + decodeString(-19062, -16985), attr + decodeString(-19088, -32063));
		HtmlHeaderUtil.addEntry(builder, decodeString(-19367, 2698), attr + decodeString(-18485, -1289), attr + decodeString(-19410, -19179));
		HtmlHeaderUtil.addEntry(builder, decodeString(-19001, -19771), attr + decodeString(-19408, 17945), attr + decodeString(-19444, -25820));
		HtmlHeaderUtil.addEntry(builder, decodeString(-19417, 1426), attr + decodeString(-18758, 11754), attr + decodeString(-18760, 12705));
		HtmlHeaderUtil.addEntry(builder, decodeString(-18490, -3308), attr + decodeString(-19021, 6372), attr + decodeString(-19442, 23960));
		HtmlHeaderUtil.close(builder);


		builder.append(decodeString(-18608, 2567));
		// The same string is appended before both course links, and lines 55 and 74 append the
		// same closing string after them.
		builder.append(decodeString(-19371, 8489));
		builder.append(new CourseLink(attr + decodeString(-19398, -30959), 0, decodeString(-19096, -2449)));
		builder.append(decodeString(-19439, -19404));

		// The same numeric argument is passed to every item of this menu. The other menus use
		// their own value.
		final int ts = 85;
		// The home transaction is read before the access check, so a profile is needed even when
		// the home item is hidden.
		String transNm = session.getProfile().getHomeTx();
		// An item is shown for any access level whose number is above the ordinal of NO_ACCESS.
		// This relies on the declaration order of AccessLevel, with NO_ACCESS below every granting
		// level.
		if (access.getAccessLevel(Permission.HOME_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
			FormElements.appendMenuItem(builder, decodeString(-18548, -20622), decodeString(-19316, -28182), attr + decodeString(-19220, 32511), pageContext.getTransactionUrl(transNm), decodeString(-18528, 23227), decodeString(-18584, -17445), true, ts, null);
		if (access.getAccessLevel(Permission.RECORDS_TRANSCRIPT.getId()) > AccessLevel.NO_ACCESS.ordinal())
			FormElements.appendMenuItem(builder, decodeString(-18510, -16293), decodeString(-19342, -28221), attr + decodeString(-19399, -26387), cm.getUrl(decodeString(-19028, 19515)), decodeString(-18528, 23227), decodeString(-18971, 22318), true, ts, null);
		if (access.getAccessLevel(Permission.REVIEW_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
			FormElements.appendMenuItem(builder, decodeString(-18972, 6434), decodeString(-19456, 27429), attr + decodeString(-19088, -32063), cm.getUrl(decodeString(-19451, 26174)), decodeString(-18528, 23227), decodeString(-19011, 6493), true, ts, null);
		if (access.getAccessLevel(Permission.MANAGE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
			FormElements.appendMenuItem(builder, decodeString(-18647, 31225), decodeString(-19367, 2698), attr + decodeString(-19410, -19179), cm.getUrl(decodeString(-18980, -631)), decodeString(-18528, 23227), decodeString(-18549, 25918), true, ts, null);
		// The items from here on have no access check and are always appended. They pass a
		// different fifth argument from the gated items.
		FormElements.appendMenuItem(builder, decodeString(-18955, -8070), decodeString(-19001, -19771), attr + decodeString(-19444, -25820), info.buildUrl(session, cm), decodeString(-19243, -8802), decodeString(-19360, -25024), true, ts, null);
		// The URL is a fixed prefix followed by the logical domain name, so the page context must
		// have a logical domain.
		FormElements.appendMenuItem(builder, decodeString(-18620, -7913), decodeString(-19417, 1426), attr + decodeString(-18760, 12705), decodeString(-19010, 3567) + pageContext.getLogicalDomain().getName(), decodeString(-19234, -6681), decodeString(-19358, 5280), true, ts, null);
		// This is the only item with a literal "#" as its URL and a non-null last argument.
		FormElements.appendMenuItem(builder, decodeString(-19022, 23830), decodeString(-18490, -3308), attr + decodeString(-19442, 23960), "#", decodeString(-18979, 17493), decodeString(-18676, 20815), true, ts, decodeString(-18590, 6179));
		builder.append(decodeString(-19371, 8489));
		builder.append(new CourseLink(attr + decodeString(-19407, 2907), 0, decodeString(-19201, 16538)));

		// The form is appended between the second course link and the closing string, so it lands
		// inside the same section.
		appendCsrfForm(builder, decodeString(-18954, 24459), pageContext);
		builder.append(decodeString(-19439, -19404));
		builder.append(decodeString(-19141, -7458));
	}


	/**
	 * Renders the manager menu; each item is shown only with access to its menu.
	 */
	public static final void appendManagerMenu(StringBuilder builder, UserSession session, PageContext pageContext)
	{
		// The context manager comes from the page context here. The main menu takes it as a
		// parameter instead.
		final ContextManager cm = pageContext.getContextManager();
		final Info info = cm.getInfo();
		final AccessControl access = session.getAccessControl();

		HtmlHeaderUtil.open(builder);
		// Every entry shares one looked-up prefix and differs only in its key and second lookup.
		// Each item below repeats the matching key and lookup, although the entry order differs
		// from the item order.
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

		final int ts = 70;
		if (access.getAccessLevel(Permission.HOME_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
		{
			// The home transaction is read only when the home item is shown.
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

		builder.append(decodeString(-19069, -13513));
	}


	/**
	 * Builds the type select. Options are appended in a fixed order, and an option is marked
	 * selected when its value equals index, so an index matching no value selects none. For
	 * example, type 2 gives 100, 101, 13; type 3 with a non-zero mode gives 100, 101; type 7 gives
	 * only 100.
	 */
	public static final SelectField buildTypeSelect(int type, int index, String attr, Locale locale)
	{
		// The mode is read once, so every fall-through decision in one call sees the same value.
		final int mode = Layout.getMode();

		final List options = new ArrayList<>();
		options.add(new Option().setValue(100).setSelected(index == 100).addElement(decodeString(-18614, -18868)));

		// with a zero mode the options of the later cases are appended as well
		end:
		{
			toCaseTwo:
			{
				toCaseThree:
				{
					// The case picks the group to start from: case 1 starts at the eight-option
					// group, case 3 at the single 101 option, case 2 at the last group, and any
					// other type ends the block with only option 100 added. Each later mode check
					// stops the list there unless the mode is zero.
					switch (type)
					{
						case 0:
							options.add(new Option().setValue(101).setSelected(index == 101).addElement(decodeString(-18558, 5064)));
							options.add(new Option().setValue(12).setSelected(index == 12).addElement(decodeString(-18645, -28956)));
							options.add(new Option().setValue(13).setSelected(index == 13).addElement(decodeString(-19015, 3279)));
							// With a non-zero mode, type 0 ends here with 100, 101, 12, 13. A zero
							// mode leaves the switch and runs every later group in turn.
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
				options.add(new Option().setValue(101).setSelected(index == 101).addElement(decodeString(-18558, 5064)));
				if (mode != 0)
					break end;
			}
			options.add(new Option().setValue(101).setSelected(index == 101).addElement(decodeString(-18558, 5064)));
			options.add(new Option().setValue(13).setSelected(index == 13).addElement(decodeString(-19015, 3279)));
		}

		return new SelectField(decodeString(-19144, 3568), attr, decodeString(-19144, 3568), options, locale);
	}


	/**
	 * Builds the filter select with the same fall-through layout. For example, type 2 gives 0,
	 * 100, 5, 4, 3; type 3 with a non-zero mode gives 100, 101; an unknown type gives 0, 100.
	 */
	public static final SelectField buildFilterSelect(int type, int index, String attr, Locale locale)
	{
		final int mode = Layout.getMode();

		final List options = new ArrayList<>();
		// Type 3 is the only type without the 0 option, so its list starts at 100.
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
					// Same entry scheme as the type select: case 1 starts at the five-option
					// group, case 3 at the 101 option, case 2 at the final three options, and any
					// other type adds nothing more.
					switch (type)
					{
						case 0:
							options.add(new Option().setValue(5).setSelected(index == 5).addElement(decodeString(-19409, -11821)));
							options.add(new Option().setValue(9).setSelected(index == 9).addElement(decodeString(-19110, -3440)));
							options.add(new Option().setValue(4).setSelected(index == 4).addElement(decodeString(-18616, 2952)));
							options.add(new Option().setValue(3).setSelected(index == 3).addElement(decodeString(-18957, -31701)));
							options.add(new Option().setValue(8).setSelected(index == 8).addElement(decodeString(-19103, 18467)));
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
				options.add(new Option().setValue(101).setSelected(index == 101).addElement(decodeString(-18598, -2418)));
				if (mode != 0)
					break end;
			}
			options.add(new Option().setValue(5).setSelected(index == 5).addElement(decodeString(-19170, 3168)));
			options.add(new Option().setValue(4).setSelected(index == 4).addElement(decodeString(-18616, 2952)));
			options.add(new Option().setValue(3).setSelected(index == 3).addElement(decodeString(-18957, -31701)));
		}

		return new SelectField(decodeString(-18773, -10152), attr, decodeString(-18773, -10152), options, locale);
	}

	/**
	 * Renders the catalog menu. Each item appears only with access to its menu, and each reuses an
	 * entry key and label from the header block.
	 */
	public static final void appendCatalogMenu(StringBuilder builder, UserSession session, PageContext pageContext)
	{
		final ContextManager cm = pageContext.getContextManager();
		final Info info = cm.getInfo();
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
			String transNm = session.getProfile().getHomeTx();
			// Unlike the other menus, every item here passes null and false in place of a string
			// and true.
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
		builder.append(decodeString(-19157, -31393));
	}

	/**
	 * Renders the header section: a row of links, each gated by its access level, followed by a
	 * course link and the user's name and assignment.
	 */
	public static final void appendHeaderSection(StringBuilder builder, UserSession session, ContextManager cm, PageContext pageContext)
	{
		final AccessControl access = session.getAccessControl();
		// The same string is passed as the last argument of every link.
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
		// This eighth entry exists only in this section and pairs with the appraisal link.
		HtmlHeaderUtil.addEntry(builder, decodeString(-19145, 8585), attr + decodeString(-19165, 1916), attr + decodeString(-19299, 19185));
		HtmlHeaderUtil.close(builder);
		builder.append(decodeString(-19203, -11818));
		builder.append(decodeString(-18461, 28127));
		builder.append(decodeString(-19194, 15795));
		builder.append(decodeString(-18474, -20025));
		// The same string is appended again after the last link, so the links sit between two
		// identical pieces.
		builder.append(decodeString(-18501, 29440));


		if (access.getAccessLevel(Permission.HOME_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
		{
			String transNm = session.getProfile().getHomeTx();
			FormElements.appendLinkItem(builder, decodeString(-18577, 31653), decodeString(-19316, -28182), attr + decodeString(-19405, -300), pageContext.getTransactionUrl(transNm), role);
			// A separator follows each shown link. The manage link appends a different string
			// instead.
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
			builder.append(decodeString(-19288, 32267));
		}
		builder.append(decodeString(-18501, 29440));

		// This course link is appended whether or not any menu link was shown.
		builder.append(new CourseLink(attr + decodeString(-18596, 30343), 0, decodeString(-19344, -23581)));
		builder.append(decodeString(-19288, 32267));
		builder.append(decodeString(-19027, 7684));
		// The formatted name is appended right after this fixed text.
		builder.append(decodeString(-18457, 25183)).append(pageContext.formattedName());
		builder.append(decodeString(-18768, -7011));
		// The name shown is the directory's name for the key of the page's assignment.
		builder.append(cm.getDirectory().nameOf(pageContext.assignmentOrNull().getKey()));
		builder.append(decodeString(-18626, 6636));
		builder.append(decodeString(-19449, -15588));
	}
}
