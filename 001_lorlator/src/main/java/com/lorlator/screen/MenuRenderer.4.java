package com.lorlator.screen;

import com.lorlator.appl.Permissions;
import com.lorlator.appl.access.AccessControl;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.util.FormElements;
import com.lorlator.util.HtmlHeaderUtil;
import com.lorlator.view.PageContext;
import com.lorlator.view.components.CourseLink;

/**
 * Utility class that renders menu pages such as the main menu and the side
 * menu. Each menu item is only emitted when the user's access level for the
 * matching permission is above {@code NO_ACCESS}.
 */
public final class MenuRenderer {
    /**
     * DEFAULT_PAGE_SIZE equals MAX_PAGE_SIZE, so a request that uses the default is already at the
     * cap. Raising the default above the cap would put the default out of range.
     */
    public static final int DEFAULT_PAGE_SIZE = 100;
    /**
     * Page numbering starts at 1, not 0.
     */
    public static final int FIRST_PAGE = 1;
    public static final int MAX_PAGE_SIZE = 100;

    /**
     * Renders the main menu as a nested HTML list with multiple sub-menus.
     */
    public static final void renderMainMenu(StringBuilder sb,
                                            UserSession userSession,
                                            PageContext pageContext) {
        ContextManager contextManager = pageContext.getContextManager();
        AccessControl ac = userSession.getAccessControl();
        // Default method argument for the links. Items that need a different one pass it inline.
        String method = decodeString(-18528, 23227);
        // Every header path and item icon path is built on this prefix, and it is resolved for the
        // current user on each call. It must be set before any header entry is written.
        String contextTxPath = contextManager.getUrlBuilder().resolvePath(userSession.getUser(), decodeString(-19032, 31547));

        // The header block must be written in full, from begin to end, before any list markup. The
        // list below reuses its keys.
        HtmlHeaderUtil.begin(sb);
        // Each header entry pairs a key with two paths under contextTxPath. Each menu item below
        // passes the same key and the same third path to appendLink, so an entry and its item must
        // be changed together or they stop matching.
        HtmlHeaderUtil.addEntry(sb, decodeString(-19316, -28182), contextTxPath + decodeString(-19320, 4996), contextTxPath + decodeString(-19405, -300));
        HtmlHeaderUtil.addEntry(sb, decodeString(-19342, -28221), contextTxPath + decodeString(-18994, 20237), contextTxPath + decodeString(-19164, 32335));
        HtmlHeaderUtil.addEntry(sb, decodeString(-19456, 27429), contextTxPath + decodeString(-18487, 31815), contextTxPath + decodeString(-19149, -1671));
        HtmlHeaderUtil.addEntry(sb, decodeString(-19367, 2698), contextTxPath + decodeString(-19068, 25018), contextTxPath + decodeString(-19230, -19037));
        HtmlHeaderUtil.addEntry(sb, decodeString(-19001, -19771), contextTxPath + decodeString(-18579, -29975), contextTxPath + decodeString(-19252, -30349));
        HtmlHeaderUtil.addEntry(sb, decodeString(-19417, 1426), contextTxPath + decodeString(-19125, 10232), contextTxPath + decodeString(-18636, -17645));
        HtmlHeaderUtil.addEntry(sb, decodeString(-18490, -3308), contextTxPath + decodeString(-18757, 9995), contextTxPath + decodeString(-18991, -9448));
        HtmlHeaderUtil.addEntry(sb, decodeString(-19145, 8585), contextTxPath + decodeString(-19165, 1916), contextTxPath + decodeString(-19299, 19185));
        HtmlHeaderUtil.end(sb);

        // The same fragment is appended before and after this one. The pair must stay in this
        // order because the list markup that follows depends on it.
        sb.append(decodeString(-18474, -20025));
        sb.append(decodeString(-19194, 15795));
        sb.append(decodeString(-18474, -20025));
        // Every list block starts with this fragment. Inside a block, items are split by the
        // separator fragment and the block ends with the closing fragment used right after the
        // course link.
        sb.append(decodeString(-18501, 29440));
        // The course link takes a path built on contextTxPath, a 0, and a label string. The
        // closing block at the end of the method uses the same pattern.
        sb.append(new CourseLink(contextTxPath + decodeString(-19175, -14862), 0, decodeString(-19227, -2550)));
        sb.append(decodeString(-19288, 32267));
        sb.append(decodeString(-18501, 29440));

        // Comparing against NO_ACCESS.ordinal() ties the numeric levels from getAccessLevel to the
        // declaration order of AccessLevel. Reordering that enum changes who sees every item. Any
        // level above NO_ACCESS shows the item, with no further distinction between higher levels.
        if (ac.getAccessLevel(Permissions.Permission.HOME_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
            // The home target is read from the user on every render and goes through
            // getTransactionUrl, not getTransactionAccessUrl like the other items. A change to the
            // user's home transaction shows up on the next render.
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
            // This last item appends the closing fragment instead of the item separator. An item
            // added after it must take over that closing fragment, and this one must switch to the
            // separator.
            sb.append(decodeString(-19288, 32267));
        }

        // The trailing block mirrors the leading one: open, a single course link, close, then the
        // final fragment that ends the whole menu.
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
        AccessControl ac = userSession.getAccessControl();
        String method = decodeString(-18528, 23227);
        // contextManager comes in as a parameter here rather than from pageContext as in
        // renderMainMenu. Callers must pass the one that belongs to pageContext, or these URLs and
        // the page's own URLs can come from different contexts.
        String contextTxPath = contextManager.getUrlBuilder().resolvePath(userSession.getUser(), decodeString(-19032, 31547));

        HtmlHeaderUtil.begin(sb);
        // The side menu has more header entries than the main menu, and some keys map to different
        // paths here. Keep this list aligned with the items below, not with renderMainMenu.
        HtmlHeaderUtil.addEntry(sb, decodeString(-19316, -28182), contextTxPath + decodeString(-19320, 4996), contextTxPath + decodeString(-19405, -300));
        HtmlHeaderUtil.addEntry(sb, decodeString(-19342, -28221), contextTxPath + decodeString(-18994, 20237), contextTxPath + decodeString(-19164, 32335));
        HtmlHeaderUtil.addEntry(sb, decodeString(-19456, 27429), contextTxPath + decodeString(-19221, 13867), contextTxPath + decodeString(-19240, -752));
        HtmlHeaderUtil.addEntry(sb, decodeString(-19367, 2698), contextTxPath + decodeString(-19143, -8863), contextTxPath + decodeString(-19285, -1590));
        HtmlHeaderUtil.addEntry(sb, decodeString(-19001, -19771), contextTxPath + decodeString(-19270, 8508), contextTxPath + decodeString(-19321, 22233));
        int layoutMode = Layout.getMode();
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
        if (ac.getAccessLevel(Permissions.Permission.HOME_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
            String home = userSession.getUser().getHomeTx();
            FormElements.appendLink(sb, decodeString(-18577, 31653), decodeString(-19316, -28182), contextTxPath + decodeString(-19405, -300),
                    pageContext.getTransactionUrl(home), method);
            sb.append(decodeString(-19286, 17486));
        }
        if (ac.getAccessLevel(Permissions.Permission.CATALOG_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
            // Unlike the main menu, this item passes its own transaction name and its own method
            // argument instead of the shared method.
            FormElements.appendLink(sb, decodeString(-19291, -29202), decodeString(-19342, -28221), contextTxPath + decodeString(-19164, 32335),
                    contextManager.getTransactionAccessUrl(decodeString(-18472, 3907)), decodeString(-18450, -12018));
            sb.append(decodeString(-19286, 17486));
        }
        if (ac.getAccessLevel(Permissions.Permission.CURRENT_LEARNING_MODULES.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
            FormElements.appendLink(sb, decodeString(-19167, 653), decodeString(-19456, 27429), contextTxPath + decodeString(-19240, -752),
                    contextManager.getTransactionAccessUrl(decodeString(-19406, 9122)), method);
            sb.append(decodeString(-19286, 17486));
        }
        if (ac.getAccessLevel(Permissions.Permission.COMMUNICATE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
            // This item also passes its own method argument rather than the shared one.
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
        if (ac.getAccessLevel(Permissions.Permission.MANAGE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
            FormElements.appendLink(sb, decodeString(-19412, -25860), decodeString(-18433, -5290), contextTxPath + decodeString(-18991, -9448),
                    contextManager.getTransactionAccessUrl(decodeString(-18980, -631)), method);
            sb.append(decodeString(-19286, 17486));
        }
        // This item has no permission check, so every user gets it. Its URL comes from the session
        // and context manager rather than from a transaction name.
        FormElements.appendLink(sb, decodeString(-18989, 7426), decodeString(-19433, -9317), contextTxPath + decodeString(-19336, -12187),
                contextManager.getUrlBuilder().buildUrl(userSession, contextManager), decodeString(-19243, -8802));
        sb.append(decodeString(-19286, 17486));
        // The link target is only "#", so the handler arguments carry the action. The form
        // appended right after it sits inside the same list block, before that block is closed.
        FormElements.appendLinkWithHandler(sb, decodeString(-18531, 23251), decodeString(-19204, 5908), contextTxPath + decodeString(-19436, 16857), "#",
                decodeString(-18979, 17493), decodeString(-18590, 6179));
        appendCsrfForm(sb, decodeString(-18954, 24459), pageContext);
        sb.append(decodeString(-19288, 32267));

        sb.append(decodeString(-18501, 29440));
        sb.append(new CourseLink(contextTxPath + decodeString(-19303, -16142), 0, decodeString(-19344, -23581)));
        sb.append(decodeString(-19288, 32267));
        sb.append(decodeString(-19449, -15588));
        if (mode != 0) {
            PageContext.check(new String[4]);
        }
    }

}
