package com.lorlator.screen;

import com.lorlator.appl.Permissions;
import com.lorlator.appl.access.AccessControl;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.exam.AppInfo;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.tx.screen.menuitem.InstructorMenuItem;
import com.lorlator.util.HtmlHeaderUtil;
import com.lorlator.view.PageContext;

/**
 * Holds only static rendering methods. All output goes into the StringBuilder the caller passes
 * in.
 */
public final class MenuRenderer
{

    /**
     * Only mode 5 is handled by appendMenu, so passing MODE_EXTENDED, MODE_DEFAULT or
     * MODE_STANDARD appends nothing. MODE_DEFAULT and MODE_STANDARD share the value 100, so a
     * switch cannot tell them apart.
     */
    public static final int MODE_EXTENDED = 101;
    public static final int MODE_DEFAULT = 100;
    public static final int MODE_STANDARD = 100;

    // Appends the menu markup for the given menu type; entries depend on the session's access rights.
    public static final void appendMenu(StringBuilder sb, UserSession session, int mode, ContextManager context, PageContext pc)
    {
        // The heading falls back to the empty string. It is read before the mode is checked but
        // used only at the end of case 5.
        String title = context.getMenuSettings().getHeading(session.getUser(), "");
        AccessControl ac = session.getAccessControl();
        // Read once and inserted into almost every entry, so all entries share one style class.
        String styleClass = context.getStyleClass();
        // Any mode other than 5 leaves sb unchanged. The session, context and menu settings are
        // still dereferenced above, so null arguments fail even for an unhandled mode.
        switch (mode)
        {
        case 5:
            {
                // Opens the header that HtmlHeaderUtil.close ends further down. All menu markup
                // must be appended between the two calls, before that close.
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
                String homeTx = session.getUser().getHomeTx();
                // The first link points to the user's own home transaction, resolved through the
                // page context.
                sb.append(decodeString(-18581, 20326)).append(pc.getTransactionUrl(homeTx)).append(decodeString(-18440, -23484));
                sb.append(decodeString(-19385, 15141)).append(styleClass).append(decodeString(-19053, 32719));
                sb.append(decodeString(-19093, -5874)).append(styleClass).append(decodeString(-18625, 26174)).append(decodeString(-19031, 9315));
                sb.append(decodeString(-19176, 21095)).append(styleClass).append(decodeString(-19257, -5622)).append(decodeString(-19031, 9315));
                sb.append(decodeString(-18649, 3717)).append(styleClass).append(decodeString(-19078, 7719)).append(decodeString(-19031, 9315));
                sb.append(decodeString(-18575, 21808)).append(styleClass).append(decodeString(-19339, 4357));
                // A permission counts as granted when its level is strictly above the NO_ACCESS
                // ordinal, so any level higher than none shows the entry. The comparison assumes
                // getAccessLevel returns values on the same scale as the AccessLevel ordinals.
                if(ac.getAccessLevel(Permissions.Permission.REVIEW_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
                {
                    sb.append(decodeString(-18522, -3012)).append(styleClass).append(decodeString(-19199, 12606));
                }
                if(ac.getAccessLevel(Permissions.Permission.MANAGE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
                {
                    sb.append(decodeString(-18609, -19526)).append(styleClass).append(decodeString(-19392, -24741));
                }
                // The role link is built from the menu settings using both the session and the
                // context.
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
                // Repeats the REVIEW_MENU test from the top bar, so this section appears exactly
                // when its top-level entry does; change both checks together. The per-item
                // permissions below are read only inside this test, so a user without REVIEW_MENU
                // sees none of them, whatever else they hold.
                if(ac.getAccessLevel(Permissions.Permission.REVIEW_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
                {
                    sb.append(decodeString(-19318, 8608));
                    // Each group follows one pattern: a heading fragment, the fragment shared by
                    // every group, its entries, then the fragment that ends every group. Keep that
                    // order when adding or removing a group so the fragments stay paired.
                    sb.append(decodeString(-19106, 7175));
                    if(ac.getAccessLevel(Permissions.Permission.ORGANIZATION_REVIEW.getId()) > AccessLevel.NO_ACCESS.ordinal())
                        sb.append(decodeString(-18660, -22401)).append(styleClass).append(decodeString(-18594, 29203));
                    if(ac.getAccessLevel(Permissions.Permission.GROUP_REVIEW.getId()) > AccessLevel.NO_ACCESS.ordinal())
                        sb.append(decodeString(-18621, 11281)).append(styleClass).append(decodeString(-18631, 23500));
                    if(ac.getAccessLevel(Permissions.Permission.DIRECT_APPRAISER_REVIEW.getId()) > AccessLevel.NO_ACCESS.ordinal())
                        sb.append(decodeString(-18546, -27455)).append(styleClass).append(decodeString(-19079, -3795));
                    if(ac.getAccessLevel(Permissions.Permission.ENROLLMENT_APPROVAL.getId()) > AccessLevel.NO_ACCESS.ordinal())
                        sb.append(decodeString(-19003, 17230)).append(styleClass).append(decodeString(-19232, 16979));
                    // Needs both the INSTRUCTOR permission and InstructorMenuItem.isAvailable. The
                    // && short-circuits, so isAvailable runs only for users who hold the
                    // permission.
                    if(ac.getAccessLevel(Permissions.Permission.INSTRUCTOR.getId()) > AccessLevel.NO_ACCESS.ordinal() && InstructorMenuItem.isAvailable(session, context.getSite()))
                        sb.append(decodeString(-19124, -30750)).append(styleClass).append(decodeString(-19265, 20706));
                    sb.append(decodeString(-19413, 22736));
                }
                // Same pairing as the MANAGE_MENU test in the top bar; both checks must stay in
                // step.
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
                    // From here to the end of the block, every group depends only on MANAGE_MENU.
                    // None of these entries has its own permission check, unlike the entries
                    // above.
                    sb.append(decodeString(-18551, 5478));
                    sb.append(decodeString(-19106, 7175));
                    sb.append(decodeString(-19312, 16820)).append(styleClass).append(decodeString(-18478, -18889));
                    sb.append(decodeString(-19166, 35)).append(styleClass).append(decodeString(-18658, 24778));
                    sb.append(decodeString(-18580, 898)).append(styleClass).append(decodeString(-19006, -23938));
                    sb.append(decodeString(-19413, 22736));
                    sb.append(decodeString(-19345, -25862));
                    sb.append(decodeString(-19106, 7175));
                    // The query parameter name comes from AppInfo at render time and is joined to
                    // the path with "?".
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
                // Closes the header opened at the start of the case. The wrapped title and the
                // form are appended after it, outside that header.
                HtmlHeaderUtil.close(sb);
                sb.append(HtmlHeaderUtil.wrap(title + decodeString(-18770, -10942)));
                sb.append("\n");
                // Appended last, after the header and the title, so it follows all menu markup.
                appendCsrfForm(sb, decodeString(-18954, 24459), pc);
                break;
            }
        default:
            break;
        }
    }
}
