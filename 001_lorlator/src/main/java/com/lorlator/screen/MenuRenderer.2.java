package com.lorlator.screen;

import com.lorlator.appl.AccessRights.Permissions;
import com.lorlator.appl.access.AccessControl;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.core.Info;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.tx.screen.menuitem.InstructorMenuItem;
import com.lorlator.util.FormElements;
import com.lorlator.util.HtmlHeaderUtil;
import com.lorlator.view.PageContext;
import com.lorlator.view.link.CourseLink;

public final class MenuRenderer {
    public static final int DEFAULT_LIMIT = 100;
    public static final int DEFAULT_COUNT = 100;

    /**
     * Appends the chosen section, then keeps appending the sections after it in this order: 1, 3,
     * 8, 5, 9, 2, 7, 4, 6. When the render flag is zero, only the chosen section is written. Any
     * value outside these nine writes nothing. Section 6 ends with break, so every chain stops
     * there. Output is appended to the caller's builder and is never rolled back, so a thrown
     * exception leaves the sections already written in place.
     */
    public static final void appendSection(final UserSession user_session,
                                           final StringBuilder output,
                                           final int section,
                                           final ContextManager context_manager,
                                           final PageContext page_context) {
        // The flag is read once before the switch, so every fall-through check in this call sees
        // the same value.
        final int LATCH0 = Layout.renderFlag();

        final Info info = context_manager.getInfo();
        decodeString(-18528, 23227);
        // The image URLs below are resolved against the page context's layout. Section 6's
        // directory URL uses the session's layout instead, so the two can point at different
        // layouts.
        final String user_root_url = info.resolveUrl(
                page_context.getLayout(),
                decodeString(-19077, 27898));

        // Sections run on into the following ones only while the render flag is set.
        switch (section) {
            case 1:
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
                // assignmentOrNull() is dereferenced without a check here and in sections 3, 8, 5,
                // 9, 2, 7 and 6. A null result throws NullPointerException partway through the
                // output. Only section 4 renders without it.
                output.append(context_manager.getFormatter().format(page_context.assignmentOrNull().getValue()));
                appendCsrfForm(output, decodeString(-18473, 8258), page_context);
                output.append(decodeString(-19325, 29619));
                if (LATCH0 == 0) return;
            case 3:
                // When the render flag is set, this header block is written again by each of
                // sections 3, 8, 4 and 6 that the chain reaches. A chain starting at 3 therefore
                // opens and closes it four times.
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
                output.append(decodeString(-19350, -27063)).append(page_context.formattedName());
                output.append(decodeString(-18475, -721));
                output.append(context_manager.getFormatter().format(page_context.assignmentOrNull().getValue()));
                output.append(decodeString(-19054, 7037));
                output.append(decodeString(-19071, 23730));
                output.append(decodeString(-19393, 441));

                // The link reuses the first header entry's key and its second URL. The action
                // below reuses the second entry's, and the last link reuses the third's. If a
                // header entry changes, change the matching control the same way.
                FormElements.appendImageLink(output,
                        decodeString(-18529, -1945),
                        decodeString(-19316, -28182),
                        user_root_url + decodeString(-19131, 25072),
                        decodeString(-19010, 3567)
                                + page_context.getLogicalDomain().getDomainKey(),
                        decodeString(-18528, 23227));

                output.append(decodeString(-18629, 31872));

                // The target is "#"; the action is carried only by the key arguments that follow.
                FormElements.appendImageAction(output,
                        decodeString(-19332, 12146),
                        decodeString(-19342, -28221),
                        user_root_url + decodeString(-18762, 17278),
                        "#",
                        decodeString(-18979, 17493),
                        decodeString(-18479, 15959));

                // Each section that writes the image action calls appendCsrfForm straight after
                // it, with the same key. Keep the two adjacent when reordering.
                appendCsrfForm(output, decodeString(-18473, 8258), page_context);

                output.append(decodeString(-18629, 31872));

                FormElements.appendImageLink(output,
                        decodeString(-19333, -25403),
                        decodeString(-19456, 27429),
                        user_root_url + decodeString(-19336, -12187),
                        info.getSessionUrl(user_session, context_manager),
                        decodeString(-19243, -8802));

                output.append(decodeString(-19439, -19404));
                output.append(decodeString(-19069, -13513));
                if (LATCH0 == 0) return;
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
                // Unlike section 3, this section writes the name and formatted value after the
                // controls, not before them.
                output.append(decodeString(-19283, 25330)).append(page_context.formattedName()).append(decodeString(-18527, 24799));
                output.append(context_manager.getFormatter().format(page_context.assignmentOrNull().getValue()));
                output.append(decodeString(-19225, -13584));
                if (LATCH0 == 0) return;
            case 5:
                output.append(decodeString(-18469, -24758));
                output.append(decodeString(-18541, 1998)).append(page_context.formattedName());
                output.append(decodeString(-18774, 27864));
                output.append(context_manager.getFormatter().format(page_context.assignmentOrNull().getValue()));
                output.append(decodeString(-19325, 29619));
                if (LATCH0 == 0) return;
            case 9:
                output.append(decodeString(-18968, 12181));
                output.append(decodeString(-18488, -10248));
                output.append(decodeString(-18502, 25840));
                output.append(context_manager.getUserFormatter().formatNameAndPid(page_context.assignmentOrNull().getUser()));
                output.append(decodeString(-18595, -22426));
                if (LATCH0 == 0) return;
            case 2:
                output.append(decodeString(-19279, -4737));
                output.append(decodeString(-19195, 12019));
                output.append(decodeString(-19210, -3408)).append(page_context.formattedName());
                output.append(decodeString(-18449, -19744));
                output.append(context_manager.getFormatter().format(page_context.assignmentOrNull().getValue()));
                output.append(decodeString(-19325, 29619));
                if (LATCH0 == 0) return;
            case 7:
                output.append(decodeString(-19016, -15384));
                output.append(decodeString(-19340, 10314));
                output.append(decodeString(-19267, -15494)).append(page_context.formattedName());
                output.append(decodeString(-19304, 9159));
                output.append(context_manager.getFormatter().format(page_context.assignmentOrNull().getValue()));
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
            // The braces scope directory_url to this case. This is the only case that breaks, so
            // it is always last in a chain.
            case 6: {
                // Built from the base URL and the session layout's directory, not from
                // user_root_url.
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

                // The link is appended through String.valueOf, so its toString() output is what
                // lands in the builder.
                output.append(new CourseLink(directory_url, 0, decodeString(-18446, 19170)));
                output.append(decodeString(-18951, 25188));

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
                output.append(context_manager.getFormatter().format(page_context.assignmentOrNull().getValue()));
                output.append(decodeString(-19325, 29619));
                break;
            }
            // Nothing is appended, but the URL has already been resolved above.
            default:
                return;
        }
    }

