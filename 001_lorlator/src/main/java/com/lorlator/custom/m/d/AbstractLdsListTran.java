/*
 * Builds an HTML page that lists a user's course rows and writes it into the transaction's page
 * buffer. When the module settings are not disabled, it also adds a second table built by
 * appendUserRows. execute chooses the user (the selected user when the show-all parameter is set,
 * otherwise the session user) and turns an optional year parameter into a Timestamp window from
 * one January 1 to the next. It then calls appendCourses and appendUserRows, each of which runs a
 * prepared query, filters rows by status and by that window, and emits table rows. The counts they
 * return decide which button bars follow, and literals such as the SQL text, parameter names and
 * markup fragments come from decodeString, which reads the table the static initializer fills
 * once.
 */
package com.lorlator.custom.m.d;

import com.google.common.base.Strings;
import com.google.common.html.HtmlEscapers;
import com.google.common.net.UrlEscapers;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.user.name.NameOrder;
import com.lorlator.clock.Clock;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.transcript.TranscriptFormat;
import com.lorlator.util.AttributeValueInfo;
import com.lorlator.util.EKPDate;
import com.lorlator.util.FormElements;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.PageHeader;
import com.lorlator.util.TextUtils;
import com.lorlator.view.widget.CourseLink;
import com.lorlator.view.table.HeaderCell;
import com.lorlator.view.widget.SelectField;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.H2;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.P;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.THead;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/**
 * Package-private base that keeps no instance state. Every helper is static, so subclasses and
 * other classes in the package can call the list builders, heading and target lookups without an
 * instance.
 */
abstract class AbstractLdsListTran implements Transaction {
    /**
     * Empty-string sentinel. Request parameters and row values are compared with it, and it is
     * appended after URL fragments when building button targets.
     */
    protected static final String EMPTY = "";
    /**
     * Raw table entries produced by the static initializer, indexed by the value decodeString
     * derives from its id argument. Being final, it is assigned once, when the initializer
     * finishes its second packed string.
     */
    private static final String[] encodedStrings;
    /**
     * Lazily filled cache with the same 110 slots as the raw table. A null slot means that entry
     * has not been decoded yet, and a filled slot is returned on every later lookup.
     */
    private static final String[] decodedStrings;

