package com.lorlator.util.render;

import com.google.common.collect.Iterables;
import com.lorlator.appl.Permissions;
import com.lorlator.appl.access.AccessControl;
import com.lorlator.appl.keyformat.ListItem;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.custom.computerbookshops.web.access.CustomAccess;
import com.lorlator.net.NameValuePair;
import com.lorlator.render.HtmlFactory;
import com.lorlator.runtime.state.AppState;
import com.lorlator.config.system.Config;
import com.lorlator.service.model.CompetencyRecord;
import com.lorlator.service.model.FormField;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.CollectionUtil;
import com.lorlator.util.Comparators;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.TextUtils;
import com.lorlator.util.Validate;
import com.lorlator.view.PageContext;
import com.lorlator.view.admin.FieldGroup;
import com.lorlator.view.enrollment.EnrollmentEditPage;
import com.lorlator.view.section.SectionWrapper;
import com.lorlator.view.util.AccessChecker;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.UL;

public final class PageRenderer {

    /** The parts as a JSON object, each part's content under its name. */
    public static String render(java.util.List<com.lorlator.archive.NamedEntry> parts) {
        com.google.gson.JsonObject json = new com.google.gson.JsonObject();
        for (com.lorlator.archive.NamedEntry part : parts) {
            json.addProperty(part.getName(), part.getContent());
        }
        return json.toString();
    }

    /** The page at the site path: an HTML page holding the parts, its resources in the style given for the path. */
    public static String renderPage(String sitePath,
            com.google.common.base.Function<Object, com.lorlator.archive.ResourceStyle> style,
            java.util.List<com.lorlator.archive.NamedEntry> parts) {
        StringBuilder html = new StringBuilder("<html><body data-path=\"")
                .append(org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(sitePath)).append("\">");
        for (com.lorlator.archive.NamedEntry part : parts) {
            html.append("<div id=\"").append(org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(part.getName()))
                    .append("\">").append(org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(part.getContent())).append("</div>");
        }
        return html.append("</body></html>").toString();
    }

    public static final int MAIN_MENU_ZERO = 0;
    public static final int MAIN_MENU_ONE = 1;
    public static final int MAIN_MENU_FOUR = 4;
    public static final int MAIN_MENU_TWO = 2;
    public static final int MAIN_MENU_THREE = 3;
    public static final int ADMIN_MENU_ZERO = 0;
    public static final int ADMIN_MENU_ONE = 1;
    public static final int ADMIN_MENU_TWO = 2;
    public static final int ADMIN_MENU_THREE = 3;
    public static final int ADMIN_MENU_FOUR = 4;
    public static final int LEARNING_MENU_ZERO = 0;
    public static final int LEARNING_MENU_ONE = 1;
    public static final int LEARNING_MENU_TWO = 2;
    public static final int LEARNING_MENU_THREE = 3;
    public static final int LEARNING_MENU_FOUR = 4;
    public static final int LEARNING_MENU_FIVE = 5;
    public static final int LEARNING_MENU_SIX = 6;
    public static final int LEARNING_MENU_SEVEN = 7;
    public static final int LEARNING_MENU_EIGHT = 8;
    public static final int LEARNING_MENU_NINE = 9;
    public static final int LEARNING_MENU_TEN = 10;
    public static final int LEARNING_MENU_ELEVEN = 11;
    public static final int CATALOG_MENU_ZERO = 0;
    public static final int CATALOG_MENU_ONE = 1;
    public static final int CATALOG_MENU_TWO = 2;
    public static final int CATALOG_MENU_THREE = 3;
    public static final int CATALOG_MENU_FOUR = 4;
    public static final int CATALOG_MENU_FIVE = 5;
    public static final int CATALOG_MENU_SIX = 6;
    public static final int CATALOG_MENU_SEVEN = 7;
    public static final int REPORT_MENU_ZERO = 0;
    public static final int REPORT_MENU_ONE = 1;
    public static final int REPORT_MENU_TWO = 2;
    public static final int REPORT_MENU_THREE = 3;
    public static final int REPORT_MENU_FOUR = 4;
    public static final int REPORT_MENU_FIVE = 5;
    public static final int REPORT_MENU_SIX = 6;
    public static final int FRAME_ONE = 1;
    public static final int FRAME_TWO = 2;
    public static final int CAREER_MENU_ZERO = 0;
    public static final int CAREER_MENU_ONE = 1;
    public static final int CAREER_MENU_TWO = 2;
    public static final int CAREER_MENU_THREE = 3;
    public static final int CAREER_MENU_FOUR = 4;
    public static final int CAREER_MENU_FIVE = 5;
    public static final int CAREER_MENU_SIX = 6;
    public static final int CAREER_MENU_SEVEN = 7;
    public static final int CAREER_MENU_EIGHT = 8;
    public static final int CAREER_MENU_NINE = 9;
    public static final int CAREER_MENU_TEN = 10;
    public static final int CAREER_MENU_ELEVEN = 11;
    public static final int CAREER_MENU_TWELVE = 12;
    public static final int CAREER_MENU_THIRTEEN = 13;
    public static final int CAREER_MENU_FOURTEEN = 14;
    public static final int CAREER_MENU_SIXTEEN = 16;
    public static final int CAREER_MENU_SEVENTEEN = 17;
    public static final int CAREER_MENU_EIGHTEEN = 18;
    public static final int CAREER_MENU_NINETEEN = 19;
    public static final int CAREER_MENU_TWENTY = 20;
    public static final int GOAL_MENU_ZERO = 0;
    public static final int GOAL_MENU_ONE = 1;
    public static final int GOAL_MENU_TWO = 2;
    public static final int GOAL_MENU_THREE = 3;
    public static final int GOAL_MENU_FOUR = 4;
    public static final int GOAL_MENU_FIVE = 5;
    public static final int GOAL_MENU_SIX = 6;
    public static final int GOAL_MENU_SEVEN = 7;
    public static final int GOAL_MENU_EIGHT = 8;
    public static final int GOAL_MENU_NINE = 9;
    public static final int GOAL_MENU_TEN = 10;
    public static final int GOAL_MENU_ELEVEN = 11;
    public static final int GOAL_MENU_TWELVE = 12;
    public static final int GOAL_MENU_THIRTEEN = 13;
    public static final int PROFILE_MENU_ZERO = 0;
    public static final int PROFILE_MENU_ONE = 1;
    public static final int PROFILE_MENU_TWO = 2;
    public static final int PROFILE_MENU_THREE = 3;
    public static final int PROFILE_MENU_FOUR = 4;
    public static final int PROFILE_MENU_FIVE = 5;
    public static final int PROFILE_MENU_SIX = 6;
    public static final int PROFILE_MENU_SEVEN = 7;
    public static final int PROFILE_MENU_EIGHT = 8;
    public static final int ROLE_MENU_ZERO = 0;
    public static final int ROLE_MENU_ONE = 1;
    public static final int ROLE_MENU_TWO = 2;
    public static final int ROLE_MENU_THREE = 3;
    public static final int ROLE_MENU_FOUR = 4;
    public static final int REVIEW_MENU_ZERO = 0;
    public static final int REVIEW_MENU_ONE = 1;
    public static final int REVIEW_MENU_TWO = 2;
    public static final int REVIEW_MENU_THREE = 3;
    public static final int REVIEW_MENU_FOUR = 4;
    public static final int REVIEW_MENU_FIVE = 5;
    public static final int REVIEW_MENU_SIX = 6;
    public static final int REVIEW_MENU_SEVEN = 7;
    public static final int REVIEW_MENU_EIGHT = 8;
    public static final int REVIEW_MENU_NINE = 9;
    public static final int REVIEW_MENU_TEN = 10;
    public static final int REVIEW_MENU_ELEVEN = 11;
    public static final int REVIEW_MENU_TWELVE = 12;
    public static final int REVIEW_MENU_THIRTEEN = 13;
    public static final int SYSTEM_MENU_ZERO = 0;
    public static final int SYSTEM_MENU_ONE = 1;
    public static final int SYSTEM_MENU_TWO = 2;
    public static final int SYSTEM_MENU_THREE = 3;
    public static final int SYSTEM_MENU_FOUR = 4;
    public static final String PRIMARY_TEXT;
    public static final String SECONDARY_TEXT;
    public static final int MODULE_TYPE_ZERO = 0;
    public static final int MODULE_TYPE_ONE = 1;
    @Deprecated
    public static final int MODULE_TYPE_TWO = 2;
    public static final int MODULE_TYPE_THREE = 3;
    public static final int MODULE_TYPE_FOUR = 4;
    public static final int MODULE_TYPE_FIVE = 5;
    public static final int MODULE_TYPE_FIVE_ALIAS = 5;
    public static final int MODULE_TYPE_SIX = 6;
    public static final int MODULE_TYPE_SEVEN = 7;
    public static final int MODULE_TYPE_EIGHT = 8;
    public static final int SORT_ZERO = 0;
    public static final int SORT_ONE = 1;
    public static final int FILTER_ZERO = 0;
    public static final int FILTER_ONE = 1;
    public static final int VIEW_ZERO = 0;
    public static final int VIEW_ONE = 1;
    public static final int STATUS_ZERO = 0;
    public static final int STATUS_ONE = 1;
    public static final int STATUS_TWO = 2;
    public static final int STATUS_THREE = 3;
    public static final int STATUS_FOUR = 4;
    public static final int ACCESS_ZERO = 0;
    public static final int ACCESS_ONE = 1;
    public static final int DISPLAY_ZERO = 0;
    public static final int DISPLAY_ONE = 1;
    public static final int SCOPE_ZERO = 0;
    public static final int SCOPE_ONE = 1;
    public static final int STEP_ZERO = 0;
    public static final int STEP_TWO = 2;
    public static final int STEP_THREE = 3;
    public static final int STEP_FOUR = 4;
    public static final int STEP_FIVE = 5;
    public static final int STEP_ONE = 1;
    public static final int STEP_SIX = 6;
    public static final int INITIAL_INDEX = 0;
    public static final int LINK_ZERO = 0;
    public static final int LINK_ONE = 1;
    private static int[] flagTable;

