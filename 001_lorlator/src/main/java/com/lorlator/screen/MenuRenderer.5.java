package com.lorlator.screen;

import com.lorlator.appl.Permissions;
import com.lorlator.appl.access.AccessControl;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.tx.screen.menuitem.InstructorMenuItem;
import com.lorlator.util.FormElements;
import com.lorlator.util.RequestParams;
import com.lorlator.util.Validate;
import com.lorlator.view.PageContext;
import com.lorlator.view.html.CourseLink;

import javax.servlet.http.HttpServletRequest;

/**
 * Builds the menu markup for a page.
 */
public final class MenuRenderer {
    public static final int DEFAULT_LIMIT = 100;
    public static final int DEFAULT_COUNT = 100;

    /**
     * Appends the menu for `menu` to `builder`. Only `menu == 4` produces output; any other value
     * leaves `builder` unchanged. `us`, `rm`, `request` and the session's access control are
     * dereferenced without checks, so a null for any of them throws NullPointerException before
     * anything is appended.
     */
    public static final void appendMenu(StringBuilder builder, UserSession us, int menu, HttpServletRequest request, ContextManager rm, PageContext stx) {
        // Every entry link is built by prefixing this base path, so it is resolved once and reused
        // for all entries.
        String connector = rm.getPathResolver().getBasePath(us.getPreferences(), "");
        AccessControl aControl = us.getAccessControl();
        // selected top-level and sub menu entries, taken from the request
        String contentType = RequestParams.getParameter(decode(-18482, 633), request, "0");
        // Read once per call, so every entry in this menu sees the same `menuLength`. A change to
        // the layout state during rendering does not affect the entries already started.
        int initMenuLength = Layout.getState();
        String off = RequestParams.getParameter(decode(-18666, -27806), request, "0");
        int menuLength = initMenuLength;
        String ext = rm.getServletUrl();
        // Only case 4 appends markup. The `default` branch exists so that any other menu id yields
        // no output instead of partial markup.
        switch (menu) {
            case 4:
                {
                    builder.append(decode(-19396, 16637));
                    builder.append(decode(-19020, -16855));
                    String homeTx = us.getPreferences().getHomeTx();
                    // Each labeled block renders one menu entry the same way. If the request value
                    // matches this entry's key, the matching variant is appended first. Then, if
                    // `menuLength` is 0, the `break` leaves the block and that variant is the only
                    // one emitted. Otherwise control falls through and the plain variant is
                    // appended after it. If the key does not match, only the plain variant is
                    // appended. Every later block follows this rule.
                    homeEntry: {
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
                    // Each entry is closed right after its label block. The closing append sits
                    // outside the label, so a `break` out of the block still closes the entry.
                    // This keeps every opening append paired with exactly one closing append.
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
                    // These sub-entries are emitted only while this section is the selected
                    // top-level entry. When another section is selected, none of them appear,
                    // whatever the value of `off`.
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
                        // Access is granted only when the level is strictly above
                        // `NO_ACCESS.ordinal()`. The check therefore depends on the returned level
                        // using the same numbering as the `AccessLevel` enum's declaration order.
                        // Reordering that enum would change who sees this entry.
                        if (aControl.getLevel(Permissions.Permission.PERSONAL_CALENDAR.getId())
                                > AccessLevel.NO_ACCESS.ordinal()) {
                            builder.append(decode(-19020, -16855));
                            // The calendar entry sits between the third and fifth sub-entries and
                            // depends on permission. Without access, the list goes straight from
                            // the third sub-entry to the fifth, and the sub-entry after it keeps
                            // its place.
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
                    // The first sub-entry of this section appears whenever the section is
                    // selected. The second one additionally requires an unrestricted session.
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
                        // Restricted sessions never get this sub-entry, even when the section is
                        // selected and `off` names it.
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
                    // The review section needs `REVIEW_MENU` to appear at all. Its sub-entries
                    // additionally need the section to be selected and each one's own permission.
                    // Without `REVIEW_MENU`, none of the nested review entries render, even if
                    // their individual permissions are granted.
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
                        // Each nested review entry is checked independently. A user with only some
                        // of these permissions sees only those entries, in the fixed order written
                        // here.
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
                            // Two conditions must both hold: the `INSTRUCTOR` permission, and
                            // `InstructorMenuItem.isVisible` for this session and site context.
                            // Because of `&&`, the visibility check runs only when the permission
                            // passes.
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
                    // The message entry is rendered only when `msgLink` is not blank under
                    // `Validate.isBlank`. `msgLink` is concatenated into the link markup in both
                    // variants.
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
                    builder.append(decode(-19132, -32283));
                    // The management section and all its nested entries require `MANAGE_MENU`. The
                    // opening append just above is emitted whether or not the permission is
                    // granted.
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
                        // Nested management entries appear only when the management section is the
                        // selected top-level entry. Each needs its own permission on top of
                        // `MANAGE_MENU`. They are emitted in the fixed order below, regardless of
                        // the order in which permissions are granted.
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
                            // branch as well.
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
                                            break repositoryManagerEntry;
                                        }
                                    }
                                    builder.append(decode(-19171, -32315)).append(ext).append(decode(-19217, -21961))
                                            .append(decode(-19067, -17551)).append(ext).append(decode(-18493, 25794))
                                            .append(decode(-18552, -8681));
                                    builder.append(new CourseLink(connector + decode(-19172, 28286), 0,
                                            decode(-18561, -18555)));
                                    builder.append(decode(-18755, 11487));
                                }
                            }
                            // System administration is the last nested management entry. It
                            // follows the same matched-then-plain rule as the others.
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
                    builder.append(decode(-19112, 45));
                    builder.append(decode(-19020, -16855));
                    userLinkEntry: {
                        if (contentType.equals(decode(-18958, -546))) {
                            // The user path is resolved inside each variant. When both variants
                            // are appended, `getUserPath` is called twice for one render, so it
                            // must give the same result for the same session within a request.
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
                    // The form markup from `FormElements.render(stx)` is inlined into the entry in
                    // both variants. The page context therefore has to be ready before this point
                    // in the render.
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
                    // The mode entries come in two parts. The first part is a pair of entries
                    // emitted only when features are enabled and the configured mode equals the
                    // expected value. The second part is the standard mode entry, which follows
                    // unless the `break` below leaves the whole block.
                    modeEntries: {
                        // The constant is on the left of `equals`, so a null mode from the
                        // configuration simply fails the comparison instead of throwing.
                        if (rm.getConfig().getFeatures().isEnabled() && decode(-18602, 14821).equals(rm.getConfig().getMode())) {
                            builder.append(decode(-19045, 25671)).append("");
                            builder.append(new CourseLink(connector + decode(-19060, -21513), 0, decode(-18982, -18964)));
                            builder.append(decode(-18755, 11487));
                            builder.append(decode(-19112, 45));
                            builder.append(decode(-19455, -18055)).append(decode(-19169, -14189)).append(decode(-19158, -16236));
                            builder.append(new CourseLink(connector + decode(-19084, -9137), 0, decode(-19177, -4013)));
                            builder.append(decode(-18755, 11487));
                            builder.append(decode(-19112, 45));
                            // With `menuLength` 0, this `break` leaves `modeEntries` entirely.
                            // That skips the standard mode entry and the closing append inside the
                            // block, so only the two feature entries above are emitted.
                            if (menuLength == 0) {
                                break modeEntries;
                            }
                        }
                        // The standard mode entry is nested inside `modeEntries`. Any `break
                        // modeEntries` above also removes it.
                        standardModeEntry: {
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
                    // This trailing entry has no selected variant. It is appended unconditionally
                    // after all the permission-dependent entries, so it is always last in the
                    // list.
                    builder.append(decode(-18576, -4949));
                    builder.append(new CourseLink(connector + decode(-19386, 21553), 0, decode(-18543, 26839)));
                    builder.append(decode(-19112, 45));
                    builder.append(decode(-19154, 28652));
                    builder.append(decode(-19090, -21665));
                    builder.append(decode(-19090, -21665));
                    // The form is appended after all menu markup, so it comes after every entry
                    // and closing append in the output.
                    appendCsrfForm(builder, decode(-18954, 24459), stx);
                    break;
                }
            // Unknown menu ids fall here and append nothing. Callers get an unchanged builder
            // rather than an error.
            default:
                break;
        }
    }
}