    // Unpacks the encoded string table read by decodeString.
    static {
        // Each entry is cut from a packed string as a chunk of chunkLength characters, transformed
        // in place, interned and stored at the next free slot. The character right after a chunk
        // gives the length of the following chunk.
        String[] table = new String[110];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\b';
        int offset = -1;
        outer:
        while (true) {
            // The first packed string is read under key 142 with phase -1, so its chunks take the
            // default branch below. When that string runs out, the second one is read under key 82
            // with phase 0.
            int key = 142;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int nextPhase = -1;
            while (true) {
                int phase = nextPhase;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int chunkKey = key;
                // The loop alternates an end test with the transform of one character. For a
                // one-character chunk the first end test is skipped, so that character is
                // transformed before the test sees the end.
                boolean checkEnd = charCount > 1;
                while (true) {
                    if (checkEnd) {
                        if (charCount <= position) {
                            String value = new String(chars).intern();
                            // Both branches store the finished chunk. They differ only in what
                            // happens when the current packed string is used up: phase 0 publishes
                            // the tables, while the default phase switches to the second string.
                            switch (phase) {
                                case 0:
                                    table[count++] = value;
                                    // offset now points at the length character after the chunk.
                                    // If it is still inside the packed string, that character
                                    // becomes the next length, and the increment at the top of the
                                    // outer loop steps past it.
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    // The second packed string is exhausted, so the filled table
                                    // is published and an empty cache of matching size is created
                                    // before the initializer exits.
                                    encodedStrings = table;
                                    decodedStrings = new String[110];
                                    break outer;
                                default:
                                    table[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    // The first packed string is exhausted, so the state is reset
                                    // to read the second string from its start with its own first
                                    // chunk length.
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '#';
                                    offset = -1;
                                    break;
                            }
                            // Prepares the first chunk of the second string under key 82 and marks
                            // it as phase 0 for the next pass of the middle loop.
                            key = 82;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            nextPhase = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    // Each character is XORed with the key combined with one of seven masks chosen
                    // by position modulo 7. Example: position 9 gives 9 % 7 = 2, mask 46, so under
                    // key 142 the character is XORed with 142 ^ 46 = 160.
                    int cipherKey = chunkKey;
                    int target = position;
                    while (true) {
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 168;
                                break;
                            case 1:
                                mask = 16;
                                break;
                            case 2:
                                mask = 46;
                                break;
                            case 3:
                                mask = 142;
                                break;
                            case 4:
                                mask = 64;
                                break;
                            case 5:
                                mask = 94;
                                break;
                            default:
                                mask = 138;
                                break;
                        }
                        chars[target] = (char) (chars[target] ^ (cipherKey ^ mask));
                        position++;
                        // chunkKey is only ever 142 or 82, so this branch is always taken and each
                        // pass of the inner loop transforms exactly one character before returning
                        // to the end test.
                        if (chunkKey != 0) {
                            checkEnd = true;
                            break;
                        }
                        cipherKey = chunkKey;
                        target = chunkKey;
                    }
                }
            }
        }
    }

    protected AbstractLdsListTran() {
    }

    /**
     * Builds a new 16-element array on every call. createTypeSelect turns each entry into an
     * option whose value can come back as the year parameter, which getYearStart then parses with
     * Integer.parseInt.
     */
    private static final String[] getOptionValues() {
        return new String[]{decodeString(-31686, 27593), decodeString(-31618, 16226), decodeString(-31704, 31988), decodeString(-31664, -10439), decodeString(-31728, 6896), decodeString(-31709, -15608), decodeString(-31648, 21433), decodeString(-31632, 26412), decodeString(-31682, 24736), decodeString(-31731, 16), decodeString(-31630, -26371), decodeString(-31663, -17108), decodeString(-31649, -16731), decodeString(-31690, 16727), decodeString(-31650, -8156), decodeString(-31626, 31478)};
    }

    /**
     * SQL text for appendCourseRows. That method binds its parameters 1 and 2 to the same user id
     * before executing it.
     */
    protected static final String getListQuery() {
        return decodeString(-31702, -32213);
    }

    /**
     * Writes the whole page in a fixed order: header, heading, course list, optional second list,
     * then button bars chosen by the counts the list builders return. It reads and writes the page
     * buffer through the context, and the list builders append to that same buffer.
     */
    @Override
    public void execute(TransactionContext pageContext) throws SQLException {
        UserSession userSession = pageContext.getUserSession();
        ResourceBundle bundle = pageContext.getBundle();
        // When this flag is zero, the back-button bar below is written even after the full bar, so
        // both bars can appear on one page.
        int flag = LdsSearchResult.primaryFlag();
        StringBuilder stringBuilder = pageContext.getPageBuffer();
        PageHeader.appendTo(stringBuilder, pageContext.getContextManager(), pageContext);
        // In show-all mode the page is for the selected user, and orNull yields null when none is
        // selected. That id then goes into the queries, the tokens and the URLs below.
        String userId = AbstractLdsListTran.isShowAll(pageContext) ? userSession.getSelectedUserId().orNull() : userSession.getUserId();
        stringBuilder.append(new BR());
        stringBuilder.append(decodeString(-31652, -30085));
        stringBuilder.append(new H2(AbstractLdsListTran.getHeading(pageContext)));
        // This extra fragment appears only on the user's own list, not in show-all mode.
        if (!AbstractLdsListTran.isShowAll(pageContext)) {
            stringBuilder.append(decodeString(-31714, -28018));
        }
        stringBuilder.append(new BR());
        stringBuilder.append(new BR());
        // Label and URL of the back button. Both button bars reuse them, and the URL targets the
        // transaction getTargetTransaction chooses.
        String backLabel = bundle.getString(decodeString(-31643, 4996));
        String backUrl = pageContext.getTransactionUrl(AbstractLdsListTran.getTargetTransaction(pageContext));
        // The year parameter defaults to EMPTY. Any other value must be an integer, because
        // getYearStart parses it with Integer.parseInt, which throws NumberFormatException
        // otherwise.
        String yearFilter = pageContext.getStringParameter(decodeString(-31625, -6185), "");
        Timestamp yearStart = null;
        Timestamp yearEnd = null;
        // Example: "2021" gives yearStart 2021-01-01 00:00:00 and yearEnd 2022-01-01 00:00:00 in
        // the default time zone. With no filter both stay null, and the list builders skip date
        // filtering because they test yearStart only.
        if (!yearFilter.equals(EMPTY)) {
            yearStart = AbstractLdsListTran.getYearStart(yearFilter, 0);
            yearEnd = AbstractLdsListTran.getYearStart(yearFilter, 1);
        }
        stringBuilder.append(decodeString(-31703, 13314));
        // courseCount counts rows that passed the status filter, counted before the year and
        // homeItem checks. It can therefore be positive while the table shows no course row.
        int courseCount = AbstractLdsListTran.appendCourses(pageContext, userId, AbstractLdsListTran.isShowAll(pageContext), yearFilter, yearStart, yearEnd);
        // isNotEnrolled is true unless the module settings report disabled, and only then is the
        // second list queried.
        if (AbstractLdsListTran.isNotEnrolled(pageContext)) {
            int requestCount = AbstractLdsListTran.appendUserRows(pageContext, userId, AbstractLdsListTran.isShowAll(pageContext), yearStart, yearEnd);
            // When the second query returned no rows at all, a heading and a bundle message are
            // written in its place. Rows later removed by the year filter still count, so this
            // does not fire for them.
            if (requestCount == 0) {
                stringBuilder.append(decodeString(-31627, 2958)).append(decodeString(-31657, 14679)).append(bundle.getString(decodeString(-31633, 21345))).append(decodeString(-31740, -13658));
                stringBuilder.append(decodeString(-31635, 8400)).append(bundle.getString(decodeString(-31710, -23639))).append(decodeString(-31685, -28659));
            }
        }
        // Full button bar: the back button, an optional button when the module settings are
        // enabled, and a further button. The last two target URLs carrying the user id, that
        // user's token and the show-all flag.
        if (courseCount > 0) {
            stringBuilder.append(decodeString(-31641, 2685));
            FormElements.appendButton(stringBuilder, backLabel, decodeString(-31744, 14634) + backUrl + EMPTY);
            stringBuilder.append(decodeString(-31706, -16375));
            if (AbstractLdsListTran.isNotEnrolled(pageContext)) {
                // The URL repeats the user id, the session token for that id and the show-all flag
                // as TextUtils.formatBoolean renders it, so the target page works on the same user
                // in the same mode.
                FormElements.appendButton(stringBuilder, bundle.getString(decodeString(-31636, -16145)), decodeString(-31744, 14634) + pageContext.getContextManager().buildUrl(decodeString(-31681, -9901) + userId + decodeString(-31692, 11273) + pageContext.getUserSession().getUserToken(userId) + decodeString(-31642, -9833) + TextUtils.formatBoolean(AbstractLdsListTran.isShowAll(pageContext))) + EMPTY);
                stringBuilder.append(decodeString(-31706, -16375));
            }
            FormElements.appendButton(stringBuilder, bundle.getString(decodeString(-31712, 21737)), decodeString(-31744, 14634) + pageContext.getContextManager().buildUrl(decodeString(-31646, 20141) + userId + decodeString(-31692, 11273) + pageContext.getUserSession().getUserToken(userId) + decodeString(-31642, -9833) + TextUtils.formatBoolean(AbstractLdsListTran.isShowAll(pageContext))) + EMPTY);
            stringBuilder.append(decodeString(-31717, 10305));
        }
        // Runs when no row passed the status filter, or whenever the flag is zero. In the second
        // case it follows a full bar already written above.
        if (courseCount <= 0 || flag == 0) {
            stringBuilder.append(decodeString(-31727, 31592));
            FormElements.appendButton(stringBuilder, backLabel, decodeString(-31744, 14634) + backUrl + EMPTY);
            stringBuilder.append(decodeString(-31706, -16375));
            if (AbstractLdsListTran.isNotEnrolled(pageContext)) {
                FormElements.appendButton(stringBuilder, bundle.getString(decodeString(-31636, -16145)), decodeString(-31744, 14634) + pageContext.getContextManager().buildUrl(decodeString(-31681, -9901) + userId + decodeString(-31692, 11273) + pageContext.getUserSession().getUserToken(userId) + decodeString(-31642, -9833) + TextUtils.formatBoolean(AbstractLdsListTran.isShowAll(pageContext))) + EMPTY);
            }
            stringBuilder.append(decodeString(-31730, -17841));
        }
        // Closing markup written in every case, after whichever bars were emitted.
        stringBuilder.append(decodeString(-31717, 10305));
        stringBuilder.append(decodeString(-31662, -13274));
    }

    /**
     * Chooses the transaction the back button returns to. In show-all mode it picks one of two
     * fixed transactions depending on whether the session user is an administrator. Otherwise it
     * picks a fixed one for users with LEARN_MENU permission, or else the home transaction of the
     * user's home profile.
     */
    protected static final String getTargetTransaction(TransactionContext pageContext) {
        return AbstractLdsListTran.isShowAll(pageContext) ? pageContext.getUserSession().isAdministrator() ? decodeString(-31645, 11051) : decodeString(-31723, 30900) : pageContext.getAccessControl().hasPermission(Permission.LEARN_MENU) ? decodeString(-31721, 1984) : pageContext.getUserSession().getHomeProfile().getHomeTx();
    }

    /**
     * In show-all mode the heading is a MessageFormat pattern whose single argument is the
     * selected user's name and id, loaded through NameOrder.load on the page connection. Otherwise
     * it is a plain bundle string.
     */
    protected static final String getHeading(TransactionContext pageContext) {
        ResourceBundle bundle = pageContext.getBundle();
        return AbstractLdsListTran.isShowAll(pageContext) ? MessageFormat.format(bundle.getString(decodeString(-31688, -13106)), pageContext.getContextManager().getNameFormatter().formatNameAndPid(NameOrder.load(pageContext.getConnection(), pageContext.getUserSession().getSelectedUserId().orNull()))) : bundle.getString(decodeString(-31695, 16690));
    }

    /**
     * Reads a yes/no request parameter. buildLinkHtml writes a hidden input under the same key, so
     * the mode travels with the year select form.
     */
    protected static final boolean isShowAll(TransactionContext pageContext) {
        return pageContext.getYnParameter(decodeString(-31707, 8356));
    }

    /**
     * Returns the negation of the module settings' disabled flag. The name does not describe the
     * test; only this boolean is used.
     */
    protected static final boolean isNotEnrolled(TransactionContext pageContext) {
        return !pageContext.getContextManager().getConfiguration().getModuleSettings().isDisabled();
    }

    /**
     * Thin wrapper that writes into the page buffer and returns appendCourseRows' count unchanged.
     */
    protected static final int appendCourses(TransactionContext pageContext, String userId, boolean showAll, String yearFilter, Timestamp yearStart, Timestamp yearEnd) throws SQLException {
        return AbstractLdsListTran.appendCourseRows(pageContext.getPageBuffer(), pageContext, userId, showAll, yearFilter, yearStart, yearEnd);
    }

    /**
     * Runs the list query for userId and writes one table into the given builder: a preamble on
     * the first counted row, group header rows and one row per kept course. It returns how many
     * rows passed the status filter, which is not the same as how many rows were written.
     */
    protected static final int appendCourseRows(StringBuilder stringBuilder, TransactionContext pageContext, String userId, boolean showAll, String yearFilter, Timestamp yearStart, Timestamp yearEnd) throws SQLException {
        ResourceBundle bundle = pageContext.getBundle();
        // When this flag is zero, APPROVAL_DENIED and homeItem rows are dropped and the year end
        // bound applies. When it is nonzero, only the first header cell is written, the loop stops
        // after the first course row, and group headers leave the shading on the first class.
        int flag = LdsSearchResult.secondaryFlag();
        ContextManager contextManager = pageContext.getContextManager();
        // Carries the start date of the latest homeItem row across iterations. Grouped rows are
        // filtered by it, so the date a grouped row is judged by depends on the order in which the
        // query returns rows.
        Timestamp programStart = null;
        int rowCount = 0;
        // Records whether a course row was actually written. This can be false while rowCount is
        // positive, because rows are counted before the year and homeItem checks.
        boolean anyShown = false;
        // CSS class of the current row, alternated between two table entries. Group rows and
        // course rows both use it.
        String rowClass = decodeString(-31620, 24948).toLowerCase();
        Connection connection = pageContext.getConnection();
        // Stays EMPTY until the first counted row sets it from the bundle, and is then reused as
        // the link text of every group and course link.
        String linkTitle = EMPTY;
        // The statement is prepared before the try and closed in the outer finally. The result set
        // is closed in the inner finally even when building a row throws.
        PreparedStatement preparedStatement = connection.prepareStatement(AbstractLdsListTran.getListQuery());
        try {
            preparedStatement.setString(1, userId);
            preparedStatement.setString(2, userId);
            ResultSet resultSet = preparedStatement.executeQuery();
            try {
                // The previous group and course ids remember the last group header written.
                // Starting at EMPTY, the first grouped row gets a header unless its group id is
                // EMPTY and isRelated returns false.
                String previousGroupId = EMPTY;
                String previousCourseId = EMPTY;
                while (resultSet.next()) {
                    // Column 8 holds the status ordinal. Any value at or above
                    // CourseStatus.values().length is mapped to UNKNOWN before indexing the enum
                    // array.
                    int statusIndex = resultSet.getInt(8);
                    if (statusIndex >= CourseStatus.values().length) {
                        statusIndex = CourseStatus.UNKNOWN.ordinal();
                    }
                    CourseStatus courseStatus = CourseStatus.values()[statusIndex];
                    // && binds tighter than ||, so ADMINISTRATIVE_ENTRY rows are always skipped
                    // and APPROVAL_DENIED rows only when the flag is zero. Skipped rows are not
                    // counted.
                    if (courseStatus == CourseStatus.ADMINISTRATIVE_ENTRY || courseStatus == CourseStatus.APPROVAL_DENIED && flag == 0) continue;
                    // The preamble is written once, on the first counted row: optional notice, the
                    // year select form, the table start, the header row and the body start. If no
                    // row is counted, none of it appears.
                    if (++rowCount == 1) {
                        if (pageContext.getContextManager().getOptions().listNoticeOption.isEnabled()) {
                            stringBuilder.append(new P().setAlign(decodeString(-31720, 14528)).addElement(bundle.getString(decodeString(-31739, 9876))));
                        }
                        stringBuilder.append(new BR());
                        SelectField selectField = AbstractLdsListTran.createTypeSelect(pageContext, yearFilter, bundle.getString(decodeString(-31743, -8807)));
                        // Places the select's label and the form from buildLinkHtml side by side
                        // in a one-row layout table, with both cells given the same vertical
                        // alignment.
                        stringBuilder.append(new Table().addElement(new TR().addElement(new TD().addElement(selectField.getLabel()).setVAlign(decodeString(-31708, -8844))).addElement(new TD().addElement(AbstractLdsListTran.buildLinkHtml(pageContext, selectField, showAll)).setVAlign(decodeString(-31708, -8844)))).toString());
                        stringBuilder.append(decodeString(-31722, 18185));
                        TR headerRow = new TR();
                        // Five header labels from the bundle. The loop breaks after the first one
                        // when the flag is nonzero, leaving a one-cell header row.
                        for (String heading : new String[]{bundle.getString(decodeString(-31640, 5243)), bundle.getString(decodeString(-31629, 25005)), bundle.getString(decodeString(-31738, -484)), bundle.getString(decodeString(-31631, -31338)), bundle.getString(decodeString(-31705, 8729))}) {
                            headerRow.addElement(new HeaderCell(heading).setAlign(decodeString(-31720, 14528)).setClass(decodeString(-31647, -24757)));
                            if (flag != 0) break;
                        }
                        headerRow.setClass(decodeString(-31647, -24757));
                        stringBuilder.append(new THead().addElement(headerRow).toString());
                        linkTitle = bundle.getString(decodeString(-31713, -20304));
                        stringBuilder.append(decodeString(-31687, -13535));
                    }
                    // Columns 1 and 4 (course id and code) are trimmed without a null check, so
                    // the query must return values there. Column 3 is the group title, and a null
                    // marks an ungrouped row.
                    String courseId = resultSet.getString(1).trim();
                    // A null group id becomes a fixed default from the table. That same default
                    // later suppresses the group link.
                    String groupId = StringUtils.defaultString(resultSet.getString(2), decodeString(-31651, 23310)).trim();
                    String groupTitle = resultSet.getString(3);
                    boolean noGroup = groupTitle == null;
                    String courseCode = resultSet.getString(4).trim();
                    String courseTitle = resultSet.getString(5);
                    Timestamp startDate = resultSet.getTimestamp(6);
                    Timestamp endDate = resultSet.getTimestamp(7);
                    // Column 9 holds a nav item code. The resulting item decides the homeItem
                    // handling, how dates are shown and which description is used.
                    NavItem navItem = NavItem.fromCode(resultSet.getString(9));
                    // Column 11 is the id linked to for SHARED rows, defaulting to empty and
                    // trimmed.
                    String sharedId = StringUtils.defaultString(resultSet.getString(11)).trim();
                    boolean isResource = courseStatus == CourseStatus.RESOURCE;
                    String groupDescription = StringUtils.defaultString(resultSet.getString(13), "");
                    // Description falls back from column 14 to column 12, then to EMPTY. The
                    // alternative description falls back from column 17 to column 16, then to
                    // EMPTY. The group description comes from column 13 or EMPTY.
                    String descriptionValue = resultSet.getString(14);
                    if (descriptionValue == null) {
                        descriptionValue = StringUtils.defaultString(resultSet.getString(12), "");
                    }
                    String description = descriptionValue;
                    // Columns 15 and 18 are appended to the group link HTML-escaped.
                    // String.valueOf turns a null into the text "null".
                    String programParam = resultSet.getString(15);
                    String altDescriptionValue = resultSet.getString(17);
                    if (altDescriptionValue == null) {
                        altDescriptionValue = StringUtils.defaultString(resultSet.getString(16), "");
                    }
                    String altDescription = altDescriptionValue;
                    String extraParam = resultSet.getString(18);
                    // The latest homeItem row's start date becomes the program start used to date
                    // the grouped rows that follow.
                    if (navItem == NavItem.homeItem) {
                        programStart = startDate;
                    }
                    // A row is kept when its effective date is not before yearStart and, when the
                    // flag is zero, not after yearEnd. Example with filter 2020: 2019-12-31 is
                    // skipped, 2020-06-15 is kept, and 2021-03-01 is skipped only when the flag is
                    // zero.
                    if (yearStart != null) {
                        Timestamp effectiveDate = noGroup ? startDate : programStart;
                        // A missing or to-be-confirmed date counts as the current time from
                        // Clock.now, so such rows appear under whichever year window contains
                        // today.
                        if (effectiveDate == null || effectiveDate.equals(EKPDate.toBeConfirmed())) {
                            effectiveDate = Clock.now();
                        }
                        if (yearStart.after(effectiveDate)) continue;
                        if (yearEnd.before(effectiveDate) && flag == 0) continue;
                    }
                    // A group header row starts each new group, unless the row has no group.
                    if ((!previousGroupId.equals(groupId) || contextManager.getCourseHierarchy().isRelated(previousCourseId, courseId)) && !noGroup) {
                        // The previous ids change only when a header is written, so later rows are
                        // compared with the last header, not the last row. A hierarchy relation
                        // between that header's course and this one forces a new header even
                        // within the same group.
                        previousGroupId = groupId;
                        previousCourseId = courseId;
                        // Opening markup of the group row, with the current shading class written
                        // into it twice.
                        stringBuilder.append(decodeString(-31735, 3791)).append(rowClass).append(decodeString(-31724, -24334)).append(rowClass).append(EMPTY);
                        // Rows whose group id is the fixed default get their title without a link.
                        if (!groupId.equals(decodeString(-31651, 23310))) {
                            stringBuilder.append(decodeString(-31621, 25791)).append(pageContext.getContextManager().buildUrl(decodeString(-31656, 7666))).append(groupId);
                            // Link query: show-all flag, then the two HTML-escaped extra columns,
                            // then the group title URL-form-escaped with null turned into empty,
                            // and finally the link title.
                            stringBuilder.append(decodeString(-31642, -9833)).append(TextUtils.formatBoolean(showAll)).append(decodeString(-31693, 25029) + HtmlEscapers.htmlEscaper().escape(String.valueOf(programParam))).append(decodeString(-31622, 21274) + HtmlEscapers.htmlEscaper().escape(String.valueOf(extraParam)));
                            stringBuilder.append(decodeString(-31733, 21185)).append(UrlEscapers.urlFormParameterEscaper().escape(Strings.nullToEmpty(groupTitle)));
                            stringBuilder.append(decodeString(-31661, -23498)).append(linkTitle).append(decodeString(-31684, -6473));
                            stringBuilder.append(decodeString(-31726, 7478));
                        }
                        // The group title is HTML-escaped (a null shows as "null"), while the
                        // group description is appended unchanged.
                        stringBuilder.append(HtmlEscapers.htmlEscaper().escape(String.valueOf(groupTitle))).append(decodeString(-31694, 8757)).append(rowClass).append(EMPTY + groupDescription + decodeString(-31624, -4436));
                        // After a group header the shading toggles between the two classes when
                        // the flag is zero. When the flag is nonzero it always ends on the first
                        // class.
                        if (rowClass.equals(decodeString(-31620, 24948))) {
                            rowClass = decodeString(-31634, 11227);
                            if (flag != 0) {
                                rowClass = decodeString(-31620, 24948);
                            }
                        } else {
                            rowClass = decodeString(-31620, 24948);
                        }
                    }
                    // When the flag is zero, homeItem rows stop here. They can still produce a
                    // group header and set programStart, but they get no course row of their own.
                    if (navItem == NavItem.homeItem && flag == 0) continue;
                    stringBuilder.append(decodeString(-31638, 570)).append(rowClass).append(decodeString(-31716, 11677)).append(rowClass).append(EMPTY);
                    // Grouped rows get an extra fragment before the link, and ungrouped rows do
                    // not.
                    if (!noGroup) {
                        stringBuilder.append(decodeString(-31699, 13603));
                    }
                    stringBuilder.append(decodeString(-31621, 25791)).append(pageContext.getContextManager().buildUrl(decodeString(-31741, -25942)));
                    // SHARED rows link to the id from column 11 instead of their own course id.
                    String linkedId = courseStatus == CourseStatus.SHARED ? sharedId : courseId;
                    stringBuilder.append(linkedId);
                    stringBuilder.append(decodeString(-31642, -9833)).append(TextUtils.formatBoolean(showAll));
                    stringBuilder.append(decodeString(-31696, -19087)).append(linkTitle).append(decodeString(-31684, -6473));
                    stringBuilder.append(decodeString(-31700, 30802));
                    // Link text is the course title and code rendered through the page's
                    // title-and-id format.
                    stringBuilder.append(pageContext.getTitleAndIdFormat().format(new AttributeValueInfo(courseTitle, courseCode)));
                    stringBuilder.append(decodeString(-31655, 11348));
                    stringBuilder.append(decodeString(-31732, -26548));
                    stringBuilder.append(decodeString(-31729, 7852)).append(rowClass).append(EMPTY);
                    // startDate is dereferenced here, so column 6 must not be null. A
                    // to-be-confirmed start on a restricted nav item shows a bundle label,
                    // followed by the formatted date only when the flag is nonzero.
                    if (startDate.equals(EKPDate.toBeConfirmed()) && navItem.isRestricted()) {
                        stringBuilder.append(bundle.getString(decodeString(-31736, -18528)));
                        if (flag != 0) {
                            stringBuilder.append(EKPDate.showCourseDate(startDate, (Date) null, navItem, pageContext.calendarFactory(), pageContext.getLocale()));
                        }
                    } else {
                        stringBuilder.append(EKPDate.showCourseDate(startDate, (Date) null, navItem, pageContext.calendarFactory(), pageContext.getLocale()));
                    }
                    stringBuilder.append(decodeString(-31732, -26548));
                    stringBuilder.append(decodeString(-31654, 29910)).append(rowClass).append(EMPTY);
                    // The end-date cell is left empty when column 7 is null.
                    if (endDate != null) {
                        stringBuilder.append(EKPDate.showCourseDate(endDate, (Date) null, navItem, pageContext.calendarFactory(), pageContext.getLocale()));
                    }
                    stringBuilder.append(decodeString(-31658, 22649));
                    stringBuilder.append(decodeString(-31654, 29910)).append(rowClass).append(EMPTY);
                    // Status label is localized for the page locale and upper-cased.
                    stringBuilder.append(courseStatus.getLabel().localize(pageContext.getLocale()).toUpperCase());
                    stringBuilder.append(decodeString(-31658, 22649));
                    stringBuilder.append(decodeString(-31654, 29910)).append(rowClass).append(EMPTY);
                    // RESOURCE rows get an empty description cell, but the cell markup is still
                    // closed below.
                    if (!isResource) {
                        boolean useGroupDescription;
                        // Courses, learning, calendar and archive nav items show the group
                        // description. Other items show the description or the alternative
                        // description, depending on descriptionOption.
                        if (navItem != NavItem.coursesItem && navItem != NavItem.learningItem && navItem != NavItem.calendarItem && navItem != NavItem.archiveItem) {
                            useGroupDescription = false;
                        } else {
                            useGroupDescription = true;
                        }
                        String descriptionText = useGroupDescription ? groupDescription : contextManager.getOptions().descriptionOption.isEnabled() ? description : altDescription;
                        stringBuilder.append(TranscriptFormat.formatText(descriptionText, pageContext.getLocale()));
                    }
                    stringBuilder.append(decodeString(-31624, -4436));
                    // Marks that a course row was written, then toggles the shading with a
                    // case-insensitive comparison: the first class becomes the second, and
                    // anything else becomes the first.
                    anyShown = true;
                    rowClass = rowClass.equalsIgnoreCase(decodeString(-31620, 24948)) ? decodeString(-31634, 11227) : decodeString(-31620, 24948);
                    // With the flag nonzero, the loop ends after the first written course row.
                    if (flag != 0) break;
                }
            } finally {
                resultSet.close();
            }
        } finally {
            preparedStatement.close();
        }
        // Closes the table only when the preamble was written, that is, when at least one row was
        // counted.
        if (rowCount > 0) {
            stringBuilder.append(decodeString(-31619, 5679));
        }
        // If no course row was written, including when every counted row was filtered out, a
        // heading message and a second bundle message follow.
        if (!anyShown) {
            stringBuilder.append(decodeString(-31683, 6952)).append(bundle.getString(decodeString(-31711, 14783))).append(decodeString(-31653, 4449));
            stringBuilder.append(decodeString(-31635, 8400)).append(bundle.getString(decodeString(-31710, -23639))).append(decodeString(-31685, -28659));
        }
        // Returns the count before the year and homeItem checks, which execute uses to choose its
        // button bars.
        return rowCount;
    }

    /**
     * Runs a second query with one placeholder bound to userId and writes a two-column table of
     * linked titles and dates into the page buffer. It returns the number of rows read, counted
     * before the year filter.
     */
    protected static final int appendUserRows(TransactionContext pageContext, String userId, boolean showAll, Timestamp yearStart, Timestamp yearEnd) throws SQLException {
        MessageBundle bundle = pageContext.getBundle();
        String imagePath = pageContext.getContextManager().getTheme().getImagePath();
        // When this flag is nonzero, the year end bound applies and the shading alternates. When
        // it is zero, the loop stops after the first written row and the shading stays on the
        // first class.
        int flag = LdsSearchResult.primaryFlag();
        StringBuilder stringBuilder = pageContext.getPageBuffer();
        int rowCount = 0;
        // Shading class for the rows below, starting at the first of the two table entries used by
        // the course list.
        String rowClass = decodeString(-31620, 24948);
        Connection connection = pageContext.getConnection();
        String linkTitle = EMPTY;
        String query = decodeString(-31628, -22481);
        PreparedStatement preparedStatement = connection.prepareStatement(query);
        try {
            preparedStatement.setString(1, userId);
            ResultSet resultSet = preparedStatement.executeQuery();
            try {
                while (resultSet.next()) {
                    // The preamble (heading, table start, two header cells) is written on the
                    // first row read, even if that row is then filtered out by year.
                    if (++rowCount == 1) {
                        stringBuilder.append(decodeString(-31734, 4213)).append(decodeString(-31657, 14679)).append(bundle.getString(decodeString(-31633, 21345))).append(decodeString(-31740, -13658));
                        stringBuilder.append(decodeString(-31722, 18185));
                        stringBuilder.append(decodeString(-31742, -10947) + new HeaderCell(bundle.getString(decodeString(-31640, 5243))).setClass(decodeString(-31647, -24757)) + new HeaderCell(bundle.getString(decodeString(-31629, 25005))).setClass(decodeString(-31647, -24757)) + decodeString(-31718, -1853));
                        linkTitle = bundle.getText(decodeString(-31713, -20304));
                    }
                    // Column 1 is trimmed without a null check, so the query must return an id.
                    // Columns 2 and 3 are the title and the date.
                    String requestId = resultSet.getString(1).trim();
                    String requestTitle = resultSet.getString(2);
                    Timestamp requestDate = resultSet.getTimestamp(3);
                    // Same window as the course list, except the end bound applies only when the
                    // flag is nonzero. A missing or to-be-confirmed date counts as the current
                    // system time.
                    if (yearStart != null) {
                        Timestamp effectiveDate = requestDate;
                        if (effectiveDate == null || effectiveDate.equals(EKPDate.toBeConfirmed())) {
                            effectiveDate = new Timestamp(System.currentTimeMillis());
                        }
                        if (yearStart.after(effectiveDate)) continue;
                        if (yearEnd.before(effectiveDate) && flag != 0) continue;
                    }
                    // A separator precedes every row except the first row read. If that first row
                    // is filtered out, the first row actually written still gets a separator.
                    if (rowCount != 1) {
                        stringBuilder.append(decodeString(-31617, -17026));
                    }
                    stringBuilder.append(decodeString(-31735, 3791)).append(rowClass).append(decodeString(-31737, -20580)).append(rowClass).append(EMPTY);
                    // The link carries the row id, the user id, the session token for that user,
                    // the show-all flag and the link title, then the markup that opens the cell
                    // content.
                    stringBuilder.append(decodeString(-31621, 25791)).append(pageContext.getContextManager().buildUrl(decodeString(-31623, 3662))).append(requestId).append(decodeString(-31637, 32246)).append(userId).append(decodeString(-31692, 11273)).append(pageContext.getUserSession().getUserToken(userId)).append(decodeString(-31642, -9833)).append(TextUtils.formatBoolean(showAll)).append(decodeString(-31661, -23498)).append(linkTitle).append(decodeString(-31684, -6473)).append(decodeString(-31726, 7478));
                    // Icon built by CourseLink from the coursesItem suffix applied to the theme's
                    // image path.
                    stringBuilder.append(new CourseLink(NavItem.coursesItem.withSuffix(imagePath), 0, decodeString(-31689, -6815)));
                    // The title is HTML-escaped, and a null title shows as "null".
                    stringBuilder.append(HtmlEscapers.htmlEscaper().escape(String.valueOf(requestTitle))).append(decodeString(-31719, -7360));
                    stringBuilder.append(decodeString(-31654, 29910)).append(rowClass).append(EMPTY);
                    // Date formatted by EKPDate.showDate with the page locale and calendar factory
                    // and the fixed boolean options passed here.
                    stringBuilder.append(EKPDate.showDate(requestDate, false, true, pageContext.getLocale(), pageContext.calendarFactory(), false));
                    stringBuilder.append(decodeString(-31658, 22649));
                    stringBuilder.append(decodeString(-31718, -1853));
                    // When the flag is zero, the reset keeps every row on the first class. When it
                    // is nonzero, rows alternate between the two classes.
                    if (rowClass.equals(decodeString(-31620, 24948))) {
                        rowClass = decodeString(-31634, 11227);
                        if (flag == 0) {
                            rowClass = decodeString(-31620, 24948);
                        }
                    } else {
                        rowClass = decodeString(-31620, 24948);
                    }
                    if (flag == 0) break;
                }
            } finally {
                resultSet.close();
            }
        } finally {
            preparedStatement.close();
        }
        if (rowCount > 0) {
            // Closing markup is written only if the preamble was written.
            stringBuilder.append(decodeString(-31644, 28120));
        }
        return rowCount;
    }

    /**
     * Wraps the select in a form aimed at the base URL, with two hidden inputs and closing markup.
     * One hidden input is a fixed name/value pair, and the other uses the show-all key read by
     * isShowAll. The 1000 is only the builder's initial capacity.
     */
    protected static final String buildLinkHtml(TransactionContext pageContext, SelectField selectField, boolean showAll) {
        StringBuilder stringBuilder = new StringBuilder(1000);
        stringBuilder.append(decodeString(-31697, 1659)).append(pageContext.getBaseUrl()).append(decodeString(-31715, 31124));
        stringBuilder.append(FormElements.hiddenInput(decodeString(-31725, 20125), decodeString(-31639, 24650)));
        stringBuilder.append(FormElements.hiddenInput(decodeString(-31707, 8356), showAll ? "" : ""));
        stringBuilder.append(selectField.getSelect());
        stringBuilder.append(decodeString(-31698, -31877));
        return stringBuilder.toString();
    }

    /**
     * Builds the year select for the course list, marking as selected the option whose value
     * equals selectedValue. Its name and id use the same key execute reads as the year parameter,
     * so a submitted choice becomes yearFilter on the next request.
     */
    private static final SelectField createTypeSelect(TransactionContext pageContext, String selectedValue, String label) {
        ResourceBundle bundle = pageContext.getBundle();
        int flag = LdsSearchResult.primaryFlag();
        List options = new ArrayList<>();
        // First option has the EMPTY value and is selected when no year is chosen. Choosing it
        // clears the filter, because execute skips getYearStart for EMPTY.
        options.add(new Option().setValue(EMPTY).setSelected(selectedValue.equals(EMPTY)).addElement(bundle.getString(decodeString(-31691, -5675))));
        // One option per entry of getOptionValues, labelled by its own value. Only the first is
        // added when the flag is zero.
        for (String value : AbstractLdsListTran.getOptionValues()) {
            options.add(new Option().setValue(value).setSelected(selectedValue.equals(value)).addElement(value));
            if (flag == 0) break;
        }
        SelectField selectField = new SelectField(decodeString(-31625, -6185), label, decodeString(-31625, -6185), options, pageContext.getLocale());
        // The onChange handler comes from the string table and is set on the select element
        // itself, not on the label.
        selectField.getSelect().setOnChange(decodeString(-31701, -20084));
        return selectField;
    }

    /**
     * Returns January 1, 00:00:00 of year plus offset in the default time zone. Offset 0 gives the
     * window start and 1 gives the start of the next year, used as the end bound.
     */
    protected static final Timestamp getYearStart(String year, int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, Integer.parseInt(year) + offset);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return new Timestamp(calendar.getTime().getTime());
    }

    private static SQLException passThrough(SQLException exception) {
        return exception;
    }

    // Decodes the table entry for the given id on first use and caches it.
    private static String decodeString(int id, int seed) {
        // Derives the table index from the id. Example: -31686 is 0xFFFF843A, which XORed with
        // 0xFFFF843B gives 1, so entry 1 is read. Likewise -31744 (0xFFFF8400) gives 0x3B, which
        // is 59.
        int index = (id ^ 0xffff843b) & 0xffff;
        // Decodes only on the first request for an index. Later calls return the cached string.
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int base;
            // The low byte of the entry's first stored character selects a base value. The cases
            // cover bytes 0 to 254, and the default handles 255.
            switch (chars[0] & 0xff) {
                case 0: {
                    base = 65;
                    break;
                }
                case 1: {
                    base = 164;
                    break;
                }
                case 2: {
                    base = 84;
                    break;
                }
                case 3: {
                    base = 163;
                    break;
                }
                case 4: {
                    base = 81;
                    break;
                }
                case 5: {
                    base = 222;
                    break;
                }
                case 6: {
                    base = 106;
                    break;
                }
                case 7: {
                    base = 145;
                    break;
                }
                case 8: {
                    base = 195;
                    break;
                }
                case 9: {
                    base = 238;
                    break;
                }
                case 10: {
                    base = 129;
                    break;
                }
                case 11: {
                    base = 95;
                    break;
                }
                case 12: {
                    base = 102;
                    break;
                }
                case 13: {
                    base = 240;
                    break;
                }
                case 14: {
                    base = 27;
                    break;
                }
                case 15: {
                    base = 121;
                    break;
                }
                case 16: {
                    base = 46;
                    break;
                }
                case 17: {
                    base = 109;
                    break;
                }
                case 18: {
                    base = 42;
                    break;
                }
                case 19: {
                    base = 20;
                    break;
                }
                case 20: {
                    base = 208;
                    break;
                }
                case 21: {
                    base = 231;
                    break;
                }
                case 22: {
                    base = 166;
                    break;
                }
                case 23: {
                    base = 199;
                    break;
                }
                case 24: {
                    base = 178;
                    break;
                }
                case 25: {
                    base = 50;
                    break;
                }
                case 26: {
                    base = 186;
                    break;
                }
                case 27: {
                    base = 88;
                    break;
                }
                case 28: {
                    base = 252;
                    break;
                }
                case 29: {
                    base = 113;
                    break;
                }
                case 30: {
                    base = 19;
                    break;
                }
                case 31: {
                    base = 124;
                    break;
                }
                case 32: {
                    base = 21;
                    break;
                }
                case 33: {
                    base = 251;
                    break;
                }
                case 34: {
                    base = 182;
                    break;
                }
                case 35: {
                    base = 3;
                    break;
                }
                case 36: {
                    base = 79;
                    break;
                }
                case 37: {
                    base = 190;
                    break;
                }
                case 38: {
                    base = 157;
                    break;
                }
                case 39: {
                    base = 139;
                    break;
                }
                case 40: {
                    base = 13;
                    break;
                }
                case 41: {
                    base = 159;
                    break;
                }
                case 42: {
                    base = 9;
                    break;
                }
                case 43: {
                    base = 218;
                    break;
                }
                case 44: {
                    base = 172;
                    break;
                }
                case 45: {
                    base = 89;
                    break;
                }
                case 46: {
                    base = 111;
                    break;
                }
                case 47: {
                    base = 87;
                    break;
                }
                case 48: {
                    base = 123;
                    break;
                }
                case 49: {
                    base = 158;
                    break;
                }
                case 50: {
                    base = 74;
                    break;
                }
                case 51: {
                    base = 127;
                    break;
                }
                case 52: {
                    base = 1;
                    break;
                }
                case 53: {
                    base = 241;
                    break;
                }
                case 54: {
                    base = 234;
                    break;
                }
                case 55: {
                    base = 30;
                    break;
                }
                case 56: {
                    base = 122;
                    break;
                }
                case 57: {
                    base = 148;
                    break;
                }
                case 58: {
                    base = 108;
                    break;
                }
                case 59: {
                    base = 216;
                    break;
                }
                case 60: {
                    base = 200;
                    break;
                }
                case 61: {
                    base = 211;
                    break;
                }
                case 62: {
                    base = 80;
                    break;
                }
                case 63: {
                    base = 85;
                    break;
                }
                case 64: {
                    base = 141;
                    break;
                }
                case 65: {
                    base = 136;
                    break;
                }
                case 66: {
                    base = 155;
                    break;
                }
                case 67: {
                    base = 91;
                    break;
                }
                case 68: {
                    base = 153;
                    break;
                }
                case 69: {
                    base = 8;
                    break;
                }
                case 70: {
                    base = 92;
                    break;
                }
                case 71: {
                    base = 215;
                    break;
                }
                case 72: {
                    base = 5;
                    break;
                }
                case 73: {
                    base = 193;
                    break;
                }
                case 74: {
                    base = 45;
                    break;
                }
                case 75: {
                    base = 64;
                    break;
                }
                case 76: {
                    base = 245;
                    break;
                }
                case 77: {
                    base = 10;
                    break;
                }
                case 78: {
                    base = 205;
                    break;
                }
                case 79: {
                    base = 146;
                    break;
                }
                case 80: {
                    base = 183;
                    break;
                }
                case 81: {
                    base = 99;
                    break;
                }
                case 82: {
                    base = 114;
                    break;
                }
                case 83: {
                    base = 150;
                    break;
                }
                case 84: {
                    base = 249;
                    break;
                }
                case 85: {
                    base = 221;
                    break;
                }
                case 86: {
                    base = 174;
                    break;
                }
                case 87: {
                    base = 151;
                    break;
                }
                case 88: {
                    base = 23;
                    break;
                }
                case 89: {
                    base = 228;
                    break;
                }
                case 90: {
                    base = 49;
                    break;
                }
                case 91: {
                    base = 60;
                    break;
                }
                case 92: {
                    base = 170;
                    break;
                }
                case 93: {
                    base = 201;
                    break;
                }
                case 94: {
                    base = 223;
                    break;
                }
                case 95: {
                    base = 71;
                    break;
                }
                case 96: {
                    base = 77;
                    break;
                }
                case 97: {
                    base = 15;
                    break;
                }
                case 98: {
                    base = 134;
                    break;
                }
                case 99: {
                    base = 140;
                    break;
                }
                case 100: {
                    base = 37;
                    break;
                }
                case 101: {
                    base = 75;
                    break;
                }
                case 102: {
                    base = 189;
                    break;
                }
                case 103: {
                    base = 207;
                    break;
                }
                case 104: {
                    base = 142;
                    break;
                }
                case 105: {
                    base = 209;
                    break;
                }
                case 106: {
                    base = 98;
                    break;
                }
                case 107: {
                    base = 62;
                    break;
                }
                case 108: {
                    base = 35;
                    break;
                }
                case 109: {
                    base = 133;
                    break;
                }
                case 110: {
                    base = 236;
                    break;
                }
                case 111: {
                    base = 175;
                    break;
                }
                case 112: {
                    base = 54;
                    break;
                }
                case 113: {
                    base = 130;
                    break;
                }
                case 114: {
                    base = 68;
                    break;
                }
                case 115: {
                    base = 47;
                    break;
                }
                case 116: {
                    base = 194;
                    break;
                }
                case 117: {
                    base = 246;
                    break;
                }
                case 118: {
                    base = 162;
                    break;
                }
                case 119: {
                    base = 120;
                    break;
                }
                case 120: {
                    base = 57;
                    break;
                }
                case 121: {
                    base = 56;
                    break;
                }
                case 122: {
                    base = 24;
                    break;
                }
                case 123: {
                    base = 7;
                    break;
                }
                case 124: {
                    base = 181;
                    break;
                }
                case 125: {
                    base = 125;
                    break;
                }
                case 126: {
                    base = 203;
                    break;
                }
                case 127: {
                    base = 202;
                    break;
                }
                case 128: {
                    base = 94;
                    break;
                }
                case 129: {
                    base = 210;
                    break;
                }
                case 130: {
                    base = 6;
                    break;
                }
                case 131: {
                    base = 197;
                    break;
                }
                case 132: {
                    base = 248;
                    break;
                }
                case 133: {
                    base = 243;
                    break;
                }
                case 134: {
                    base = 48;
                    break;
                }
                case 135: {
                    base = 58;
                    break;
                }
                case 136: {
                    base = 165;
                    break;
                }
                case 137: {
                    base = 33;
                    break;
                }
                case 138: {
                    base = 116;
                    break;
                }
                case 139: {
                    base = 132;
                    break;
                }
                case 140: {
                    base = 232;
                    break;
                }
                case 141: {
                    base = 147;
                    break;
                }
                case 142: {
                    base = 26;
                    break;
                }
                case 143: {
                    base = 135;
                    break;
                }
                case 144: {
                    base = 25;
                    break;
                }
                case 145: {
                    base = 230;
                    break;
                }
                case 146: {
                    base = 51;
                    break;
                }
                case 147: {
                    base = 41;
                    break;
                }
                case 148: {
                    base = 152;
                    break;
                }
                case 149: {
                    base = 176;
                    break;
                }
                case 150: {
                    base = 187;
                    break;
                }
                case 151: {
                    base = 107;
                    break;
                }
                case 152: {
                    base = 217;
                    break;
                }
                case 153: {
                    base = 177;
                    break;
                }
                case 154: {
                    base = 78;
                    break;
                }
                case 155: {
                    base = 206;
                    break;
                }
                case 156: {
                    base = 82;
                    break;
                }
                case 157: {
                    base = 229;
                    break;
                }
                case 158: {
                    base = 36;
                    break;
                }
                case 159: {
                    base = 235;
                    break;
                }
                case 160: {
                    base = 100;
                    break;
                }
                case 161: {
                    base = 220;
                    break;
                }
                case 162: {
                    base = 104;
                    break;
                }
                case 163: {
                    base = 14;
                    break;
                }
                case 164: {
                    base = 179;
                    break;
                }
                case 165: {
                    base = 219;
                    break;
                }
                case 166: {
                    base = 32;
                    break;
                }
                case 167: {
                    base = 63;
                    break;
                }
                case 168: {
                    base = 59;
                    break;
                }
                case 169: {
                    base = 144;
                    break;
                }
                case 170: {
                    base = 34;
                    break;
                }
                case 171: {
                    base = 225;
                    break;
                }
                case 172: {
                    base = 196;
                    break;
                }
                case 173: {
                    base = 119;
                    break;
                }
                case 174: {
                    base = 168;
                    break;
                }
                case 175: {
                    base = 73;
                    break;
                }
                case 176: {
                    base = 239;
                    break;
                }
                case 177: {
                    base = 184;
                    break;
                }
                case 178: {
                    base = 86;
                    break;
                }
                case 179: {
                    base = 160;
                    break;
                }
                case 180: {
                    base = 52;
                    break;
                }
                case 181: {
                    base = 69;
                    break;
                }
                case 182: {
                    base = 38;
                    break;
                }
                case 183: {
                    base = 96;
                    break;
                }
                case 184: {
                    base = 247;
                    break;
                }
                case 185: {
                    base = 237;
                    break;
                }
                case 186: {
                    base = 226;
                    break;
                }
                case 187: {
                    base = 233;
                    break;
                }
                case 188: {
                    base = 250;
                    break;
                }
                case 189: {
                    base = 169;
                    break;
                }
                case 190: {
                    base = 254;
                    break;
                }
                case 191: {
                    base = 112;
                    break;
                }
                case 192: {
                    base = 242;
                    break;
                }
                case 193: {
                    base = 43;
                    break;
                }
                case 194: {
                    base = 213;
                    break;
                }
                case 195: {
                    base = 53;
                    break;
                }
                case 196: {
                    base = 161;
                    break;
                }
                case 197: {
                    base = 61;
                    break;
                }
                case 198: {
                    base = 67;
                    break;
                }
                case 199: {
                    base = 28;
                    break;
                }
                case 200: {
                    base = 171;
                    break;
                }
                case 201: {
                    base = 72;
                    break;
                }
                case 202: {
                    base = 16;
                    break;
                }
                case 203: {
                    base = 212;
                    break;
                }
                case 204: {
                    base = 198;
                    break;
                }
                case 205: {
                    base = 115;
                    break;
                }
                case 206: {
                    base = 40;
                    break;
                }
                case 207: {
                    base = 11;
                    break;
                }
                case 208: {
                    base = 188;
                    break;
                }
                case 209: {
                    base = 214;
                    break;
                }
                case 210: {
                    base = 70;
                    break;
                }
                case 211: {
                    base = 118;
                    break;
                }
                case 212: {
                    base = 126;
                    break;
                }
                case 213: {
                    base = 2;
                    break;
                }
                case 214: {
                    base = 143;
                    break;
                }
                case 215: {
                    base = 29;
                    break;
                }
                case 216: {
                    base = 44;
                    break;
                }
                case 217: {
                    base = 103;
                    break;
                }
                case 218: {
                    base = 105;
                    break;
                }
                case 219: {
                    base = 154;
                    break;
                }
                case 220: {
                    base = 0;
                    break;
                }
                case 221: {
                    base = 55;
                    break;
                }
                case 222: {
                    base = 255;
                    break;
                }
                case 223: {
                    base = 180;
                    break;
                }
                case 224: {
                    base = 4;
                    break;
                }
                case 225: {
                    base = 39;
                    break;
                }
                case 226: {
                    base = 18;
                    break;
                }
                case 227: {
                    base = 253;
                    break;
                }
                case 228: {
                    base = 97;
                    break;
                }
                case 229: {
                    base = 131;
                    break;
                }
                case 230: {
                    base = 12;
                    break;
                }
                case 231: {
                    base = 22;
                    break;
                }
                case 232: {
                    base = 138;
                    break;
                }
                case 233: {
                    base = 167;
                    break;
                }
                case 234: {
                    base = 76;
                    break;
                }
                case 235: {
                    base = 90;
                    break;
                }
                case 236: {
                    base = 101;
                    break;
                }
                case 237: {
                    base = 191;
                    break;
                }
                case 238: {
                    base = 204;
                    break;
                }
                case 239: {
                    base = 137;
                    break;
                }
                case 240: {
                    base = 117;
                    break;
                }
                case 241: {
                    base = 227;
                    break;
                }
                case 242: {
                    base = 185;
                    break;
                }
                case 243: {
                    base = 83;
                    break;
                }
                case 244: {
                    base = 173;
                    break;
                }
                case 245: {
                    base = 31;
                    break;
                }
                case 246: {
                    base = 128;
                    break;
                }
                case 247: {
                    base = 244;
                    break;
                }
                case 248: {
                    base = 110;
                    break;
                }
                case 249: {
                    base = 156;
                    break;
                }
                case 250: {
                    base = 224;
                    break;
                }
                case 251: {
                    base = 66;
                    break;
                }
                case 252: {
                    base = 149;
                    break;
                }
                case 253: {
                    base = 93;
                    break;
                }
                case 254: {
                    base = 192;
                    break;
                }
                default: {
                    base = 17;
                    break;
                }
            }
            // The even key is the seed's low byte minus the base, wrapped into 0..255. Example:
            // seed 27593 is 0x6BC9, whose low byte is 201, so base 65 gives 136 and base 220 gives
            // 201 - 220 + 256 = 237.
            int evenKey = (seed & 0xff) - base;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The odd key uses the seed's second byte. Negative seeds work through their low 16
            // bits: -8156 is 0xE024, giving 224 here and 36 for the even key before subtracting
            // the base.
            int oddKey = ((seed & 0xffff) >>> 8) - base;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even positions use evenKey and odd positions use oddKey. After each character its
            // key is rotated right by 3 within eight bits and XORed with the new character, so
            // each output depends on all earlier ones of the same parity. Example: 136 rotates to
            // 17 before that XOR.
            for (int position = 0; position < chars.length; position++) {
                if (position % 2 == 0) {
                    chars[position] = (char) (chars[position] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
                } else {
                    chars[position] = (char) (chars[position] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
                }
            }
            // The result is interned and cached, so repeated lookups of one id return the same
            // String instance.
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }
}