    private PageRenderer() {
        throw new AssertionError();
    }

    public static final void appendListForCode(final PageContext pageContext, final String selectionScope, final int option) {
        final List<MenuEntry> entries = MenuEntryFactory.createScopedEntries(pageContext.getBundle(), selectionScope, option, pageContext.getBaseUrl());

        appendIterable(pageContext, pageContext.getPageBuffer(), entries, pageContext.getLayout().getDocumentRoot());
    }

    public static final void appendListWithFlags(final PageContext pageContext, final StringBuilder stringBuilder, final boolean keyField, final boolean helpField,
            final boolean menuFrame) {
        appendIterable(pageContext, stringBuilder, MenuEntryFactory.createFlaggedEntries(pageContext.getBundle(), pageContext.getBaseUrl(), keyField, helpField,
                menuFrame), pageContext.getLayout().getDocumentRoot());
    }

    public static final void appendDefaultList(final PageContext pageContext, final StringBuilder stringBuilder) {
        appendIterable(pageContext, stringBuilder, MenuEntryFactory.createDefaultEntries(pageContext.getBundle()), pageContext.getLayout().getDocumentRoot());
    }

    public static final void appendLayoutList(final PageContext pageContext, final int option, final int[] requiredRoles, final String fallBackTxCode) {
        final List<MenuEntry> entries = MenuEntryFactory.createLayoutEntries(pageContext.getBundle(), option, requiredRoles, fallBackTxCode,
                pageContext.getLayout(), pageContext.getContextManager().getMenuRegistry());

        appendIterable(pageContext, pageContext.getPageBuffer(), entries, pageContext.getLayout().getDocumentRoot());
    }

    public static final void appendListByIndex(final PageContext pageContext, final int menuIndex, final boolean menuFrame) {
        final StringBuilder pageBuffer = pageContext.getPageBuffer();

        if (menuFrame) {
            MessageRenderer.appendHeader(pageBuffer, pageContext.getBundle().getString(decodeText(-18552, 24512)), pageContext.getLayout().isLegacyMode());
        }

        appendIterable(pageContext, pageBuffer, MenuEntryFactory.createIndexedEntries(pageContext.getBundle(), menuIndex), pageContext.getLayout()
                .getDocumentRoot());
    }

    public static final void appendContextList(final PageContext pageContext, final String countryCode, final String maxGrade, final String unitCode,
            final int listCode, final boolean contract) {

        final ContextManager contextManager = pageContext.getContextManager();
        final StringBuilder pageBuffer = pageContext.getPageBuffer();
        final boolean customAccessEnabled = contextManager.getAppState().getSettings().isCustomAccessEnabled();
        final boolean directAccess = contextManager.getConfig().isDirectAccessEnabled();
        final boolean ratingOn = contextManager.getConfig().getRatingSetting().isOn();
        final boolean extendedMode = contextManager.getAppState().isExtendedMode();
        List<MenuEntry> entries = MenuEntryFactory.createContextEntries(pageContext.getBundle(), listCode, pageContext.getUserSession(), unitCode,
                pageContext.getBaseUrl(), contextManager.getAppState().getSettings().isControlFieldsHidden(), contextManager.getAppState().getSettings()
                        .isReviewEnabled(), directAccess, ratingOn, contextManager.getFeatureSettings().getValue(), extendedMode);

        if (customAccessEnabled) {
            final boolean customAllowed = CustomAccess.isAllowed(pageContext);
            entries = MenuEntryFactory.createCustomContextEntries(pageContext.getBundle(), listCode, pageContext.getUserSession(), unitCode,
                    pageContext.getBaseUrl(), contextManager.getAppState().getSettings().isControlFieldsHidden(), contextManager.getAppState().getSettings()
                            .isReviewEnabled(), directAccess, customAllowed, ratingOn, contextManager.getFeatureSettings().getValue(), extendedMode);
        }

        appendIterable(pageContext, pageBuffer, entries, pageContext.getLayout().getDocumentRoot());
    }

    public static final void appendFramedList(final PageContext pageContext, final String selectionScope, final String level, final int option,
            final boolean requiredRole, final boolean currentUser, final boolean menuFrame, final String token, final String selectionType, final boolean labeled) {
        final StringBuilder pageBuffer = pageContext.getPageBuffer();
        final boolean siteEnabled = pageContext.getContextManager().getSiteSettings().isEnabled();
        final String username = pageContext.getUserSession().getUserName();
        final String frameId = pageContext.getBundle().getString(decodeText(-18478, -2456)) + (Validate.isBlank(username) ? "" : "" + username + "");

        if (menuFrame) {
            MessageRenderer.appendHeader(pageBuffer, frameId, pageContext.getLayout().isLegacyMode());
        }

        appendIterable(pageContext, pageBuffer,
                MenuEntryFactory.createFramedEntries(pageContext.getBundle(), option, selectionScope, requiredRole, siteEnabled, pageContext.getLayout(),
                        pageContext.getContextManager().getMenuRegistry(), labeled, token, selectionType), pageContext.getLayout().getDocumentRoot());

        pageBuffer.append(decodeText(-18479, 11487));
        pageBuffer.append(decodeText(-18525, 15810)).append(decodeText(-18509, -14302)).append(decodeText(-18533, -12317)).append(decodeText(-18551, -2264))
                .append(decodeText(-18532, 27596));
        pageBuffer.append(level);
        pageBuffer.append(decodeText(-18558, 695));
    }

    public static final boolean appendCareerSection(final PageContext pageContext, final int option, final boolean readOnly, final boolean menuFrame,
            final int activeState, final boolean listView, final boolean embeddedMode, final String list, final boolean authenticatedEventList) {

        return appendCareerSectionFull(pageContext, option, readOnly, menuFrame, activeState, listView, embeddedMode, false, list, authenticatedEventList);
    }

    public static final boolean appendCareerSectionFull(final PageContext pageContext, final int option, final boolean readOnly, final boolean menuFrame,
            final int activeState, final boolean listView, final boolean embeddedMode, final boolean authenticatedEventList, final String list,
            final boolean actionForm) {
        final UserSession userSession = pageContext.getUserSession();
        final int[] flags = getFlagTable();
        final AccessControl access = userSession.getAccessControl();
        final StringBuilder pageBuffer = pageContext.getPageBuffer();
        final ResourceBundle bundle = pageContext.getBundle();

        if (readOnly && !access.hasPermission(Permissions.Permission.REVIEW_CAREER_DEVELOPMENT_CENTER)) {
            return appendLegacySection(pageContext, list, false, actionForm);
        }
        else if (!readOnly && !access.hasPermission(Permissions.Permission.CAREER_DEVELOPMENT_CENTER)) {
            return appendPerformanceSection(pageContext, option, readOnly, menuFrame, activeState, embeddedMode, authenticatedEventList);
        }

        if (menuFrame && !readOnly) {
            MessageRenderer.appendHeader(pageBuffer, bundle.getString(decodeText(-18475, -28067)), pageContext.getLayout().isLegacyMode());
        }

        if (readOnly) {
            appendLegacySection(pageContext, decodeText(-18467, -19619), true, actionForm);
            pageBuffer.append(decodeText(-18497, -17830));
            appendIterable(pageContext, pageBuffer,
                    MenuEntryFactory.createCareerReviewEntries(pageContext, bundle, access, option, listView, embeddedMode, list, userSession.getUserId()),
                    pageContext.getLayout().getDocumentRoot());
            pageBuffer.append(decodeText(-18536, 5104));
            if (flags != null) {
                appendIterable(pageContext, pageBuffer,
                        MenuEntryFactory.createCareerEntries(pageContext, pageContext.getBundle(), access, option, listView, embeddedMode), pageContext
                                .getLayout().getDocumentRoot());
            }
        }
        else {
            appendIterable(pageContext, pageBuffer,
                    MenuEntryFactory.createCareerEntries(pageContext, pageContext.getBundle(), access, option, listView, embeddedMode), pageContext.getLayout()
                            .getDocumentRoot());
        }

        if (isGoalEnabled(option, readOnly, access)) {
            appendAccessSection(pageContext, option, readOnly, listView, embeddedMode, authenticatedEventList);
        }

        return true;
    }