    /**
     * Only section 3, or sections 14 and 23 when the menu flag is zero, reach the menu body.
     * Sections 14 and 23 with a nonzero flag return after their include tags and build no menu.
     * Any other value appends nothing. The parameter order differs from appendSection: output
     * comes first here.
     */
    public static final void appendMenuLinks(final StringBuilder output,
                                             final UserSession user_session,
                                             final int section,
                                             final ContextManager context_manager,
                                             final PageContext page_context) {
        final Info info = context_manager.getInfo();
        // The test is the reverse of appendSection: here a nonzero flag stops the chain after the
        // first block. A zero flag lets section 14 run through 23 into the menu body.
        final int LATCH0 = Layout.menuFlag();
        final String user_root_url = info.resolveUrl(user_session.getLayout(), "");
        // Every check below compares getLevel(code) with NO_ACCESS.ordinal(). The integer levels
        // must follow AccessLevel's declaration order, and a level equal to NO_ACCESS's ordinal
        // hides the entry.
        final AccessControl access = user_session.getAccessControl();

        // Sections run on into the following ones unless the menu flag is set.
        switch (section) {
            // Falling from 14 into 23 writes the first two include tags twice, because both cases
            // use the same keys.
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

        // Fetched after the switch, so the early-return paths never call getHomeId. Every menu
        // entry below embeds this id.
        final String home_id = context_manager.getHomeId();

        // Paired with closeBlock near the end. Every permission-gated entry is appended between
        // the two, so new entries must stay inside.
        HtmlHeaderUtil.openBlock(output);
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

        // The home transaction comes from the session's layout but is turned into a URL by the
        // page context.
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
        // The same REVIEW_MENU test gates the submenu group further down. Change both together so
        // the top-level entry and its group appear together.
        if (access.getLevel(Permissions.REVIEW_MENU.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
            output.append(decodeString(-18522, -3012))
                    .append(home_id)
                    .append(decodeString(-19199, 12606));
        }
        output.append(decodeString(-18600, 8311));
        output.append(decodeString(-19298, 15869));
        // The same MANAGE_MENU test gates the management group below. Keep the two conditions
        // identical.
        if (access.getLevel(Permissions.MANAGE_MENU.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
            output.append(decodeString(-18609, -19526))
                    .append(home_id).append(decodeString(-19392, -24741));
        }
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

        // The heading, its items and the closing fragment are all inside this test. Without
        // REVIEW_MENU, nothing in the group is written, even for a user who holds one of the item
        // permissions below.
        if (access.getLevel(Permissions.REVIEW_MENU.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
            output.append(decodeString(-19318, 8608));
            output.append(decodeString(-19106, 7175));

            if (access.getLevel(Permissions.ORGANIZATION_REVIEW.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                output.append(decodeString(-18660, -22401)).append(home_id).append(decodeString(-18594, 29203));
            }

            if (access.getLevel(Permissions.GROUP_REVIEW.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                output.append(decodeString(-18445, -16224)).append(home_id).append(decodeString(-18631, 23500));
            }

            if (access.getLevel(Permissions.DIRECT_APPRAISER_REVIEW.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                output.append(decodeString(-18546, -27455)).append(home_id).append(decodeString(-19079, -3795));
            }

            if (access.getLevel(Permissions.ENROLLMENT_APPROVAL.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                output.append(decodeString(-19003, 17230)).append(home_id).append(decodeString(-19232, 16979));
            }

            // Needs both the INSTRUCTOR level and isAvailable. The && skips the isAvailable call
            // when the level is too low.
            if (
                access.getLevel(Permissions.INSTRUCTOR.getCode()) > AccessLevel.NO_ACCESS.ordinal()
                && InstructorMenuItem.isAvailable(user_session, context_manager.getSettings())
            ) {
                output.append(decodeString(-19124, -30750)).append(home_id).append(decodeString(-19265, 20706));
            }

            output.append(decodeString(-19413, 22736));
        }

        // Each item needs its own permission as well as MANAGE_MENU. A group can therefore be
        // written with a heading and no items when only MANAGE_MENU is granted.
        if (access.getLevel(Permissions.MANAGE_MENU.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
            output.append(decodeString(-18516, -21471));
            output.append(decodeString(-19106, 7175));

            if (access.getLevel(Permissions.CATALOG_MANAGER.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                output.append(decodeString(-19334, -17847)).append(home_id).append(decodeString(-18537, 16950));
            }

            if (access.getLevel(Permissions.EXAM_MANAGER.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                output.append(decodeString(-18480, -2245)).append(home_id).append(decodeString(-18641, 9663));
            }

            if (access.getLevel(Permissions.USER_MANAGER.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                output.append(decodeString(-19163, 32115)).append(home_id).append(decodeString(-18761, 10000));
            }

            if (access.getLevel(Permissions.NEWS_MANAGER.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                output.append(decodeString(-18492, 8377)).append(home_id).append(decodeString(-19387, -7378));
            }

            if (access.getLevel(Permissions.COMMUNITY_MANAGER.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                output.append(decodeString(-19104, 23493)).append(home_id).append(decodeString(-18582, -17626));
            }

            if (access.getLevel(Permissions.COMPETENCY_MANAGER.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                output.append(decodeString(-19317, -15340)).append(home_id).append(decodeString(-19055, -3409));
            }

            if (access.getLevel(Permissions.REPORT_MANAGER.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                output.append(decodeString(-19378, 7278)).append(home_id).append(decodeString(-18436, -23215));
            }

            if (access.getLevel(Permissions.REPOSITORY_MANAGER.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                output.append(decodeString(-19153, 31079)).append(home_id)
                        .append(decodeString(-18493, 25794)).append(decodeString(-19039, 7191));
            }

            if (access.getLevel(Permissions.SYSTEM_ADMINISTRATION.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                output.append(decodeString(-18448, -15542)).append(home_id).append(decodeString(-19260, 14360));
            }

            output.append(decodeString(-19413, 22736));
        }

        // Closed before the trailing include tag and link, so those are written outside the block.
        HtmlHeaderUtil.closeBlock(output);
        output.append(HtmlHeaderUtil.includeTag(user_root_url + decodeString(-18770, -10942)));
        output.append("\n");
        output.append(decodeString(-18946, 18936));
        output.append("");

        output.append(new CourseLink(user_root_url + decodeString(-18586, 21997),
                               decodeString(-18446, 19170)).setClass(
                decodeString(-19276, 32436)));
        output.append(decodeString(-18559, -21436));

        // The key passed here differs from the one used by appendSection.
        appendCsrfForm(output, decodeString(-18954, 24459), page_context);
    }

}