    public static boolean isGoalEnabled(final int option, final boolean readOnly, final AccessControl access) {
        boolean enabled = false;
        final int[] flags = getFlagTable();

        if (option == 11 || option == 12) {
            enabled = readOnly && access.hasPermission(Permissions.Permission.REVIEW_PERFORMANCE_AND_ORGANIZATION_GOAL) || !readOnly
                    && access.hasPermission(Permissions.Permission.PERFORMANCE_AND_ORGANIZATION_GOAL);

            if (flags == null) {
                return enabled;
            }
        }
        if (option == 13) {
            enabled = readOnly && access.hasPermission(Permissions.Permission.REVIEW_DEVELOPMENT_GOAL) || !readOnly
                    && access.hasPermission(Permissions.Permission.DEVELOPMENT_GOAL);
        }
        return enabled;
    }

    public static void appendUpperCaseSection(final PageContext pageContext, final String text, final int option, final boolean framed) {

        final StringBuilder pageBuffer = pageContext.getPageBuffer();
        final boolean siteEnabled = pageContext.getContextManager().getSiteSettings().isEnabled();

        if (framed) {
            MessageRenderer.appendHeader(pageBuffer, pageContext.getBundle().getString(decodeText(-18556, 23105)), pageContext.getLayout().isLegacyMode());
        }

        appendIterable(pageContext, pageBuffer, MenuEntryFactory.createSectionEntries(pageContext.getBundle(), pageContext.getLayout(), pageContext
                .getContextManager().getMenuRegistry(), option, siteEnabled, text), pageContext.getLayout().getDocumentRoot());

        pageBuffer.append(decodeText(-18557, -23059)).append(decodeText(-18509, -14302)).append(decodeText(-18533, -12317)).append(decodeText(-18551, -2264))
                .append(decodeText(-18522, 21632));
        pageBuffer.append(text.toUpperCase() + decodeText(-18539, -21780) + pageContext.getResourceString(decodeText(-18474, 32620)));
        pageBuffer.append(decodeText(-18520, -17677));
    }

    public static final boolean appendTaskList(final PageContext pageContext, final String participantList_id, final boolean frame) {
        final ResourceBundle bundle = pageContext.getBundle();
        final int[] flags = getFlagTable();
        final StringBuilder pageBuffer = pageContext.getPageBuffer();

        if (frame) {
            MessageRenderer.appendHeader(pageBuffer, bundle.getString(decodeText(-18504, 1550)), pageContext.getLayout().isLegacyMode());
        }

        List<MenuEntry> entries = MenuEntryFactory.createTaskEntries(pageContext.getBundle(), pageContext.getContextManager().getConfig(), pageContext
                .getUserSession().getAccessControl(), pageContext.getContextManager().getAppState(), pageContext.getBaseUrl(), participantList_id,
                !pageContext.getLayout().isLegacyMode());
        if (!pageContext.getLayout().isLegacyMode()) {
            appendDivEntries(pageContext, pageBuffer, entries);
            if (flags != null) {
                appendIterable(pageContext, pageBuffer, entries, pageContext.getLayout().getDocumentRoot());
            }
        }
        else {
            appendIterable(pageContext, pageBuffer, entries, pageContext.getLayout().getDocumentRoot());
        }

        return !entries.isEmpty();
    }

    /**
     * Whether the page's user may edit the external training records of the user: their own, or any user's where they
     * may change the external training history. The frame and menu flags add nothing to the page.
     */
    public static boolean appendSearchList(final PageContext context, final String userId, final boolean frame, final boolean menu) {
        return StringUtils.equals(userId, context.getUserSession().getUserId())
            || context.getAccessControl().canWrite(Permissions.Permission.EXTERNAL_TRAINING_HISTORY);
    }

    public static boolean appendInboxList(final PageContext context, final String service, final boolean frame) {
        final ResourceBundle bundle = context.getBundle();
        final StringBuilder pageBuffer = context.getPageBuffer();

        if (frame) {
            MessageRenderer.appendHeader(pageBuffer, bundle.getString(decodeText(-18553, 13770)), context.getLayout().isLegacyMode());
        }

        final List<MenuEntry> entries = MenuEntryFactory.createInboxEntries(context.getBundle(), context.getUserSession().getAccessControl(), service, context
                .getContextManager().getServiceRegistry());

        appendIterable(context, pageBuffer, entries, context.getLayout().getDocumentRoot());

        return !entries.isEmpty();
    }

    public static boolean appendPerformanceSection(final PageContext pageContext, final int option, final boolean readOnly, final boolean menuFrame,
            final int activeState, final boolean listView, final boolean embeddedMode) {
        final StringBuilder pageBuffer = pageContext.getPageBuffer();
        final UserSession userSession = pageContext.getUserSession();
        final String ownTitle = pageContext.getBundle().getString(decodeText(-18475, -28067));
        final String reviewTitle = MessageFormat.format(pageContext.getBundle().getString(decodeText(-18468, 20213)), pageContext.getUserSession()
                .getDisplayName());

        if (menuFrame) {
            MessageRenderer.appendHeader(pageBuffer, (readOnly ? reviewTitle : ownTitle), pageContext.getLayout().isLegacyMode());
        }

        final String activityKey = (readOnly
                ? userSession.getSelectedUserId().orNull()
                : userSession.getUserId());

        List<MenuEntry> entries = MenuEntryFactory.createPerformanceEntries(pageContext.getBundle(), userSession.getAccessControl(), readOnly, activeState,
                activityKey, option);
        boolean goalBox = option == 11 || option == 12;

        if (goalBox) {
            goalBox = userSession.getAccessControl().hasPermission(Permissions.Permission.PERFORMANCE_AND_ORGANIZATION_GOAL);
        }
        if (goalBox) {
            pageBuffer.append(decodeText(-18534, 28251));
            pageBuffer.append(decodeText(-18513, -29484));
        }
        appendIterable(pageContext, pageBuffer, entries, pageContext.getLayout().getDocumentRoot());

        if (goalBox) {
            pageBuffer.append(decodeText(-18538, -19472));
            pageBuffer.append(decodeText(-18542, 31911));
            pageBuffer.append(decodeText(-18547, -22811));
            appendAccessSection(pageContext, option, readOnly, false, listView, embeddedMode);
        }

        return true;
    }

    public static final boolean appendParamList(final PageContext pageContext, final int option, final boolean menuFrame, final boolean mobile) {
        final StringBuilder pageBuffer = pageContext.getPageBuffer();
        final MessageBundle bundle = pageContext.getBundle();

        if (menuFrame) {
            MessageRenderer.appendHeader(pageBuffer, MessageFormat.format(bundle.getString(decodeText(-18505, 21148)), pageContext.getUserSession()
                    .getDisplayName()), pageContext.getLayout().isLegacyMode());
        }

        final List<MenuEntry> entries = MenuEntryFactory.createParameterEntries(bundle, pageContext.getUserSession(), option, StringUtils.defaultString(
                pageContext.getStringParameterIgnoreCase(decodeText(-18470, 13689)), ""), mobile);

        appendIterable(pageContext, pageBuffer, entries, pageContext.getLayout().getDocumentRoot());
        return !entries.isEmpty();
    }

    @Deprecated
    public static final boolean appendLegacySection(final PageContext pageContext, final String selectionScope, final boolean showHeader,
            final boolean disableLinks) {
        return appendAssignmentList(pageContext, selectionScope, showHeader, disableLinks, pageContext.getUserSession().isFallbackMode());
    }

    public static final boolean appendAssignmentList(final PageContext pageContext, final String selectionScope, final boolean showHeader,
            final boolean disableLinks, final boolean fallbackMode) {

        ResourceBundle bundle = pageContext.getBundle();
        StringBuilder pageBuffer = pageContext.getPageBuffer();
        TransactionContext txContext = (TransactionContext) pageContext;
        ContextManager ctxManager = pageContext.getContextManager();
        UserSession session = pageContext.getUserSession();
        boolean checked = new AccessChecker(pageContext).isAllowed()
                && TextUtils.isEmpty(pageContext.getStringParameterIgnoreCase(decodeText(-18493, 30516)));

        MessageRenderer.appendHeader(pageBuffer, MessageFormat.format(bundle.getString(decodeText(-18468, 20213)), pageContext.getUserSession()
                .getDisplayName()), pageContext.getLayout().isLegacyMode());

        if (fallbackMode) {
            return false;
        }

        boolean requestFlag = TextUtils.isEmpty(pageContext.getStringParameterIgnoreCase(decodeText(-18477, -19566)));
        Assignment assignment = Assignment.find(ctxManager, txContext.getConnection(), session.getUserId());
        List<MenuEntry> entries = MenuEntryFactory.createAssignmentEntries(pageContext.getBundle(), session.getAccessControl(), ctxManager.getAppState(),
                session, assignment, selectionScope, requestFlag, checked, disableLinks);

        pageBuffer.append(decodeText(-18497, -17830));
        appendIterable(pageContext, pageBuffer, entries, pageContext.getLayout().getDocumentRoot());
        pageBuffer.append(decodeText(-18536, 5104));
        return !entries.isEmpty();
    }

    public static final void appendAssignmentsView(final PageContext pageContext, final int option) {

        final ContextManager ctxManager = pageContext.getContextManager();
        final int[] flags = getFlagTable();
        final AppState appState = ctxManager.getAppState();
        ResourceBundle bundle = pageContext.getBundle();
        StringBuilder pageBuffer = pageContext.getPageBuffer();

        MessageRenderer.appendHeader(pageBuffer, pageContext.getContextManager().getAppState().getSettings().isAlternateHeader() ? bundle.getString(decodeText(
                -18502, 14049)) : bundle.getString(decodeText(-18465, -9790)), pageContext.getLayout().isLegacyMode());

        final List<MenuEntry> options = MenuEntryFactory.createAssignmentViewEntries(pageContext.getBundle(), pageContext.getUserSession().getAccessControl(),
                pageContext.assignment().orNull(), pageContext.getContextManager().getCatalogService(), pageContext.getUserSession(), option, appState
                        .getSettings());

        List<MenuEntry> entries;

        if (appState.getSettings().isSortEnabled()) {
            entries = CollectionUtil.sort(options, Comparators.of(new SortKeyComparator()));

            if (flags == null) {
                appendIterable(pageContext, pageBuffer, entries, pageContext.getLayout().getDocumentRoot());

                return;
            }
        }
        if (appState.getSettings().isFilterEnabled()) {
            entries = CollectionUtil.filter(options, new FilterPredicate());

            if (flags != null) {
                entries = options;
            }
        }
        else {
            entries = options;
        }

        appendIterable(pageContext, pageBuffer, entries, pageContext.getLayout().getDocumentRoot());
    }

    public static final void appendFlaggedList(final PageContext pageContext, final String selectionScope, final boolean framed) {
        final StringBuilder pageBuffer = pageContext.getPageBuffer();
        final ResourceBundle bundle = pageContext.getBundle();
        final boolean flagEnabled = pageContext.getContextManager().getAppState().getSettings().isFlagEnabled();

        if (framed) {
            MessageRenderer.appendHeader(pageBuffer, bundle.getString(decodeText(-18521, 18119)), pageContext.getLayout().isLegacyMode());
        }

        appendIterable(pageContext, pageBuffer, MenuEntryFactory.createFlaggedScopeEntries(pageContext.getBundle(), pageContext.getUserSession()
                .getAccessControl(), flagEnabled, selectionScope, pageContext.getUserSession().getPreferences()), pageContext.getLayout().getDocumentRoot());
    }

    public static final boolean appendGroupSection(final PageContext page, final AppState appState, final AccessControl access, final MessageBundle bundle,
            final StringBuilder buf, final String rootXpath, final boolean control_fields, final boolean callActions, final boolean menuFrame,
            final boolean menuFields, final String resources, boolean level2Menu, final boolean disableClickMask, final boolean compactMenu,
            final boolean labeled) {
        return appendGroupSectionWithMenu(page, appState, access, bundle, buf, rootXpath, control_fields, callActions, menuFrame, menuFields, resources, level2Menu,
                disableClickMask, compactMenu, null, labeled);
    }

    public static final boolean appendGroupSectionWithMenu(PageContext page, AppState appState, AccessControl access, MessageBundle bundle, StringBuilder buf,
            String rootXpath, boolean control_fields, boolean callActions, boolean menuFrame, boolean menuFields, String resources, boolean level2Menu,
            final boolean disableClickMask, final boolean compactMenu, final Boolean menuInitOpen, final boolean labeled) {
        final boolean showControlFields = appState != null && !appState.getSettings().isControlFieldsHidden();

        if (menuFrame) {
            MessageRenderer.appendHeader(buf, bundle.getString(decodeText(-18555, -13585)), labeled);
        }

        final List<MenuEntry> options = MenuEntryFactory.createGroupEntries(access, bundle, control_fields, callActions, menuFields, rootXpath, level2Menu,
                disableClickMask, compactMenu, showControlFields);
        appendIterableWithFlag(page, buf, options, resources, menuInitOpen);

        return options.size() > 0;
    }

    public static final boolean appendNamedListEntry(final PageContext pageContext, final StringBuilder stringBuilder, final String resourceKey, final int option,
            final String version) {
        final List<MenuEntry> options = MenuEntryFactory.createNamedEntries(pageContext.getBundle(), option, version);

        appendIterable(pageContext, stringBuilder, options, resourceKey);

        return options.size() > 0;
    }

    public static final void appendOptionList(final PageContext pageContext, final int option, final boolean menuFrame) {
        final ResourceBundle bundle = pageContext.getBundle();
        final StringBuilder pageBuffer = pageContext.getPageBuffer();

        if (menuFrame) {
            MessageRenderer.appendHeader(pageBuffer, bundle.getString(decodeText(-18560, 29389)), pageContext.getLayout().isLegacyMode());
        }

        appendIterable(pageContext, pageBuffer, MenuEntryFactory.createOptionEntries(pageContext.getBundle(), option), pageContext.getLayout().getDocumentRoot());
    }

    public static final boolean appendHomeMenu(final PageContext pageContext, final String selectionScope, final boolean simple, final boolean showAllAccess,
            final boolean showIllustrationAccess, final boolean altLinks, final boolean extraLinks) {
        final StringBuilder pageBuffer = pageContext.getPageBuffer();
        final ResourceBundle bundle = pageContext.getBundle();
        final int[] flags = getFlagTable();
        final ContextManager contextManager = pageContext.getContextManager();
        final Config config = contextManager.getConfig();
        final String homeTx = pageContext.getLayout().getHomeTx();
        final AppState appState = contextManager.getAppState();
        String titleKey = decodeText(-18524, -16828);
        final boolean simpleHome = appState.getSettings().isSimpleHome();
        final boolean tabScope = decodeText(-18469, -27029).equalsIgnoreCase(selectionScope) || decodeText(-18471, 20575).equalsIgnoreCase(selectionScope);

        selectTitle: {
            if (simpleHome) {
                if (tabScope) {
                    titleKey = decodeText(-18527, 6877);
                    if (flags == null) {
                        break selectTitle;
                    }
                }
                if (decodeText(-18540, 28659).equalsIgnoreCase(selectionScope)) {
                    titleKey = decodeText(-18506, -29872);
                }
            }
        }

        MessageRenderer.appendHeader(pageBuffer, bundle.getString(titleKey), pageContext.getLayout().isLegacyMode());
        final boolean showHistory = !config.historySetting.isOn();
        List<MenuEntry> entries = new ArrayList<>();

        if (!simpleHome) {
            entries = MenuEntryFactory.createHomeMenuEntries(pageContext.getBundle(), homeTx, contextManager.getAppState(), selectionScope, showHistory,
                    contextManager.getSiteSettings(), config, pageContext.getBaseUrl(), pageContext.getUserSession().getAccessControl(), simple, showAllAccess,
                    showIllustrationAccess, altLinks, extraLinks);
        }
        else if (simpleHome && tabScope) {
            List<MenuEntry> tabs = new ArrayList<>();
            tabs.add(new SimpleMenuEntry(decodeText(-18469, -27029), decodeText(-18535, 19875), bundle.getString(decodeText(-18503, -6193)), decodeText(-18469,
                    -27029).equalsIgnoreCase(selectionScope)));
            tabs.add(new SimpleMenuEntry(decodeText(-18471, 20575), decodeText(-18512, -13294), bundle.getString(decodeText(-18528, -29702)), decodeText(-18471,
                    20575).equalsIgnoreCase(selectionScope)));
            entries = tabs;
        }

        appendIterable(pageContext, pageBuffer, entries, pageContext.getLayout().getDocumentRoot());
        return !entries.isEmpty();
    }

    public static final void appendTransactionMenu(final TransactionContext context, final int option) {
        final StringBuilder pageBuffer = context.getPageBuffer();

        pageBuffer.append(decodeText(-18473, 2532));
        pageBuffer.append(decodeText(-18507, -18767));
        appendIterable(context, pageBuffer, MenuEntryFactory.createTransactionEntries(context.getBundle(), option), context.getLayout().getDocumentRoot());
        pageBuffer.append(decodeText(-18538, -19472));
        pageBuffer.append(decodeText(-18542, 31911));
        pageBuffer.append(decodeText(-18547, -22811));
    }

    public static final void appendTransactionSubMenu(final TransactionContext context, final int option) {
        final StringBuilder pageBuffer = context.getPageBuffer();

        pageBuffer.append(decodeText(-18473, 2532));
        pageBuffer.append(decodeText(-18507, -18767));
        appendIterable(context, pageBuffer, MenuEntryFactory.createTransactionSubEntries(context.getBundle(), option), context.getLayout().getDocumentRoot());
        pageBuffer.append(decodeText(-18538, -19472));
        pageBuffer.append(decodeText(-18542, 31911));
        pageBuffer.append(decodeText(-18547, -22811));
    }

    public static final void appendSessionMenu(final TransactionContext context, final int option, final boolean showLink) {
        final ContextManager contextManager = context.getContextManager();
        final MessageBundle bundle = context.getBundle();
        final boolean siteEnabled = context.getContextManager().getSiteSettings().isEnabled();
        final StringBuilder pageBuffer = context.getPageBuffer();

        MessageRenderer.appendHeader(pageBuffer, bundle.getString(decodeText(-18476, 8293)), context.getLayout().isLegacyMode());

        String linkProperty = contextManager.getProperty(decodeText(-18480, 30340));
        final int[] flags = getFlagTable();

        appendIterable(context, pageBuffer, MenuEntryFactory.createSessionEntries(bundle, context.getUserSession().getAccessControl(), option,
                context.getBaseUrl(), siteEnabled), context.getLayout().getDocumentRoot());

        if (option == 7) {
            linkProperty = contextManager.getProperty(decodeText(-18480, 30340));
        }
        else if (option == 1) {
            linkProperty = contextManager.getProperty(decodeText(-18510, 9958));
        }
        else if (option == 3 || option == 9) {
            linkProperty = contextManager.getProperty(decodeText(-18519, 1762));
        }

        if (showLink) {
            if (option == 9) {
                context.getUserSession().getUser(context.getConnection()).appendProfileLink(context, pageBuffer, linkProperty);

                if (flags == null) {
                    return;
                }
            }
            context.getContextManager().getUserDirectory()
                    .findUser(context.getConnection(), context.getUserSession().getSelectedUserId().orNull())
                    .appendProfileLink(context, pageBuffer, linkProperty);
        }
    }

    public static final void appendDefaultAccessMenu(final PageContext pageContext) {
        appendAccessMenu(pageContext, pageContext.getPageBuffer(), 5);
    }

    private static final void appendAccessMenu(final PageContext pageContext, final StringBuilder builder, final int option) {
        final MessageBundle bundle = pageContext.getBundle();

        MessageRenderer.appendHeader(builder, bundle.getString(decodeText(-18548, 22178)), pageContext.getLayout().isLegacyMode());
        appendIterable(pageContext, builder, MenuEntryFactory.createAccessEntries(bundle, pageContext.getUserSession().getAccessControl(), option,
                pageContext.getBaseUrl()), pageContext.getLayout().getDocumentRoot());
    }

    /** The head of a page shown on its own (a popup): the layout's main style sheet under the document root. */
    public static final String renderHeader(final String documentRoot, final com.lorlator.screen.Layout layout, final java.util.Locale locale,
            final boolean readOnly, final boolean framed, final boolean popup, final String title) {
        return layout.styleSheetLink(layout.getMainFrameStyleSheet(), documentRoot).toString();
    }

    /** The same as {@link #renderHeader(String, com.lorlator.screen.Layout, java.util.Locale, boolean, boolean, boolean, String)}; the last two flags add nothing to the head. */
    public static final String renderHeader(final String documentRoot, final com.lorlator.screen.Layout layout, final java.util.Locale locale,
            final boolean readOnly, final boolean framed, final boolean popup, final String title, final boolean withStyles, final boolean print) {
        return renderHeader(documentRoot, layout, locale, readOnly, framed, popup, title);
    }

    public static final Element buildMenuElement(final PageContext pageContext) {
        return HtmlFactory.create(new PageMenuSource(pageContext));
    }

    public static final void appendUserMenu(final TransactionContext context, final int option, final boolean boxed, final boolean showLink) {
        final int[] flags = getFlagTable();
        final ContextManager contextManager = context.getContextManager();
        final StringBuilder pageBuffer = context.getPageBuffer();

        if (boxed) {
            pageBuffer.append(decodeText(-18511, 22342));
            pageBuffer.append(decodeText(-18513, -29484));
        }

        appendIterable(context, pageBuffer, MenuEntryFactory.createUserEntries(context.getBundle(), context.getUserSession().getAccessControl(), option),
                context.getLayout().getDocumentRoot());

        final String linkProperty = contextManager.getProperty((option == 9 ? decodeText(-18529, -27074) : decodeText(-18531, 9927))
                + decodeText(-18545, -17861));

        if (boxed) {
            pageBuffer.append(decodeText(-18538, -19472));
            pageBuffer.append(decodeText(-18542, 31911));

            if (showLink) {
                context.getUserSession().getUser(context.getConnection()).appendProfileLink(context, pageBuffer, linkProperty);
            }

            pageBuffer.append(decodeText(-18547, -22811));

            if (flags == null) {
                return;
            }
        }

        pageBuffer.append(decodeText(-18542, 31911));

        if (showLink) {
            context.getUserSession().getUser(context.getConnection()).appendProfileLink(context, pageBuffer, linkProperty);
        }
    }

    public static final boolean appendHomeSection(final PageContext context, final String selectionScope, final boolean simple, final boolean showAllAccess,
            final boolean showIllustrationAccess, final boolean altLinks) {
        final StringBuilder pageBuffer = context.getPageBuffer();
        final ResourceBundle bundle = context.getBundle();
        final Config config = context.getContextManager().getConfig();
        final String homeTx = context.getLayout().getHomeTx();
        final boolean showHistory = !config.historySetting.isOn();
        MessageRenderer.appendHeader(pageBuffer, bundle.getString(decodeText(-18524, -16828)), context.getLayout().isLegacyMode());
        final List<MenuEntry> entries = MenuEntryFactory.createHomeEntries(context.getBundle(), context.getAccessControl(), context.getUserSession(), context
                .getUserSession().getPreferences(), simple, showHistory, showAllAccess, showIllustrationAccess, altLinks, homeTx, selectionScope);
        appendIterable(context, pageBuffer, entries, context.getLayout().getDocumentRoot());
        return !entries.isEmpty();
    }

    public static final boolean appendRoleList(final TransactionContext context, final String selectionScope, final boolean simple) {
        final StringBuilder pageBuffer = context.getPageBuffer();
        final UserSession session = context.getUserSession();
        final MessageBundle bundle = context.getBundle();
        final boolean showHistory = !context.getContextManager().getConfig().historySetting.isOn();
        final boolean roleOn = context.getContextManager().getConfig().roleSetting.isOn();

        if (simple) {
            MessageRenderer.appendHeader(pageBuffer, bundle.getString(decodeText(-18524, -16828)), context.getLayout().isLegacyMode());
        }

        final List<MenuEntry> options = MenuEntryFactory.createRoleEntries(context.getContextManager(), context.getConnection(), session.getAccessControl(),
                session, bundle, context.assignment().orNull(), showHistory, roleOn, selectionScope);
        appendIterable(context, pageBuffer, options, context.getLayout().getDocumentRoot());

        return !options.isEmpty();
    }

    public static final boolean appendCodeList(final PageContext pageContext, final int option, final String version, final boolean filter) {
        final StringBuilder pageBuffer = pageContext.getPageBuffer();

        pageBuffer.append(decodeText(-18498, -1697));
        pageBuffer.append(decodeText(-18513, -29484));
        final List<MenuEntry> entries = MenuEntryFactory.createCodeEntries(pageContext.getBundle(), option, version, filter);

        appendIterable(pageContext, pageBuffer, entries, pageContext.getLayout().getDocumentRoot());
        pageBuffer.append(decodeText(-18538, -19472));
        pageBuffer.append(decodeText(-18542, 31911));
        pageBuffer.append(decodeText(-18547, -22811));

        return !entries.isEmpty();
    }

    public static final boolean appendCodeListPlain(final PageContext context, final int option, final String requiredRole) {
        final StringBuilder pageBuffer = context.getPageBuffer();

        pageBuffer.append(decodeText(-18498, -1697));
        pageBuffer.append(decodeText(-18513, -29484));
        final List<MenuEntry> entries = MenuEntryFactory.createPlainCodeEntries(context.getBundle(), option, requiredRole);

        appendIterable(context, pageBuffer, entries, context.getLayout().getDocumentRoot());
        pageBuffer.append(decodeText(-18538, -19472));
        pageBuffer.append(decodeText(-18542, 31911));
        pageBuffer.append(decodeText(-18547, -22811));

        return !entries.isEmpty();
    }

    public static final boolean appendCodeListB(final PageContext context, final int option, final String version, final boolean framed) {
        final StringBuilder pageBuffer = context.getPageBuffer();

        pageBuffer.append(decodeText(-18498, -1697));
        pageBuffer.append(decodeText(-18513, -29484));
        final List<MenuEntry> entries = MenuEntryFactory.createSecondaryCodeEntries(context.getBundle(), option, version, framed);

        appendIterable(context, pageBuffer, entries, context.getLayout().getDocumentRoot());
        pageBuffer.append(decodeText(-18538, -19472));
        pageBuffer.append(decodeText(-18542, 31911));
        pageBuffer.append(decodeText(-18547, -22811));
        return !entries.isEmpty();
    }

    public static final boolean appendCodeListC(final PageContext context, final int option, final String requiredRole, final boolean external) {
        final StringBuilder pageBuffer = context.getPageBuffer();

        pageBuffer.append(decodeText(-18498, -1697));
        pageBuffer.append(decodeText(-18513, -29484));
        final List<MenuEntry> entries = MenuEntryFactory.createExternalCodeEntries(context.getBundle(), option, requiredRole, external);

        appendIterable(context, pageBuffer, entries, context.getLayout().getDocumentRoot());
        pageBuffer.append(decodeText(-18538, -19472));
        pageBuffer.append(decodeText(-18542, 31911));
        pageBuffer.append(decodeText(-18547, -22811));
        return entries.size() > 0;
    }

    public static final void appendIterable(final PageContext context, final StringBuilder builder, final Iterable<? extends MenuEntry> options,
            final String selectionScope) {
        appendBoxedList(context, builder, options, selectionScope, null, null);
    }

    public static final void appendIterableWithFlag(final PageContext context, final StringBuilder builder, final Iterable<? extends MenuEntry> options,
            final String selectionScope, final Boolean boxedMode) {
        appendBoxedList(context, builder, options, selectionScope, null, boxedMode);
    }

    public static final void appendBoxedList(final PageContext context, final StringBuilder builder, final Iterable<? extends MenuEntry> options,
            final String resources, final String appClass, final Boolean reverseColors) {
        final SectionWrapper wrapper = new SectionWrapper(decodeText(-18466, -31699), context.getBundle(), resources);
        builder.append(wrapper.getHeader());
        appendIterableSimple(context, builder, options, appClass);

        builder.append(wrapper.getFooter());

        if (reverseColors != null && !reverseColors) {
            builder.append(new Div().setClass(decodeText(-18516, 25795)));
        }
    }

    public static final void appendIntroSection(final PageContext pageContext, final int lo_code, final boolean menuFrame) {
        final StringBuilder pageBuffer = pageContext.getPageBuffer();

        if (menuFrame) {
            MessageRenderer.appendHeader(pageBuffer, pageContext.getBundle().getString(decodeText(-18543, 23210)), pageContext.getLayout().isLegacyMode());
        }

        appendIterable(pageContext, pageBuffer, MenuEntryFactory.createIntroEntries(pageContext.getBundle(), lo_code), pageContext.getLayout().getDocumentRoot());
    }

    public static final void appendListE(final PageContext pageContext, final int lo_code, final boolean menuFrame) {
        final StringBuilder pageBuffer = pageContext.getPageBuffer();

        if (menuFrame) {
            MessageRenderer.appendHeader(pageBuffer, pageContext.getBundle().getString(decodeText(-18508, -25393)), pageContext.getLayout().isLegacyMode());
        }

        appendIterable(pageContext, pageBuffer, MenuEntryFactory.createListEntries(pageContext.getBundle(), lo_code), pageContext.getLayout().getDocumentRoot());
    }

    public static final void appendCodeListD(final PageContext pageContext, final int lo_code, final String cell, final boolean readOnly) {
        final StringBuilder pageBuffer = pageContext.getPageBuffer();

        pageBuffer.append(decodeText(-18498, -1697));
        pageBuffer.append(decodeText(-18513, -29484));
        appendIterable(pageContext, pageBuffer, MenuEntryFactory.createCellEntries(pageContext.getBundle(), lo_code, cell, readOnly), pageContext.getLayout()
                .getDocumentRoot());
        pageBuffer.append(decodeText(-18538, -19472));
        pageBuffer.append(decodeText(-18542, 31911));
        pageBuffer.append(decodeText(-18547, -22811));
    }

    public static final boolean appendUserList(final PageContext pageContext, final String level2Menu, final boolean menuFrame) {
        final StringBuilder pageBuffer = pageContext.getPageBuffer();

        if (menuFrame) {
            MessageRenderer.appendHeader(pageBuffer, pageContext.getBundle().getString(decodeText(-18550, 8437)), pageContext.getLayout().isLegacyMode());
        }

        final List<MenuEntry> entries = MenuEntryFactory.createUserListEntries(pageContext.getBundle(), level2Menu);

        appendIterable(pageContext, pageBuffer, entries, pageContext.getLayout().getDocumentRoot());

        return entries.size() > 0;
    }

    public static final void appendDivList(final PageContext pageContext, final int option) {
        pageContext.getPageBuffer().append(new Div().setClass(decodeText(-18501, 21991)));
        appendIterable(pageContext, pageContext.getPageBuffer(), MenuEntryFactory.createDivEntries(pageContext.getBundle(), option, pageContext
                .getAccessControl()), pageContext.getLayout().getDocumentRoot());
        pageContext.getPageBuffer().append(new Div().setClass(decodeText(-18523, -5738)));
    }

    public static final void appendFieldSection(final PageContext page, final FieldGroup group, final CompetencyRecord rec, final List<FormField> fields,
            final boolean readOnly) {
        final StringBuilder pageBuffer = page.getPageBuffer();

        pageBuffer.append(EnrollmentEditPage.buildModuleList(page, rec, fields, true, false));

        MessageRenderer.appendHeader(pageBuffer, rec.getTitle(), page.getLayout().isLegacyMode());

        final StringBuilder history = new StringBuilder();
        history.append(decodeText(-18500, -11923)).append(rec.getCode()).append(decodeText(-18554, 19403)).append(rec.getRevision());

        appendIterable(page, pageBuffer, MenuEntryFactory.createFieldEntries(page.getBundle(), page.getBaseUrl(), group, page.getAccessControl(), history,
                readOnly), page.getLayout().getDocumentRoot());
    }

    private static final void appendIterableSimple(final PageContext context, final StringBuilder buf, final Iterable<? extends MenuEntry> entries,
            final String selectionScope) {
        appendUrlList(context, buf, entries, selectionScope, (String) null);
    }

    private static final void appendUrlList(final PageContext context, final StringBuilder buf, final Iterable<? extends MenuEntry> entries, final String className,
            final String id) {
        final int[] flags = getFlagTable();

        if (Iterables.size(entries) == 0) {
            return;
        }

        final StringBuilder history = new StringBuilder();
        String list = decodeText(-18544, 12249);

        if (!Validate.isBlank(className)) {
            list = className;
        }

        buf.append(decodeText(-18526, -19571) + (StringUtils.isBlank(id) ? "" : decodeText(-18472, -23495) + id + decodeText(-18499, -2254))
                + decodeText(-18514, -9292) + list + decodeText(-18549, -15992));

        for (final MenuEntry entry : entries) {
            entry.appendTo(buf, context.getTransactionUrl(entry.getTxCode(), entry.getParameters()));

            if (flags != null) {
                break;
            }
        }

        buf.append(decodeText(-18546, -16977));

        if (history.length() > 0) {
            buf.append(history);
        }
    }

    public static final void appendDivEntries(final PageContext context, final StringBuilder stringBuilder, final Iterable<? extends MenuEntry> options) {
        final int[] flags = getFlagTable();
        Div div = new Div();

        div.addAttribute(decodeText(-18518, 3062), decodeText(-18537, 4387));
        div.addAttribute(decodeText(-18517, -17871), "");

        for (final MenuEntry entry : options) {
            StringBuilder fragment = new StringBuilder();

            entry.appendTo(fragment, context.getTransactionUrl(entry.getTxCode(), entry.getParameters()));
            div.addElement(fragment.toString());

            if (flags != null) {
                break;
            }
        }

        stringBuilder.append(div);
    }

    public static final String buildListString(final PageContext context, final List<MenuEntry> options, final String selectionScope) {
        return buildListStringWithId(context, options, selectionScope, null);
    }

    public static final String buildListStringWithId(final PageContext context, final List<MenuEntry> options, final String selectionScope, final String keepLinks) {
        context.getTransactionUrl(context.getTxCode());

        String menuClass = decodeText(-18541, -29969);

        if (!Validate.isBlank(selectionScope)) {
            menuClass += selectionScope;
        }

        final StringBuilder linkBuffer = new StringBuilder();
        appendUrlList(context, linkBuffer, options, menuClass, keepLinks);

        return linkBuffer.toString();
    }

    public static final String buildDivString(final String selectionScope, final String keepLinks) {
        String menuClass = decodeText(-18541, -29969);

        if (!Validate.isBlank(selectionScope)) {
            menuClass += selectionScope;
        }

        Div div = new Div();
        div.setID(keepLinks);
        div.setClass(menuClass);

        div.addElement(new UL());

        return div.toString();
    }

    public static final void appendItemList(final PageContext context, final int option, final List<ListItem> optionList) {
        appendIterable(context, context.getPageBuffer(), MenuEntryFactory.createItemEntries(context.getBundle(), option, optionList), context.getLayout()
                .getDocumentRoot());
    }

    public static final boolean appendAccessSection(final PageContext context, final int option, final boolean readOnly, final boolean performanceReview,
            final boolean listView, final boolean embeddedMode) {
        final StringBuilder pageBuffer = context.getPageBuffer();

        return appendNamedPairs(context, context.getAccessControl(), context.getLayout().getDocumentRoot(), option, readOnly, performanceReview, listView, null,
                embeddedMode, false, pageBuffer);
    }

    public static boolean appendNamedPairs(final PageContext page, final AccessControl access, final String resources, final int option, final boolean required,
            final boolean review, final boolean listView, final List<NameValuePair> nameValuePairs, final boolean embeddedMode, final boolean entityAccess,
            StringBuilder buf) {
        String roles = decodeText(-18559, 21406) + TextUtils.formatBoolean(required) + "" + decodeText(-18477, -19566) + "" + TextUtils.formatBoolean(review) + ""
                + decodeText(-18493, 30516) + "" + TextUtils.formatBoolean(listView);
        final int[] flags = getFlagTable();

        if (nameValuePairs != null && !nameValuePairs.isEmpty()) {
            for (final NameValuePair pair : nameValuePairs) {
                if (pair != null) {
                    roles += "" + pair.name + "" + pair.value;
                }
                if (flags != null) {
                    break;
                }
            }
        }
        final List<MenuEntry> accessOptions = MenuEntryFactory.createAccessOptionEntries(access, page.getBundle(), option, required, roles, embeddedMode,
                entityAccess);
        appendIterable(page, buf, accessOptions, resources);
        return accessOptions.size() > 0;
    }

    static void appendAccessMenuTo(final PageContext context, final StringBuilder builder, final int listCode) {
        appendAccessMenu(context, builder, listCode);
    }

    public static void setFlagTable(final int[] flags) {
        flagTable = flags;
    }

    public static int[] getFlagTable() {
        return flagTable;
    }

    static {
        final String[] texts = new String[81];
        int count = 0;
        String source = "";
        int length = "".length();
        char partLength = '\u000e';
        setFlagTable(null);
        int position = -1;
        int key = 149;
        boolean secondSource = false;

        // Each part is prefixed by its length; the first part's length is given above.
        while (true) {
            position++;
            final char[] chars = source.substring(position, position + partLength).toCharArray();
            int index = 0;

            do {
                int mask;

                switch (index % 7) {
                case 0:
                    mask = 132;
                    break;
                case 1:
                    mask = 201;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 180;
                    break;
                case 4:
                    mask = 97;
                    break;
                case 5:
                    mask = 27;
                    break;
                default:
                    mask = 143;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);

            texts[count++] = new String(chars).intern();

            if ((position += partLength) < length) {
                partLength = source.charAt(position);
                continue;
            }

            if (secondSource) {
                break;
            }

            source = "";
            length = "".length();
            partLength = '$';
            position = -1;
            key = 106;
            secondSource = true;
        }

        encodedTexts = texts;
        decodedTexts = new String[81];
        PRIMARY_TEXT = decodeText(-18515, 29424);
        SECONDARY_TEXT = decodeText(-18530, -22232);
    }

    private static String decodeText(int encoded, int offset) {

        int index = (encoded ^ 0xffffb793) & 0xffff;
        if (decodedTexts[index] == null) {
            final char[] chars = encodedTexts[index].toCharArray();

            int shift;
            switch (chars[0] & 0xff) {
            case 0:
                shift = 124;
                break;
            case 1:
                shift = 81;
                break;
            case 2:
                shift = 212;
                break;
            case 3:
                shift = 90;
                break;
            case 4:
                shift = 3;
                break;
            case 5:
                shift = 85;
                break;
            case 6:
                shift = 8;
                break;
            case 7:
                shift = 32;
                break;
            case 8:
                shift = 226;
                break;
            case 9:
                shift = 220;
                break;
            case 10:
                shift = 58;
                break;
            case 11:
                shift = 120;
                break;
            case 12:
                shift = 242;
                break;
            case 13:
                shift = 241;
                break;
            case 14:
                shift = 215;
                break;
            case 15:
                shift = 38;
                break;
            case 16:
                shift = 184;
                break;
            case 17:
                shift = 245;
                break;
            case 18:
                shift = 213;
                break;
            case 19:
                shift = 77;
                break;
            case 20:
                shift = 186;
                break;
            case 21:
                shift = 222;
                break;
            case 22:
                shift = 10;
                break;
            case 23:
                shift = 237;
                break;
            case 24:
                shift = 216;
                break;
            case 25:
                shift = 123;
                break;
            case 26:
                shift = 147;
                break;
            case 27:
                shift = 59;
                break;
            case 28:
                shift = 205;
                break;
            case 29:
                shift = 158;
                break;
            case 30:
                shift = 134;
                break;
            case 31:
                shift = 55;
                break;
            case 32:
                shift = 141;
                break;
            case 33:
                shift = 44;
                break;
            case 34:
                shift = 42;
                break;
            case 35:
                shift = 82;
                break;
            case 36:
                shift = 0;
                break;
            case 37:
                shift = 149;
                break;
            case 38:
                shift = 231;
                break;
            case 39:
                shift = 127;
                break;
            case 40:
                shift = 9;
                break;
            case 41:
                shift = 97;
                break;
            case 42:
                shift = 173;
                break;
            case 43:
                shift = 247;
                break;
            case 44:
                shift = 228;
                break;
            case 45:
                shift = 113;
                break;
            case 46:
                shift = 240;
                break;
            case 47:
                shift = 100;
                break;
            case 48:
                shift = 211;
                break;
            case 49:
                shift = 208;
                break;
            case 50:
                shift = 76;
                break;
            case 51:
                shift = 54;
                break;
            case 52:
                shift = 117;
                break;
            case 53:
                shift = 161;
                break;
            case 54:
                shift = 163;
                break;
            case 55:
                shift = 12;
                break;
            case 56:
                shift = 135;
                break;
            case 57:
                shift = 234;
                break;
            case 58:
                shift = 118;
                break;
            case 59:
                shift = 174;
                break;
            case 60:
                shift = 193;
                break;
            case 61:
                shift = 232;
                break;
            case 62:
                shift = 250;
                break;
            case 63:
                shift = 138;
                break;
            case 64:
                shift = 92;
                break;
            case 65:
                shift = 153;
                break;
            case 66:
                shift = 114;
                break;
            case 67:
                shift = 89;
                break;
            case 68:
                shift = 201;
                break;
            case 69:
                shift = 21;
                break;
            case 70:
                shift = 164;
                break;
            case 71:
                shift = 33;
                break;
            case 72:
                shift = 160;
                break;
            case 73:
                shift = 126;
                break;
            case 74:
                shift = 178;
                break;
            case 75:
                shift = 180;
                break;
            case 76:
                shift = 63;
                break;
            case 77:
                shift = 104;
                break;
            case 78:
                shift = 46;
                break;
            case 79:
                shift = 137;
                break;
            case 80:
                shift = 145;
                break;
            case 81:
                shift = 102;
                break;
            case 82:
                shift = 4;
                break;
            case 83:
                shift = 185;
                break;
            case 84:
                shift = 168;
                break;
            case 85:
                shift = 87;
                break;
            case 86:
                shift = 106;
                break;
            case 87:
                shift = 80;
                break;
            case 88:
                shift = 115;
                break;
            case 89:
                shift = 133;
                break;
            case 90:
                shift = 43;
                break;
            case 91:
                shift = 189;
                break;
            case 92:
                shift = 11;
                break;
            case 93:
                shift = 60;
                break;
            case 94:
                shift = 108;
                break;
            case 95:
                shift = 95;
                break;
            case 96:
                shift = 195;
                break;
            case 97:
                shift = 84;
                break;
            case 98:
                shift = 15;
                break;
            case 99:
                shift = 194;
                break;
            case 100:
                shift = 157;
                break;
            case 101:
                shift = 130;
                break;
            case 102:
                shift = 223;
                break;
            case 103:
                shift = 165;
                break;
            case 104:
                shift = 88;
                break;
            case 105:
                shift = 111;
                break;
            case 106:
                shift = 183;
                break;
            case 107:
                shift = 30;
                break;
            case 108:
                shift = 244;
                break;
            case 109:
                shift = 152;
                break;
            case 110:
                shift = 14;
                break;
            case 111:
                shift = 64;
                break;
            case 112:
                shift = 155;
                break;
            case 113:
                shift = 28;
                break;
            case 114:
                shift = 191;
                break;
            case 115:
                shift = 35;
                break;
            case 116:
                shift = 235;
                break;
            case 117:
                shift = 128;
                break;
            case 118:
                shift = 74;
                break;
            case 119:
                shift = 29;
                break;
            case 120:
                shift = 227;
                break;
            case 121:
                shift = 218;
                break;
            case 122:
                shift = 217;
                break;
            case 123:
                shift = 181;
                break;
            case 124:
                shift = 16;
                break;
            case 125:
                shift = 56;
                break;
            case 126:
                shift = 200;
                break;
            case 127:
                shift = 238;
                break;
            case 128:
                shift = 37;
                break;
            case 129:
                shift = 45;
                break;
            case 130:
                shift = 136;
                break;
            case 131:
                shift = 188;
                break;
            case 132:
                shift = 233;
                break;
            case 133:
                shift = 61;
                break;
            case 134:
                shift = 251;
                break;
            case 135:
                shift = 140;
                break;
            case 136:
                shift = 79;
                break;
            case 137:
                shift = 167;
                break;
            case 138:
                shift = 47;
                break;
            case 139:
                shift = 187;
                break;
            case 140:
                shift = 202;
                break;
            case 141:
                shift = 34;
                break;
            case 142:
                shift = 121;
                break;
            case 143:
                shift = 221;
                break;
            case 144:
                shift = 116;
                break;
            case 145:
                shift = 132;
                break;
            case 146:
                shift = 91;
                break;
            case 147:
                shift = 219;
                break;
            case 148:
                shift = 31;
                break;
            case 149:
                shift = 68;
                break;
            case 150:
                shift = 175;
                break;
            case 151:
                shift = 197;
                break;
            case 152:
                shift = 255;
                break;
            case 153:
                shift = 41;
                break;
            case 154:
                shift = 67;
                break;
            case 155:
                shift = 73;
                break;
            case 156:
                shift = 49;
                break;
            case 157:
                shift = 150;
                break;
            case 158:
                shift = 99;
                break;
            case 159:
                shift = 20;
                break;
            case 160:
                shift = 75;
                break;
            case 161:
                shift = 143;
                break;
            case 162:
                shift = 18;
                break;
            case 163:
                shift = 2;
                break;
            case 164:
                shift = 162;
                break;
            case 165:
                shift = 224;
                break;
            case 166:
                shift = 13;
                break;
            case 167:
                shift = 172;
                break;
            case 168:
                shift = 203;
                break;
            case 169:
                shift = 110;
                break;
            case 170:
                shift = 166;
                break;
            case 171:
                shift = 249;
                break;
            case 172:
                shift = 78;
                break;
            case 173:
                shift = 252;
                break;
            case 174:
                shift = 27;
                break;
            case 175:
                shift = 248;
                break;
            case 176:
                shift = 154;
                break;
            case 177:
                shift = 179;
                break;
            case 178:
                shift = 51;
                break;
            case 179:
                shift = 22;
                break;
            case 180:
                shift = 86;
                break;
            case 181:
                shift = 98;
                break;
            case 182:
                shift = 246;
                break;
            case 183:
                shift = 70;
                break;
            case 184:
                shift = 1;
                break;
            case 185:
                shift = 48;
                break;
            case 186:
                shift = 7;
                break;
            case 187:
                shift = 24;
                break;
            case 188:
                shift = 65;
                break;
            case 189:
                shift = 101;
                break;
            case 190:
                shift = 105;
                break;
            case 191:
                shift = 83;
                break;
            case 192:
                shift = 57;
                break;
            case 193:
                shift = 36;
                break;
            case 194:
                shift = 96;
                break;
            case 195:
                shift = 52;
                break;
            case 196:
                shift = 69;
                break;
            case 197:
                shift = 109;
                break;
            case 198:
                shift = 210;
                break;
            case 199:
                shift = 169;
                break;
            case 200:
                shift = 17;
                break;
            case 201:
                shift = 125;
                break;
            case 202:
                shift = 190;
                break;
            case 203:
                shift = 156;
                break;
            case 204:
                shift = 182;
                break;
            case 205:
                shift = 112;
                break;
            case 206:
                shift = 209;
                break;
            case 207:
                shift = 19;
                break;
            case 208:
                shift = 176;
                break;
            case 209:
                shift = 72;
                break;
            case 210:
                shift = 62;
                break;
            case 211:
                shift = 39;
                break;
            case 212:
                shift = 66;
                break;
            case 213:
                shift = 204;
                break;
            case 214:
                shift = 131;
                break;
            case 215:
                shift = 229;
                break;
            case 216:
                shift = 177;
                break;
            case 217:
                shift = 199;
                break;
            case 218:
                shift = 40;
                break;
            case 219:
                shift = 225;
                break;
            case 220:
                shift = 239;
                break;
            case 221:
                shift = 236;
                break;
            case 222:
                shift = 6;
                break;
            case 223:
                shift = 5;
                break;
            case 224:
                shift = 122;
                break;
            case 225:
                shift = 142;
                break;
            case 226:
                shift = 254;
                break;
            case 227:
                shift = 94;
                break;
            case 228:
                shift = 196;
                break;
            case 229:
                shift = 170;
                break;
            case 230:
                shift = 159;
                break;
            case 231:
                shift = 214;
                break;
            case 232:
                shift = 171;
                break;
            case 233:
                shift = 93;
                break;
            case 234:
                shift = 50;
                break;
            case 235:
                shift = 26;
                break;
            case 236:
                shift = 243;
                break;
            case 237:
                shift = 192;
                break;
            case 238:
                shift = 107;
                break;
            case 239:
                shift = 129;
                break;
            case 240:
                shift = 146;
                break;
            case 241:
                shift = 206;
                break;
            case 242:
                shift = 25;
                break;
            case 243:
                shift = 148;
                break;
            case 244:
                shift = 71;
                break;
            case 245:
                shift = 139;
                break;
            case 246:
                shift = 253;
                break;
            case 247:
                shift = 23;
                break;
            case 248:
                shift = 119;
                break;
            case 249:
                shift = 207;
                break;
            case 250:
                shift = 53;
                break;
            case 251:
                shift = 151;
                break;
            case 252:
                shift = 144;
                break;
            case 253:
                shift = 103;
                break;
            case 254:
                shift = 230;
                break;
            default:
                shift = 198;
                break;
            }

            int evenKey = (offset & 0xff) - shift;
            if (evenKey < 0) {
                evenKey += 256;
            }

            int oddKey = ((offset & 0xffff) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }

            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                }
                else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            decodedTexts[index] = new String(chars).intern();
        }
        return decodedTexts[index];
    }

    private static final String[] decodedTexts;
    private static final String[] encodedTexts;
}
