package com.lorlator.view.catalogviewer;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.lorlator.appl.CatalogLookup;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.access.AccessControl;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.catalog.AttributeHolder;
import com.lorlator.appl.catalog.CatalogEntry;
import com.lorlator.appl.catalog.dynamicattributes.AttributeScope;
import com.lorlator.appl.catalog.policy.EnrollmentPolicy;
import com.lorlator.appl.course.ChargeCalculator;
import com.lorlator.appl.course.ChargeEntry;
import com.lorlator.appl.course.CourseActionContext;
import com.lorlator.appl.course.CourseCodeResolver;
import com.lorlator.appl.course.CourseGroup;
import com.lorlator.appl.course.ViewException;
import com.lorlator.appl.enrollment.ChargeLine;
import com.lorlator.appl.enrollment.CourseSession;
import com.lorlator.appl.enrollment.ObjectContainer;
import com.lorlator.appl.facility.FacilityEntry;
import com.lorlator.appl.listing.CourseGroupInfo;
import com.lorlator.appl.manager.OfferingManager;
import com.lorlator.appl.nav.AllocationFactory;
import com.lorlator.appl.nav.ApprovalStatus;
import com.lorlator.appl.nav.CatalogLoader;
import com.lorlator.appl.nav.CourseRow;
import com.lorlator.appl.nav.CourseTerm;
import com.lorlator.appl.nav.EnrollmentRule;
import com.lorlator.appl.nav.EnrollmentStatus;
import com.lorlator.appl.nav.EntryRow;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.nav.RenderState;
import com.lorlator.appl.nav.SelfPacedMode;
import com.lorlator.appl.nav.SessionLink;
import com.lorlator.appl.nav.SessionSummaryDao;
import com.lorlator.appl.nav.SessionSummary;
import com.lorlator.appl.organization.Organization;
import com.lorlator.appl.organization.OrganizationEntry;
import com.lorlator.appl.organization.OrganizationIndex;
import com.lorlator.appl.organization.OrganizationType;
import com.lorlator.appl.people.names.InstructorNameFunction;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.rules.ChargeRole;
import com.lorlator.appl.charge.ChargeType;
import com.lorlator.appl.transcript.TranscriptService;
import com.lorlator.appl.user.Assignment;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.clock.Clock;
import com.lorlator.clock.ColumnType;
import com.lorlator.clock.NullableParam;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.custom.clients.mobile.MobileFreelancers;
import com.lorlator.custom.fields.CustomFieldRules;
import com.lorlator.custom.pricing.discount.DiscountCalculator;
import com.lorlator.dao.appl.catalog.CatalogEntryQuery;
import com.lorlator.dao.appl.roles.ChargeRoleDao;
import com.lorlator.dao.details.CatalogEntryDetails;
import com.lorlator.format.IdFormat2;
import com.lorlator.net.NameValuePair;
import com.lorlator.render.HtmlFactory;
import com.lorlator.runtime.state.AppState;
import com.lorlator.config.system.Config;
import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.ad.Node;
import com.lorlator.tx.course.SetSessionSelection;
import com.lorlator.tx.instructor.CourseKey;
import com.lorlator.util.AttributeValueInfo;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.ChargeSummary;
import com.lorlator.util.DateFormatter;
import com.lorlator.util.EKPDate;
import com.lorlator.util.FormElements;
import com.lorlator.util.LocaleBundles;
import com.lorlator.util.Range;
import com.lorlator.clock.SqlBuilder;
import com.lorlator.util.TextUtils;
import com.lorlator.util.Validate;
import com.lorlator.util.log.AppLogger;
import com.lorlator.view.PageContext;
import com.lorlator.view.component.dialog.HelpDialog;
import com.lorlator.view.component.icon.IconType;

import java.sql.Connection;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Button;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.H3;
import org.apache.ecs.html.IMG;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.LI;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;
import org.apache.ecs.html.UL;

public abstract class CatalogViewerBase {

    private static final String DEFAULT_TEXT;
    private static final String DEFAULT_MAPPING;
    private static final String AUXILIARY_TEXT;

    protected final ContextManager context;

    protected final Connection connection;

    protected final ResourceBundle bundle;

    private final IdFormat2 contentFormatter;

    protected final NameFormat nameFormat;

    protected final boolean previewMode;

    protected final boolean selfEnrollMode;

    protected final String sessionKey;

    protected final String reviewType;

    protected final Map<String, String> replacements;

    protected final Assignment user;

    private final Map<String, Integer> idCounters;

    private final boolean showDetails;

    private final boolean hideTitle;

    private final boolean hideSummary;

    private final boolean hideDates;

    private final boolean showWaitlist;

    private final boolean showImages;

    private final boolean hidePrices;

    private final boolean showNotes;

    private final boolean showAlways;

    private final boolean showLinks;

    private final boolean mobileView;

    private final boolean allowEdit;

    protected final boolean compactView;

    private final int pageSize;

    private final CatalogLoader pageOptions;

    private final Map<String, Boolean> enabledFlags;

    private final Map<String, Integer> limits;

    protected int lastCount = -9999;

    protected static boolean lastWasBlank;

    private static final String[] ENCODED_STRINGS;

    private static final String[] DECODED_STRINGS;

    // Loads the encoded string table.
    static {
        String[] strings = new String[134];
        int count = 0;
        String data = "";
        int dataLength = ""
            .length();
        char partLength = '\u0004';
        int offset = -1;
        outer:
        while (true) {
            int key = 88;
            offset++;
            String part = data.substring(offset, offset + partLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int done;
                if (charCount <= 1) {
                    done = 0;
                } else {
                    done = 1;
                }
                while (true) {
                    if (done != 0) {
                        if (limit <= position) {
                            String value = new String(buffer).intern();
                            switch (currentStage) {
                                case 0:
                                    strings[count++] = value;
                                    if ((offset += partLength) < dataLength) {
                                        partLength = data.charAt(offset);
                                        break;
                                    }
                                    ENCODED_STRINGS = strings;
                                    DECODED_STRINGS = new String[134];
                                    DEFAULT_MAPPING = decode(-28024, -13333);
                                    DEFAULT_TEXT = decode(-28028, 18963);
                                    AUXILIARY_TEXT = decode(-27929, 21970);
                                    lastWasBlank = false;
                                    break outer;
                                default:
                                    strings[count++] = value;
                                    if ((offset += partLength) < dataLength) {
                                        partLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = ""
                                        .length();
                                    partLength = '\u0016';
                                    offset = -1;
                                    break;
                            }
                            key = 234;
                            offset++;
                            part = data.substring(offset, offset + partLength);
                            stage = 0;
                            break;
                        }
                        done = 0;
                        continue;
                    }
                    int xorKey = currentKey;
                    char[] target = buffer;
                    int at = position;
                    while (true) {
                        char[] out = target;
                        int outIndex = at;
                        int mixKey = xorKey;
                        char ch = target[at];
                        int salt;
                        switch (position % 7) {
                            case 0:
                                salt = 250;
                                break;
                            case 1:
                                salt = 244;
                                break;
                            case 2:
                                salt = 15;
                                break;
                            case 3:
                                salt = 170;
                                break;
                            case 4:
                                salt = 162;
                                break;
                            case 5:
                                salt = 129;
                                break;
                            default:
                                salt = 68;
                                break;
                        }
                        out[outIndex] = (char) (ch ^ (mixKey ^ salt));
                        position++;
                        if (currentKey != 0) {
                            done = 1;
                            break;
                        }
                        xorKey = currentKey;
                        target = buffer;
                        at = currentKey;
                    }
                }
            }
        }
    }

    public CatalogViewerBase(ContextManager context, Connection connection,
        ResourceBundle bundle, boolean previewMode, boolean selfEnrollMode, String sessionKey,
        String reviewType, Map<String, String> replacements, Assignment user, boolean showDetails,
        boolean allowEdit, boolean compactView, int pageSize, IdFormat2 contentFormatter,
        Map<String, Boolean> enabledFlags, Map<String, Integer> limits,
        CatalogLoader pageOptions) {

        this.context = context;
        this.connection = connection;
        this.bundle = bundle;
        this.contentFormatter = contentFormatter;
        this.nameFormat = context.getNameFormat();
        this.previewMode = previewMode;
        this.selfEnrollMode = selfEnrollMode;
        this.sessionKey = sessionKey;
        this.reviewType = reviewType;
        this.replacements = replacements;
        AppState state = context.getAppState();
        this.hideTitle = state.getSettings().isHideTitle();
        this.hideSummary = state.getSettings().isHideSummary();
        this.hideDates = state.getSettings().isHideDates();
        this.showWaitlist = state.getSettings().isShowWaitlist();
        this.showImages = state.getSettings().isShowImages();
        Config config = context.getConfig();
        this.hidePrices = config.getHidePricesOption().isEnabled();
        this.showNotes = config.getShowNotesOption().isEnabled();
        this.showAlways = config.getShowAlwaysOption().isEnabled();
        this.showLinks = config.getShowLinksOption().isEnabled();
        this.mobileView = MobileFreelancers.isMobileEnabled(context);

        this.user = user;
        this.idCounters = new HashMap<>();
        this.showDetails = showDetails;
        this.allowEdit = allowEdit;
        this.compactView = compactView;
        this.pageSize = pageSize;
        this.pageOptions = pageOptions;
        this.enabledFlags = enabledFlags;
        this.limits = limits;
    }

    public CatalogViewerBase(ContextManager context, Connection connection,
        ResourceBundle bundle, boolean previewMode, boolean selfEnrollMode, String sessionKey,
        String reviewType, Map<String, String> replacements, Assignment user, boolean showDetails,
        boolean allowEdit, boolean compactView, int pageSize, IdFormat2 contentFormatter,
        CatalogLoader pageOptions) {

        this(context, connection, bundle, previewMode, selfEnrollMode, sessionKey, reviewType,
            replacements, user, showDetails, allowEdit, compactView, pageSize, contentFormatter,
            new HashMap<String, Boolean>(), new HashMap<String, Integer>(), pageOptions);
    }


    public static List<SessionSummary> loadSessions(Connection connection, CourseTerm term) {
        if (term == null || term.getNavItem().isRestricted()) {
            return new ArrayList<>();
        }

        SessionSummaryDao loader = new SessionSummaryDao(connection);
        return loader.load(term.getId());
    }


    public Element renderEntry(PageContext page, CourseOffering offering, boolean openFlag,
        CatalogLookup lookup, String reviewType, CourseGroupInfo group) {
        return renderEntry(page, offering, openFlag, lookup, reviewType, true, group);
    }


    public Element renderEntry(PageContext page, CourseOffering offering, boolean openFlag,
        CatalogLookup lookup, String reviewType, boolean detailFlag, CourseGroupInfo group) {
        return renderEntry(page, offering, openFlag, lookup, reviewType, detailFlag, false, group,
            null);
    }

    private List<CourseTerm> collectTerms(Node<CourseRow> row) {
        int[] g = ProfileListMapper.flags();
        List<CourseTerm> terms = new ArrayList<>();

        if (row.value.getLookup() instanceof CourseTerm) {

            terms.add((CourseTerm) row.value.getLookup());
            if (g != null) {
                return terms;
            }
        }

        if (row.children != null && row.children.size() > 0) {
            row.children.forEach(c -> addRowChildren(terms, c));
        }

        return terms;
    }

    public Element renderEntry(PageContext page, CourseOffering offering, boolean openFlag,
        CatalogLookup lookup, String reviewType, boolean detailFlag, boolean smallFlag,
        CourseGroupInfo group, AllocationFactory factory) {

        if (offering.getNavItem() instanceof SelfPacedMode) {

            Timestamp now = Clock.now();

            if (offering.getNavItem() == NavItem.homeItem) {

                ObjectContainer container = (ObjectContainer) offering;
                CourseSession session = (CourseSession) lookup;
                Node<CourseRow> row = buildCourseRow(page.getUserSession(), offering, session,
                    context, connection, selfEnrollMode, null, factory);

                List<CourseTerm> terms = collectTerms(row);


                pageOptions.apply(terms);

                RenderState state = new RenderState(previewMode, container.getDetails(), session,
                    row, now, openFlag, pageOptions, detailFlag, smallFlag);

                return renderRowContainer(page, state, row, reviewType, showDetails);
            } else {

                CourseTerm term = (CourseTerm) lookup;

                if (term != null) {
                    boolean activePlanFlag = false;
                    if (term.getEnrollmentRule() == EnrollmentRule.MANUAL_UPGRADE) {
                        activePlanFlag = term.countEnrollments(connection, term.getId()) > 0;
                    }

                    boolean showFlag = false;
                    if (offering.getNavItem().isNewWindow()) {
                        CourseGroup g = (CourseGroup) offering;
                        showFlag = g.isExpandable() || previewMode;
                    } else {
                        showFlag = true;
                    }

                    RenderState state = new RenderState(term, now, openFlag, detailFlag, pageOptions,
                        showFlag);

                    boolean makeHomeFlag =
                        page.getContextManager().getAppState().getSettings().isHideSummary();
                    if (makeHomeFlag && state.getCount() == 0) {
                        state.setNewWindow(true);
                    }

                    return renderTermContainer(page, offering, state, term, group, openFlag,
                        reviewType, showDetails, activePlanFlag);
                }

                return null;
            }
        }

        return null;
    }

    public static Node<CourseRow> buildCourseRow(UserSession userSession, CourseOffering offering,
        CourseSession session, ContextManager context, Connection connection, boolean selfEnrollMode,
        Map<String, CourseOffering> map, AllocationFactory factory) {

        CourseRow courseRow = new CourseRow(null, session, offering);
        courseRow.load(context, connection, factory);

        return new Node<CourseRow>(courseRow,
            buildCourseRows(context, connection, userSession, session, selfEnrollMode, map,
                factory));
    }

    public static Node<EntryRow> buildEntryRow(CourseKey item, OfferingManager offeringManager) {
        EntryRow entryRow = new EntryRow(item, NavItem.homeItem);

        return new Node<>(entryRow,
            buildEntryRows(offeringManager.findOffering(item.getCourseCode(), item.getSessionCode()),
                offeringManager));
    }

    public static List<Node<EntryRow>> buildEntryRows(List<ChargeLine> list,
        OfferingManager offeringManager) {

        return Lists.transform(list, new ChargeLineRowFunction(offeringManager));
    }

    private static CatalogLookup getCourseId(CourseOffering offering, String sessionCode) {
        NavItem navItem = offering.getNavItem();

        if (navItem != NavItem.learningItem && navItem != NavItem.calendarItem
            && navItem != NavItem.archiveItem && !navItem.isRestricted()
            && navItem != NavItem.homeItem) {
            return null;
        }

        if (navItem == NavItem.homeItem) {
            ObjectContainer container = (ObjectContainer) offering;
            return container.findSession(sessionCode).orNull();
        }

        CourseGroup group = (CourseGroup) offering;

        return group.findItem(sessionCode).orNull();
    }

    public static List<Node<CourseRow>> buildCourseRows(ContextManager context, Connection connection,
        UserSession userSession, CourseSession session, boolean selfEnrollMode,
        Map<String, CourseOffering> map,
        AllocationFactory factory) {

        return Lists.transform(session.getItems(),
            new CourseRowFunction(selfEnrollMode, userSession, connection, context, map, factory));
    }

    private final ElementContainer renderRowContainer(PageContext page, RenderState state,
        Node<CourseRow> row, String reviewType, boolean detailFlag) {

        boolean openFlag = state.isOpen();
        boolean newWindowFlag = state.isNewWindow();
        int count = state.getCount();

        ElementContainer container = new ElementContainer();

        if (newWindowFlag || showAlways || state.isExpanded()) {
            container.addElement(
                buildCourseRowDiv(page, row, count, openFlag, newWindowFlag, reviewType, detailFlag));
        }

        return container;
    }

    private ElementContainer renderTermContainer(PageContext page, CourseOffering offering,
        RenderState state, CourseTerm term, CourseGroupInfo group, boolean terminalFlag,
        String reviewType, boolean detailFlag, boolean activePlanFlag) {

        boolean openFlag = state.isOpen() || activePlanFlag;
        boolean newWindowFlag = state.isNewWindow();
        int count = state.getCount();

        ElementContainer container = new ElementContainer();

        if (terminalFlag || newWindowFlag || showAlways || state.isExpanded()) {
            container.addElement(buildTermRowDiv(page, offering, term, group, count, openFlag,
                newWindowFlag, reviewType, detailFlag));
        }

        return container;
    }

    private int formatOrdinal(String id) {
        Integer n = idCounters.get(id);
        n = n != null ? n + 1 : 1;
        idCounters.put(id, n);
        return n;
    }

    private String buildRowKey(CourseOffering offering, CatalogLookup lookup) {
        String id = offering.getSequence().code + "" + lookup.getId();
        return id + "" + formatOrdinal(id);
    }

    private Span renderNavSpan(PageContext page, NavItem navItem) {

        return navItem.renderSpan(page.getLocale(), "", false);
    }

    private Div buildNavDiv(PageContext page, NavItem navItem) {
        Div div = new Div();
        div.addElement(renderNavSpan(page, navItem));

        div.setClass(
            decode(-27988, -17797));

        return div;
    }

    private Div buildOfferingDetails(CourseOffering offering, CatalogLookup lookup, String id,
        String reviewType) {

        int[] g = ProfileListMapper.flags();

        Div content = new Div();

        StringBuilder builder = new StringBuilder();

        CatalogEntryDetails details = null;
        if (!Validate.isBlank(reviewType)) {
            details = offering.findDetails(reviewType).orNull();
        }
        if (details == null) {
            details = offering.loadDetails(user, lookup != null ? lookup.getId() : null, connection);
        }

        builder.append(contentFormatter
            .format(new AttributeValueInfo(details.getSummary(), offering.getContentLocale(),
                offering.getModuleId())));

        boolean suppressFlag = false;

        if (lookup != null) {

            String courseSupplement = details.getSupplements().get(lookup.getId());

            if (!Validate.isBlank(courseSupplement)) {

                builder.append(
                    decode(-27971, -32097));
                builder.append(courseSupplement);
            }

            String sessionDescription =
                details.getSessionDescriptions().get(lookup.getId());

            if (!Validate.isBlank(sessionDescription)) {
                builder.append(decode(-28021, -32479));
                if (sessionDescription.length() > 250) {

                    Span abbreviatedSpan = new Span();
                    abbreviatedSpan.setClass(
                        decode(-27923, 24772));
                    abbreviatedSpan.addElement(StringUtils.abbreviate(sessionDescription, 250));

                    builder.append(abbreviatedSpan.toString());

                    org.apache.ecs.html.A link = new org.apache.ecs.html.A();
                    link.setHref("");
                    link.setOnClick(
                        decode(-28009, -26548));

                    Span linkLabel = new Span();
                    linkLabel.setClass(
                        decode(-27934, -9796));
                    linkLabel.addElement(bundle.getString(
                        decode(-27986, 1666)));

                    link.addElement(linkLabel);

                    Span spanSession = new Span();
                    spanSession.setClass(
                        decode(-28030, -25980));
                    spanSession.addElement(sessionDescription);

                    if (id != null) {
                        org.apache.ecs.html.A span = new org.apache.ecs.html.A();
                        span.setHref("");
                        span.setOnClick(decode(-27958, -1862)
                            + id.replace("", decode(-28084, -30666)) + decode(-28017, -26022));
                        span.addElement(builder.toString());

                        content.addElement(span);
                        content.addElement(link);
                        content.addElement(spanSession);
                        suppressFlag = true;
                        if (g == null) {
                            builder.append(link.toString());
                            builder.append(spanSession);
                        }
                    } else {
                        builder.append(link.toString());
                        builder.append(spanSession);
                    }

                    if (g == null) {
                        builder.append(sessionDescription);
                    }
                } else {

                    builder.append(sessionDescription);
                }

            }
        }

        if (!suppressFlag) {
            if (id != null) {

                org.apache.ecs.html.A link = new org.apache.ecs.html.A();
                link.setHref("");
                link.setOnClick(decode(-27958, -1862)
                    + id.replace("", decode(-28084, -30666)) + decode(-28017, -26022));
                link.addElement(builder.toString());

                content.addElement(link);

                if (g == null) {
                    content.addElement(builder.toString());
                }
            } else {

                content.addElement(builder.toString());
            }
        }

        content.setClass(
            decode(-27915, -8867));

        return content;
    }

    private Div buildDetailsRow(int countFlag, CourseOffering offering, CatalogLookup lookup) {
        int[] g = ProfileListMapper.flags();

        Div details = new Div();

        if (showImages) {
            if (countFlag == 0 || countFlag == -1) {

                details.addElement(buildImage(true));
                if (g == null) {
                    details.addElement(buildImage(false));
                }
            } else {

                details.addElement(buildImage(false));
            }
        }

        if (countFlag == -1) {

            details.addElement(bundle.getString(decode(-27990, -22426)) + decode(-27972, -6030)
                + bundle.getString(decode(-28005, 1931)));

            if (g != null) {


                details.setClass(
                    decode(-27967, -2369));

                return details;
            }

        }

        details.addElement(
            formatWithCount(context, connection, bundle, countFlag,
                bundle.getString(decode(-27990, -22426)) + decode(-27972, -6030), offering,
                lookup));

        details.setClass(
            decode(-27967, -2369));

        return details;
    }

    public static String formatCount(ResourceBundle bundle, int n) {
        lastWasBlank = false;
        return appendCount(bundle,
            bundle.getString(decode(-27990, -22426)) + decode(-27972, -6030), n);
    }

    public String formatWithCount(ContextManager context, Connection connection,
        ResourceBundle bundle, int countFlag, String message, CourseOffering offering,
        CatalogLookup lookup) {

        lastWasBlank = false;
        int tempCount = countFlag;

        AppState appState = context.getAppState();

        boolean allowDiscounting = appState.getSettings().isDiscountingAllowed();

        if (allowDiscounting && offering.isDiscountable() && lookup instanceof CourseTerm) {

            CourseTerm term = (CourseTerm) lookup;

            if (term.getApprovalStatus() != ApprovalStatus.ACTIVE_AND_PENDING_APPROVAL
                && tempCount != 9999 && lastCount != 9999 && tempCount > 0) {

                tempCount = DiscountCalculator.adjust(tempCount,
                    DiscountCalculator.lookup(context.getEnvironment(), connection,
                        offering.getModuleId(), lookup.getId()));
            }
        }

        return appendCount(bundle, message, tempCount);
    }

    private static String appendCount(ResourceBundle bundle, String message, int count) {
        int[] g = ProfileListMapper.flags();

        String text = "";

        if (count == 0) {
            text = bundle.getString(decode(-28081, 15162));
            lastWasBlank = true;
            if (g != null) {
                return message + text;
            }
        }

        if (count == 9999) {
            text = bundle.getString(decode(-27996, -311));
            if (g == null) {
                text = String.valueOf(count);
            }
        } else {
            text = String.valueOf(count);
        }

        return message + text;
    }

    private final IMG buildImage(boolean firstImage) {
        String path = context.getUrlResolver().resolve(decode(-28020, -12136));

        return new IMG(
            firstImage ? path + decode(-28006, 9030)
                : path + decode(-28031, 32502));
    }

    private EnrollmentPolicy resolvePolicy(CourseOffering offering, Assignment u) {
        return new CourseCodeResolver(context.getOrganizationManager())
            .resolvePolicy(connection, offering, Optional.fromNullable(u));
    }

    private final String currentOrganizationName() {
        if (user == null) {
            return null;
        }
        Organization org = user.getProfile().getOrganization();
        return org != null ? org.getName() : null;
    }

    private Form buildForm(String baseUrl, CatalogLookup lookup, String ordinal,
        boolean hasSessionsFlag, boolean orgAwareFlag, boolean actionFlag, String appCode,
        NavItem navItem, boolean detailsFlag) {
        return buildFormWide(baseUrl, lookup, ordinal, hasSessionsFlag, orgAwareFlag, actionFlag,
            appCode, navItem, null, null, null, detailsFlag);
    }

    private Form buildFormWide(String baseUrl, CatalogLookup lookup, String ordinal,
        boolean hasSessionsFlag, boolean orgAwareFlag, boolean actionFlag, String appCode,
        NavItem navItem, String pageCode, String invocationType, String invocationCode,
        boolean detailsFlag) {

        Form form = new Form();
        int[] g = ProfileListMapper.flags();
        form.setAction(baseUrl);

        if (showForm(navItem)) {

            form.addAttribute(decode(-27981, 7533),
                decode(-27920, 23947));
        }

        form.addAttribute(decode(-27954, 18236),
            decode(-27989, 13588));

        form.addElement(FormElements.hiddenField(decode(-27926, -24865),
            ordinal != null ? ordinal : decode(-27998, 19291)));

        form.addElement(FormElements.hiddenField(decode(-27969, -3495), lookup.getId()));

        form.addElement(
            FormElements.hiddenField(decode(-28025, 26146), lookup.getUid()));

        form.addElement(FormElements.hiddenField(decode(-28018, 25299),
            TextUtils.formatBoolean(compactView)));

        form.addElement(FormElements.hiddenNumber(decode(-28014, 30832), pageSize));

        form.addElement(
            FormElements.hiddenField(decode(-27961, -2660), pageCode));

        if (invocationType != null) {
            form.addElement(
                FormElements.hiddenField(decode(-27979, 3040), invocationType));

            form.addElement(FormElements.hiddenField(decode(-27925, -25640),
                invocationCode));
        }

        if (appCode != null) {
            form.addElement(
                FormElements.hiddenField(decode(-27983, 4263), appCode));
        }

        termFields:
        {
            if (lookup instanceof CourseSession) {

                form.addElement(FormElements.hiddenField(decode(-28013, -2845), lookup.getId()));

                if (g != null) {
                    break termFields;
                }
            }


            CourseTerm term = (CourseTerm) lookup;

            if (!Validate.isBlank(term.getNote())) {
                form.addElement(
                    FormElements.hiddenField(decode(-27993, -26574), term.getNote()));
            }
        }


        form.addElement(FormElements.hiddenField(decode(-27916, -29884),
            lookup.getNavItem().getCode()));

        form.addElement(FormElements.hiddenField(decode(-28000, -26148),
            TextUtils.formatBoolean(previewMode)));

        if (actionFlag) {

            form.addElement(FormElements.hiddenField(decode(-27939, 31352),
                currentOrganizationName()));
        }

        form.addElement(FormElements.hiddenField(decode(-28003, 2246),
            TextUtils.formatBoolean(hasSessionsFlag)));

        if (!orgAwareFlag) {

            form.addElement(FormElements.hiddenField(decode(-28015, 30826), ""));
        }

        form.addElement(FormElements.hiddenField(decode(-27932, 30738),
            TextUtils.formatBoolean(detailsFlag)));

        return form;
    }


    private Form buildOfferingForm(CourseOffering offering, String baseUrl, CatalogLookup lookup,
        String reviewType, boolean hasSessionsFlag, boolean orgAwareFlag, boolean enrollFlag) {
        int[] g = ProfileListMapper.flags();
        Form form = new Form();
        form.setAction(baseUrl);


        form.addElement(
            FormElements.hiddenField(decode(-27926, -24865), reviewType));

        form.addElement(FormElements.hiddenField(decode(-28003, 2246),
            hasSessionsFlag ? ""
                : ""));

        form.addElement(FormElements.hiddenField(decode(-28027, 16623),
            String.format(decode(-27977, -21004), lookup.getId(), offering.getModuleId())));

        if (lookup instanceof CourseSession) {

            form.addElement(FormElements.hiddenField(decode(-28013, -2845), lookup.getId()));

            if (g != null) {
                return form;
            }
        }


        CourseTerm term = (CourseTerm) lookup;

        if (!Validate.isBlank(term.getNote())) {
            form.addElement(
                FormElements.hiddenField(decode(-27993, -26574), term.getNote()));
        }

        return form;
    }

    private Element buildReviewElement(String baseUrl, CatalogLookup lookup, boolean hasSessionsFlag,
        boolean orgAwareFlag, String reviewCode, boolean appDisplayFlag) {
        Form form = buildForm(baseUrl, lookup, null, hasSessionsFlag, orgAwareFlag, true,
            reviewCode, lookup.getNavItem(), appDisplayFlag);
        form.addElement(FormElements.submitButton(
            decode(-27963, -11666), bundle.getString(decode(-27966, 13743))));
        return form;
    }

    private Element buildActionElement(String baseUrl, CatalogLookup lookup, boolean applyFlag,
        String reviewCode, boolean recordFlag, boolean hasSessionsFlag, String appCode,
        boolean appDisplayFlag) {
        Form form = buildForm(baseUrl, lookup, reviewCode, recordFlag, hasSessionsFlag, true,
            appCode, lookup.getNavItem(), appDisplayFlag);

        if (applyFlag) {
            form.addElement(FormElements.hiddenField(decode(-28023, -30568), ""));
        }

        form.addElement(FormElements.submitButton(
            decode(-27963, -11666), bundle.getString(decode(-27917, -14661))));
        return form;
    }

    private Element buildNamedElement(String baseUrl, CatalogLookup lookup, String key,
        boolean hasSessionsFlag, boolean orgAwareFlag, String appCode, String pageCode,
        boolean appDisplayFlag) {
        Form form = buildFormWide(baseUrl, lookup, null, hasSessionsFlag, orgAwareFlag, true,
            appCode, lookup.getNavItem(), pageCode, null, null, appDisplayFlag);
        form.addElement(FormElements.submitButton(
            decode(-27963, -11666), bundle.getString(key)));
        return form;
    }

    private Element buildFormElement(PageContext page, CatalogLookup lookup, String key,
        boolean hasSessionsFlag, boolean orgAwareFlag, String appCode, String pageCode) {
        Form form = buildFormWide(page.getBaseUrl(), lookup, null, hasSessionsFlag, orgAwareFlag,
            true, appCode, lookup.getNavItem(), pageCode,
            page.getStringParameterIgnoreCase(decode(-27979, 3040), null),
            page.getStringParameterIgnoreCase(decode(-27925, -25640), null),
            page.getYnParameter(decode(-27932, 30738)));
        form.addElement(FormElements.submitButton(
            decode(-27963, -11666), bundle.getString(key)));
        return form;
    }

    private Element buildSimpleElement(String baseUrl, CatalogLookup lookup, String key,
        boolean hasSessionsFlag, boolean orgAwareFlag, String appCode, boolean appDisplayFlag) {
        return buildNamedElement(baseUrl, lookup, key, hasSessionsFlag, orgAwareFlag, appCode, null,
            appDisplayFlag);
    }

    private Element buildOfferingElement(CourseOffering offering, String baseUrl,
        CatalogLookup lookup, String key, boolean hasSessionsFlag, boolean orgAwareFlag,
        String reviewCode) {
        Form form = buildOfferingForm(offering, baseUrl, lookup, reviewCode, hasSessionsFlag,
            orgAwareFlag, true);
        form.addElement(FormElements.submitButton(
            decode(-27963, -11666), bundle.getString(key)));
        return form;
    }

    private Form buildInputForm(String baseUrl, CatalogLookup lookup, Input button,
        boolean hasSessionsFlag, String appCode, NavItem navItem) {

        Form form = new Form().setAction(baseUrl);

        if (showForm(navItem)) {

            form.addAttribute(decode(-27981, 7533),
                decode(-27920, 23947));
        }

        form.addAttribute(decode(-27954, 18236),
            decode(-27989, 13588));

        form.addElement(
            FormElements.hiddenField(decode(-27926, -24865), decode(-27910, -10967)))
            .addElement(FormElements.hiddenField(decode(-27935, 101), ""))
            .addElement(
                FormElements.hiddenField(decode(-28025, 26146), lookup.getUid()))
            .addElement(FormElements.hiddenField(decode(-28013, -2845), lookup.getId()))
            .addElement(FormElements.hiddenField(decode(-28003, 2246),
                TextUtils.formatBoolean(hasSessionsFlag)))
            .addElement(FormElements.hiddenField(decode(-27945, 20401), sessionKey))
            .addElement(button);


        if (appCode != null) {
            form.addElement(
                FormElements.hiddenField(decode(-27983, 4263), appCode));
        }

        return form;
    }

    private boolean showForm(NavItem navItem) {
        return !navItem.isPinned();
    }

    private Element buildEnrollLink(PageContext page, CatalogLookup lookup, String appCode) {
        boolean hasSessionsFlag =
            TextUtils.isEmpty(page.getStringParameterIgnoreCase(decode(-28003, 2246)));
        return buildInputForm(page.getBaseUrl(), lookup,
            FormElements.submitButton(decode(-28007, 15901), bundle.getString(decode(-27982, 30055))),
            hasSessionsFlag, appCode, lookup.getNavItem());
    }

    private Element buildWithdrawLink(PageContext page, CatalogLookup lookup, String appCode) {
        boolean hasSessionsFlag =
            TextUtils.isEmpty(page.getStringParameterIgnoreCase(decode(-28003, 2246)));
        return buildInputForm(page.getBaseUrl(), lookup,
            FormElements.submitButton(decode(-28007, 15901), bundle.getString(decode(-27997, -3160))),
            hasSessionsFlag, appCode, lookup.getNavItem());
    }

    private final boolean hasOrganizations() {
        if (user != null) {
            if (mobileView) {
                OrganizationIndex index = new OrganizationIndex(connection);
                return index.listEntries(user.getUsername()).size() > 0;
            } else {
                return user.getProfile().getOrganization() != null;
            }
        } else {
            return false;
        }
    }

    private final boolean hasEnrollmentOptions() {

        int[] g = ProfileListMapper.flags();

        if (mobileView) {

            StringBuilder sql = new StringBuilder(decode(-27921, 29604));
            OrganizationType[] types = OrganizationType.all();
            SqlBuilder.appendPlaceholders(sql, decode(-27965, -5521), types.length);

            List<NullableParam> params = new ArrayList<>();
            params.add(new StringParam(user.getUsername()));
            for (OrganizationType type : types) {
                params.add(new IntParam(type.getId()));
                if (g == null) {
                    break;
                }
            }

            return QueryRunner.exists(decode(-27959, -6110), connection, sql.toString(),
                new ResultHandler(this),
                params.toArray(new NullableParam[params.size()])).booleanValue();
        } else {
            Organization org = user.getProfile().getOrganization();
            ChargeRoleDao chargeRoleDao = new ChargeRoleDao(connection);
            ChargeRole role = chargeRoleDao.findRole(user);
            return role != null
                && (role.isManager() && org.isAdminEnabled() || role.isOwner());
        }
    }

    private Element buildOrgEnrollForm(PageContext page, CatalogLookup lookup, String appCode) {
        boolean hasSessionsFlag =
            TextUtils.isEmpty(page.getStringParameterIgnoreCase(decode(-28003, 2246)));
        Form form =
            buildForm(page.getBaseUrl(), lookup, null, hasSessionsFlag,
                page.getUserSession().isDelegated(), false,
                appCode, lookup.getNavItem(), page.getYnParameter(decode(-27932, 30738)));

        Input submitButton = FormElements.submitButton(decode(-27942, -32124),
            bundle.getString(decode(-27938, 14587)));

        int[] g = ProfileListMapper.flags();

        OrganizationIndex index = new OrganizationIndex(connection);
        int size = index.countOrganizations(user.getUsername());


        if (mobileView && size > 0) {
            if (size > 1) {
                form.addElement(OrganizationEntry.render(connection, context, user, bundle));
                form.addElement(new BR());
                form.addElement(submitButton);

                form.setOnSubmit(decode(-28029, 24672)
                    + StringEscapeUtils.escapeEcmaScript(bundle.getString(decode(-27957, -32660)))
                    + decode(-27936, -21345));
                if (g != null) {
                    return form;
                }
            }

            if (size != 1) {
                return form;
            }

            OrganizationEntry entry =
                index.listEntries(user.getUsername()).get(0);
            form.addElement(
                FormElements.hiddenField(decode(-27939, 31352), entry.getCode()))
                .addElement(submitButton);

            if (g != null) {
                return form;
            }
        }

        form.addElement(FormElements.hiddenField(decode(-27939, 31352),
            currentOrganizationName())).addElement(submitButton);

        return form;
    }

    private Element buildEnrollmentOptions(PageContext page, CatalogLookup lookup,
        EnrollmentPolicy policy, boolean hasSessionsFlag, String appCode) {

        ElementContainer container = new ElementContainer();

        if (policy != null && policy.isRequiresSignature() && hasOrganizations()) {

            if (hasEnrollmentOptions()) {
                Element form = buildOrgEnrollForm(page, lookup, appCode);

                container.addElement(form);
            }

            Element link = buildEnrollLink(page, lookup, appCode);

            container.addElement(new TR(new TD(link)));

            return container;
        }

        if (hasSessionsFlag) {

            Element link = buildEnrollLink(page, lookup, appCode);

            container.addElement(link);
            return container;
        }

        return null;
    }

    private final Input buildSessionInput(PageContext page, String context, String key,
        boolean pending) {

        int sessionEnrollAccessLevel = page.getUserSession().getAccessControl().getLevel(
            Permission.ALLOW_SESSION_ENROLLMENT.getKey());
        if (sessionEnrollAccessLevel > AccessLevel.NO_ACCESS.ordinal()) {
            Input input = HtmlFactory.scriptButton(decode(-27908, -17886) + context
                + decode(-27931, 3534), key);


            if (pending) {
                input.setDisabled(true);
            }

            return input;
        } else {
            return null;
        }
    }

    protected ElementContainer renderSelfEnroll(PageContext page, CourseOffering offering,
        CatalogLookup lookup, boolean booleanFlag, boolean openFlag, boolean restrictedFlag,
        boolean pendingFlag, boolean hasSessionsFlag) {
        AccessControl acl = page.getUserSession().getAccessControl();
        int enrollEntityAccessLevel = acl.getLevel(Permission.ENROLL_OTHER_USERS.getKey());
        boolean enrollOtherUsersFlag =
            enrollEntityAccessLevel == AccessLevel.UNRESTRICTED.ordinal() ? true
                : false;
        if (!selfEnrollMode && enrollOtherUsersFlag && !booleanFlag) {
            ElementContainer container = new ElementContainer();

            Element link =
                buildOfferingElement(offering, page.getBaseUrl(), lookup, decode(-28086, 30024),
                    page.assignment().get().getPreferences().showSessions(),
                    page.getUserSession().isDelegated(),
                    decode(-27964, 24826));
            container.addElement(link);
            return container;
        } else {
            return new ElementContainer();
        }
    }

    private ElementContainer renderEnrollOptions(PageContext page, CourseOffering offering,
        CatalogLookup lookup, boolean allowEnrollsFlag, boolean allowWithdrawalFlag,
        boolean openFlag, boolean restrictedFlag, boolean pendingFlag, boolean occurrenceFlag,
        EnrollmentPolicy policy, String appCode) {
        int[] g = ProfileListMapper.flags();
        boolean hasSessionsFlag =
            TextUtils.isEmpty(page.getStringParameterIgnoreCase(decode(-28003, 2246)));

        ElementContainer container = new ElementContainer();

        boolean privateMode =
            (allowWithdrawalFlag && !openFlag && !restrictedFlag);

        boolean enrollWaitListFlag =
            (lookup.getEnrollmentRule() == EnrollmentRule.WAITLIST_ALL_LEARNERS);

        if (!selfEnrollMode) {
            boolean approvalNeededFlag = policy.hasLevels(connection);

            if (!previewMode) {
                if (enrollWaitListFlag || allowEnrollsFlag) {

                    Element link =
                        buildSimpleElement(page.getBaseUrl(), lookup, decode(-27909, 14908),
                            hasSessionsFlag, page.getUserSession().isDelegated(),
                            appCode, page.getYnParameter(decode(-27932, 30738)));

                    if (!privateMode) {
                        container.addElement(link);
                    }

                    if (g != null) {
                        return container;
                    }
                }

                String enrollMessageKey =
                    !compactView ? decode(-27966, 13743) : decode(-27974, 26304);

                Element enroll = buildSimpleElement(page.getBaseUrl(), lookup, enrollMessageKey,
                    hasSessionsFlag, page.getUserSession().isDelegated(),
                    appCode, page.getYnParameter(decode(-27932, 30738)));
                if (pendingFlag) {

                    NavItem navItem = lookup.getNavItem();

                    optionsBlock:
                    {
                        if (approvalNeededFlag) {

                            if (pickFlag(allowWithdrawalFlag, pendingFlag, navItem)) {

                                Element optionsElement = buildEnrollmentOptions(page, lookup,
                                    policy, showWaitlist, appCode);
                                if (optionsElement != null) {

                                    return container.addElement(optionsElement);
                                }
                            }

                            container.addElement(enroll);

                            if (g != null) {
                                break optionsBlock;
                            }
                        }

                        if (allowWithdrawalFlag) {

                            Element withdraw = buildWithdrawLink(page, lookup, appCode);

                            container.addElement(withdraw);
                        }

                        if (openFlag) {

                            Element review = buildReviewElement(page.getBaseUrl(), lookup,
                                hasSessionsFlag, page.getUserSession().isDelegated(), appCode,
                                page.getYnParameter(decode(-27932, 30738)));
                            container.addElement(review);
                        }

                        if (restrictedFlag) {

                            Element action = buildActionElement(page.getBaseUrl(), lookup,
                                occurrenceFlag, decode(-27998, 19291), hasSessionsFlag,
                                page.getUserSession().isDelegated(), appCode,
                                page.getYnParameter(decode(-27932, 30738)));

                            container.addElement(action);
                        }
                    }

                    if (g == null) {
                        container.addElement(enroll);
                    }
                } else {


                    container.addElement(enroll);
                }

                if (g != null) {
                    return container;
                }
            }

            AccessControl acl = page.getUserSession().getAccessControl();
            boolean perm;

            reviewCheck:
            {
                if (reviewType == null) {
                    perm = true;
                    if (g != null) {
                        break reviewCheck;
                    }
                }

                if (reviewType.equals(decode(-27947, 15222))) {
                    perm = acl.getLevel(Permission.REVIEW_LEARNING_PATH.getKey())
                        == AccessLevel.UNRESTRICTED.ordinal();
                    if (g != null) {
                        break reviewCheck;
                    }
                }

                if (reviewType.equals(decode(-28008, -17824))) {
                    perm = acl.getLevel(Permission.REVIEW_TRAINING_PLAN.getKey()) == AccessLevel
                        .UNRESTRICTED.ordinal();
                    if (g == null) {
                        perm = true;
                    }
                } else {
                    perm = true;
                }
            }

            if (perm) {
                String msg = bundle.getString(decode(-28011, -9470));

                msg = wrapSpan(msg);

                if (enrollWaitListFlag || allowEnrollsFlag) {


                    if (!privateMode) {

                        Element review = buildFormElement(page, lookup, decode(-28082, -244),
                            hasSessionsFlag, page.getUserSession().isDelegated(),
                            appCode, page.getStringParameterIgnoreCase(decode(-27961, -2660)));

                        container.addElement(review);

                        if (g != null) {
                            return container;
                        }
                    }

                    container.addElement(msg);

                    if (g != null) {
                        return container;
                    }
                }

                if (!privateMode || (privateMode && approvalNeededFlag)) {

                    Element review = buildFormElement(page, lookup, decode(-27995, -22919),
                        hasSessionsFlag, page.getUserSession().isDelegated(),
                        appCode, page.getStringParameterIgnoreCase(decode(-27961, -2660)));

                    container.addElement(review);

                    if (g != null) {
                        return container;
                    }
                }

                container.addElement(msg);
            }
        }
        return container;
    }

    private boolean pickFlag(boolean allowWithdrawalFlag, boolean occurrenceFlag, NavItem navItem) {
        int[] g = ProfileListMapper.flags();

        boolean pickFlag;
        if (navItem == NavItem.homeItem || navItem.isDefaultItem()) {

            pickFlag = allowWithdrawalFlag;
            if (g != null) {
                return pickFlag;
            }
        }

        pickFlag = occurrenceFlag;

        return pickFlag;
    }

    protected final ElementContainer renderSection(PageContext page, CourseOffering offering,
        CatalogLookup lookup, boolean allowEnrollsFlag, boolean allowWithdrawalFlag,
        boolean openFlag, boolean restrictedFlag, boolean pendingFlag, String appCode) {

        ElementContainer elements = new ElementContainer();

        NavItem offeringNavItem = offering.getNavItem();

        int[] g = ProfileListMapper.flags();
        boolean occurrenceFlag = CourseActionContext.isAllowed(offering, lookup);

        EnrollmentPolicy policy = resolvePolicy(offering, user);



        elements.addElement(renderEnrollOptions(page, offering, lookup, allowEnrollsFlag,
            allowWithdrawalFlag, openFlag, restrictedFlag, pendingFlag, occurrenceFlag, policy,
            appCode));


        if (offeringNavItem != NavItem.homeItem && !offeringNavItem.isDefaultItem()) {

            AppState appState = context.getAppState();

            UserSession userSession = page.getUserSession();


            if (CustomFieldRules.isEnabled(appState)
                && CustomFieldRules.isApplicable(selfEnrollMode, previewMode)) {
                Optional<String> oLearningPlanCode = userSession.getLearningPlanCode();
                String accessCode =
                    CustomFieldRules.buildAccessCode(appState, lookup.getUid(),
                        oLearningPlanCode.orNull());
                Input input = buildSessionInput(page, accessCode,
                    bundle.getString(decode(-27976, 8260)), false);
                if (input != null) {
                    elements.addElement(input);
                }
            }
        }


        ElementContainer finalElements = new ElementContainer();
        Enumeration<?> iter = elements.elements();

        if (iter != null && iter.hasMoreElements()) {
            Table table = new Table();
            while (iter.hasMoreElements()) {
                table.addElement(new TR(new TD((Element) iter.nextElement())));
                if (g == null) {
                    break;
                }
            }
            finalElements.addElement(table);
        }

        return finalElements;
    }

    protected abstract Div renderDetails(PageContext page, CourseOffering offering,
        CatalogLookup lookup, boolean allowEnrollsFlag, boolean allowWithdrawalFlag,
        boolean openFlag, boolean restrictedFlag, boolean pendingFlag, boolean hideImageFlag,
        int countFlag, String appCode);

    public static String courseTitle(CourseTerm term, ResourceBundle bundle,
        Map<String, String> replacements) {
        return term.formatTitle(bundle, replacements, "",
            "",
            bundle.getString(decode(-27999, 26942)));
    }

    private org.apache.ecs.html.P buildCourseInfo(PageContext page, CourseTerm term,
        CourseGroupInfo group) {

        if (term != null) {

            NavItem navItem = term.getNavItem();

            List<String> lineItems = new ArrayList<>();

            String suffix = term.getTitleSuffix();

            if ((navItem == NavItem.calendarItem || hideTitle)
                && !Validate.isBlank(suffix)) {
                lineItems.add(suffix);
            }

            if (navItem != NavItem.calendarItem) {
                String title = courseTitle(term, bundle, replacements);

                title = FacilityEntry.renderFacility(page, term.getFacility().code,
                    title);

                if (!Validate.isBlank(title)) {
                    lineItems.add(title);
                }
            }

            String catalogLine = null;
            if (hideSummary || hideDates) {
                catalogLine = term.getCatalogCode();
            } else {
                if (!hideTitle) {

                    CatalogEntry entry = null;
                    if (group != null) {
                        entry = group.getCatalogEntry();
                    } else {
                        CatalogEntryQuery qry = new CatalogEntryQuery(connection);
                        entry = qry.findByCode(term.getCatalogCode());
                    }

                    if (entry != null) {
                        catalogLine = entry.format(page.getTitleAndIdFormat());
                    }
                }

            }

            StringBuilder builder = new StringBuilder();

            if (lineItems.size() > 0) {
                builder.append(bundle.getString(decode(-27907, 23906))).append(" ")
                    .append(StringUtils.join(lineItems, decode(-27978, 15208)));
            }


            if (!Validate.isBlank(catalogLine)) {
                if (builder.length() > 0) {
                    builder.append(decode(-27978, 15208));
                }
                builder.append(catalogLine);
            }

            if (builder.length() > 0) {
                org.apache.ecs.html.P para = HtmlFactory.paragraph();
                para.addElement(builder.toString());

                para.setClass(decode(-28016, -5615));

                return para;
            }
        }

        return null;
    }

    private org.apache.ecs.html.P buildInstructorLine(CatalogLookup lookup, CourseGroupInfo group) {
        if (!hidePrices) {
            org.apache.ecs.html.P para = HtmlFactory.paragraph();

            List instructors =
                group != null ? Lists.newArrayList(group.getInstructors()) : lookup.getIds(connection);


            List<String> names = Lists.transform(instructors, new InstructorNameFunction(nameFormat));

            String instructorNames = StringUtils.join(names, decode(-27978, 15208));
            if (instructorNames.length() > 0) {

                para.addElement(bundle.getString(decode(-27943, -16378)) + decode(-27972, -6030)
                    + instructorNames);

                para.setClass(decode(-27941, 21876));

                return para;
            }
        }

        return null;
    }

    public org.apache.ecs.html.P buildDateLine(PageContext page, CatalogLookup lookup) {
        int[] g = ProfileListMapper.flags();
        NavItem navItem = lookup.getNavItem();
        boolean defaultFlag = navItem.isDefaultItem();
        if (defaultFlag) {
            CourseTerm term = (CourseTerm) lookup;

            TimeZone tz = lookup.getTimeZone();

            Range<Timestamp> range = lookup.getDateRange();
            range = new Range<Timestamp>(
                EKPDate
                    .nullIfToBeConfirmed(Clock.toZone(range.from.orNull(), tz)),
                EKPDate.nullIfToBeConfirmed(Clock.toZone(range.to.orNull(), tz)));

            if (range.from.orNull() == null && range.to.orNull() == null
                && !term.isToBeConfirmed()) {
                return null;
            }

            org.apache.ecs.html.P para = HtmlFactory.paragraph();

            para.setClass(
                decode(-28019, 15812));

            Locale locale = page.getLocale();

            if (term.isToBeConfirmed()) {
                para.addElement(term.getNote());

                if (g != null) {
                    return para;
                }
            }

            para.addElement(EKPDate.showCourseDate(range, page.calendarFactory(), locale,
                navItem, tz, dateTimeFormat(locale)));

            return para;
        }

        return null;
    }

    private static DateFormat dateTimeFormat(Locale locale) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale);
    }

    public static org.apache.ecs.html.P buildDateRow(PageContext page, CatalogLookup lookup,
        boolean endFlag, String classs) {

        ResourceBundle bundle = page.getBundle();


        if (lookup == null || lookup.getNavItem().isRestricted()) {
            return null;
        }

        Range<Timestamp> dateRange = lookup.getRegistrationRange();

        org.apache.ecs.html.P para = HtmlFactory.paragraph();

        if (!Validate.isBlank(classs)) {
            para.setClass(classs);
        }

        String endDate = endFlag
            ? bundle.getString(decode(-27912, -21641)) + decode(-27972, -6030)
            : bundle.getString(decode(-27985, 13328)) + decode(-27972, -6030);

        if (!endFlag) {
            if (dateRange.from.orNull() != null || dateRange.to.orNull() != null) {

                return para.addElement(endDate + CourseDateFormatter.format(page.getLocale(),
                    page.calendarFactory(), page.timeZone(), lookup, bundle,
                    dateTimeFormat(page.getLocale())));
            }
        } else if (dateRange.to.orNull() != null) {

            return para
                .addElement(endDate + CourseDateFormatter.format(page, lookup,
                    dateRange.to.orNull(), true,
                    dateTimeFormat(page.getLocale())));
        }
        return null;
    }

    public static org.apache.ecs.html.P buildSeatLine(PageContext page, CourseTerm term) {
        ResourceBundle bundle = page.getBundle();


        if (term == null || term.getCount() <= 0) {
            return null;
        }

        org.apache.ecs.html.P para = HtmlFactory.paragraph();
        para.setClass(decode(-27940, 25216));

        para.setTagText(LocaleBundles.getFormattedString(decode(-28085, -31275),
            bundle.getLocale(), Integer.valueOf(term.getCount())));

        return para;
    }

    public static List<org.apache.ecs.html.P> buildInfoLines(PageContext page, CatalogLookup lookup) {
        List<org.apache.ecs.html.P> elements = new ArrayList<>();
        int[] g = ProfileListMapper.flags();

        if (lookup != null) {
            ResourceBundle bundle = page.getBundle();

            CourseTerm term = null;
            if (lookup instanceof CourseTerm) {
                term = (CourseTerm) lookup;
            }

            if (term != null) {
                org.apache.ecs.html.P seats = buildSeatLine(page, term);

                if (seats != null) {
                    elements.add(seats);
                }
            }



            org.apache.ecs.html.P p = HtmlFactory.paragraph();

            p.setClass(decode(-27940, 25216));

            if (lookup.getCutoff() != null) {
                String tz = lookup.getTimeZone().getID();
                Timestamp ts =
                    CatalogLookup.toLocalTimestamp(lookup.getCutoff(), lookup.getNavItem(), tz);
                p.setTagText(
                    MessageFormat.format(bundle.getString(decode(-28004, -18936)),
                        EKPDate.showCourseDate(ts, tz, lookup.getNavItem(),
                            page.calendarFactory(), page.getLocale())));

                elements.add(p);

                if (g != null) {
                    return elements;
                }
            }

            if (lookup.getCutoffDays() != 0) {
                p.setTagText(MessageFormat.format(
                    bundle.getString(decode(-28001, 30216)), Integer.valueOf(lookup.getCutoffDays())));

                elements.add(p);
            }

        }

        return elements;
    }

    private Div buildCourseBody(PageContext page, CourseOffering offering, CatalogLookup lookup,
        ChargeSummary summary, CourseGroupInfo group, boolean showDatesFlag) {

        int[] g = ProfileListMapper.flags();

        if (lookup != null) {
            Div body = new Div();

            org.apache.ecs.html.P titleLine = buildCourseInfo(page,
                (lookup instanceof CourseTerm) ? (CourseTerm) lookup : null, group);

            appendIfPresent(body, titleLine);

            org.apache.ecs.html.P instructorLine = buildInstructorLine(lookup, group);

            appendIfPresent(body, instructorLine);

            Div infoLine = new Div();

            appendIfPresent(infoLine, buildDateLine(page, lookup));

            appendIfPresent(infoLine, buildDateRow(page, lookup, showNotes, decode(-27984, 31174)));

            if (!infoLine.isEmpty()) {
                body.addElement(infoLine);
            }

            List<org.apache.ecs.html.P> elements = buildInfoLines(page, lookup);

            if (!elements.isEmpty()) {
                new Div().setClass(decode(-27962, 31896));

                for (org.apache.ecs.html.P element : elements) {
                    appendIfPresent(body, element);
                    if (g == null) {
                        break;
                    }
                }

            }

            if (showDatesFlag) {

                Div datesDiv = new Div();
                Table table = DateFormatter.buildTable(context, connection, bundle, offering,
                    lookup, summary, true);

                if (table != null) {
                    datesDiv.addElement(table).setClass(decode(-27924, 15672));

                    body.addElement(datesDiv);
                }
            }


            body.setClass(decode(-28002, -14426));

            return !body.isEmpty() ? body : null;
        }

        return null;
    }

    private Div buildEntryBody(PageContext page, CourseOffering offering, CatalogLookup lookup,
        String live, int countFlag, boolean allowEnrollsFlag, boolean allowWithdrawalFlag,
        Div nested, String appCode, CourseGroupInfo group, boolean showDatesFlag) {
        Div parent = new Div();
        int[] g = ProfileListMapper.flags();
        Div statusDiv = new Div();

        AppState state = page.getContextManager().getAppState();
        boolean nestingAllowedFlag = state.getSettings().isNestingAllowed();

        if (limits != null && !limits.isEmpty() && limits.get(lookup.getId()) != null) {
            int tempCount = limits.get(lookup.getId());
            if (tempCount != -2) {
                lastCount = countFlag;
                countFlag = tempCount;
            }
        }

        if (enabledFlags != null && !enabledFlags.isEmpty()) {
            Boolean openFlag = enabledFlags.get(lookup.getId());
            if (openFlag != null && openFlag) {
                allowEnrollsFlag = false;
            }
        }


        headerBlock:
        {
            if (nestingAllowedFlag && !decode(-28032, -8091).equalsIgnoreCase(page.getTxCode())) {

                String classEntryId = offering.getModuleId();

                statusDiv.addElement(
                    new H3(offering.getTitle()).setClass(decode(-27992, 11346)));

                statusDiv.addElement(
                    buildAttributeSection(this.bundle, connection, classEntryId, false));

                if (g != null) {
                    break headerBlock;
                }
            }

            statusDiv.addElement(buildNavDiv(page, offering.getNavItem()));
            statusDiv.addElement(buildOfferingDetails(offering, lookup, live, appCode));
            statusDiv.addElement(buildDetailsRow(countFlag, offering, lookup));
        }

        boolean errorFlag = false;
        ChargeSummary summary = null;

        ChargeCalculator chargeCalculator =
            new ChargeCalculator(context, connection, context.getPricingContext(), null);

        try {
            summary = chargeCalculator.summarize(lookup, user);
        } catch (ViewException ex1) {
            AppLogger.getLogger().debug(
                decode(-27953, -32344) + ex1.toString());
            errorFlag = true;
        }

        Div actionElement = null;

        boolean actionFlag = showDatesFlag;

        chargeBlock:
        {
            if (allowEdit) {

                statusDiv.addElement(buildRowStatus(page, lookup, countFlag));

                if (g != null) {
                    break chargeBlock;
                }
            }

            if (!errorFlag) {
                boolean hasCharge = summary.hasCharge();
                boolean hasRefund = summary.hasRefund();
                boolean hasCredit = summary.hasCredit();

                boolean chargeableFlag = false;
                if (hasCharge || hasRefund || hasCredit) {
                    AttributeHolder holder =
                        lookup.getChargeType() == ChargeType.USE_MODULE_SETTING ? offering : lookup;
                    chargeableFlag = hasCharges(summary, holder);
                }

                actionElement = renderDetails(page, offering, lookup, allowEnrollsFlag,
                    allowWithdrawalFlag, hasCharge, hasRefund, hasCredit, chargeableFlag, countFlag,
                    appCode);
                if (!chargeableFlag) {
                    actionFlag = false;
                }
                break chargeBlock;
            }

            statusDiv.addElement(wrapSpan(bundle.getString(decode(-28012, 15714))));
        }

        parent.addElement(statusDiv);

        Div details = buildCourseBody(page, offering, lookup, summary, group, actionFlag);
        appendIfPresent(parent, details);

        appendIfPresent(parent, nested);

        appendIfPresent(parent, actionElement);

        parent.setClass(decode(-28083, 13453));

        return parent;
    }

    public static boolean hasCharges(ChargeSummary summary, AttributeHolder container) {
        int[] g = ProfileListMapper.flags();

        double sum = 0.0D;

        List<ChargeEntry> entries = summary.getCharges();

        for (ChargeEntry entry : entries) {
            sum += entry.detail.amount;
            if (g == null) {
                break;
            }
        }

        if (sum > 0.0D) {
            return true;
        }

        if (container.getAttributes().isEmpty()) {

            return false;
        }

        return true;
    }

    private static Element buildAttributeSection(ResourceBundle bundle, Connection connection,
        String moduleId, boolean contactMark) {

        boolean cbxPlusFlag = true;

        Div sectionDiv = new Div();

        String defaultMapping = decode(-28024, -13333);
        String configLabel =
            bundle.getString(decode(-27975, -31916));


        if (Validate.isNull(configLabel) || decode(-27975, -31916).equals(configLabel)) {
            configLabel = defaultMapping;
        }

        if (!Validate.isNull(configLabel)) {
            String mapping = loadAttributeValue(connection, configLabel);

            if (!Validate.isNull(mapping)) {
                String text = loadAttributeValueFor(connection, mapping, moduleId);

                if (!Validate.isNull(text) && cbxPlusFlag) {
                    sectionDiv.addElement(new H3(bundle.getString(decode(-27937, 18681))).setClass(
                        decode(-27992, 11346)));

                    sectionDiv.addElement(text);

                    sectionDiv.addElement(new BR());

                    if (contactMark) {
                        sectionDiv.addElement(new BR());
                    }
                }
            }
        }

        return sectionDiv;
    }

    private static String loadAttributeValue(Connection connection, String key) {
        decode(-27987, 15155);
        return QueryRunner.lookupValue(decode(-27970, 3528), connection,
            decode(-27987, 15155), ColumnType.TEXT,
            new StringParam(key), new StringParam(AttributeScope.MODULE.getCode()));
    }

    private static String loadAttributeValueFor(Connection connection, String moduleCode, String modId) {
        decode(-27933, 14030);
        return QueryRunner.lookupValue(decode(-28026, 15414), connection,
            decode(-27933, 14030), ColumnType.TEXT,
            new StringParam(modId), new StringParam(moduleCode));
    }

    private Div buildSummaryDiv(PageContext page, CourseOffering offering, CatalogLookup lookup,
        String live, String appCode, boolean showDatesFlag) {

        Div body = new Div();

        Div statusDiv = new Div();
        statusDiv.addElement(buildNavDiv(page, offering.getNavItem()));
        statusDiv.addElement(buildOfferingDetails(offering, lookup, live, appCode));

        body.addElement(statusDiv.setClass(decode(-27911, -22861)));

        Div details = buildCourseBody(page, offering, lookup, null, null, showDatesFlag);

        appendIfPresent(body, details);

        body.setClass(decode(-27973, 24750));

        return body;
    }

    private UL buildSessionList(PageContext page, CourseTerm term,
        Collection<SessionSummary> sessionList) {

        int[] g = ProfileListMapper.flags();

        if (sessionList == null || sessionList.isEmpty()) {
            return null;
        }

        if (!term.getNavItem().isDefaultItem()) {
            return null;
        }

        Locale locale = page.getLocale();

        UL list = new UL();

        int sessionCount = 0;

        TranscriptService transcript = new TranscriptService(context, connection, user);


        for (SessionSummary summary : sessionList) {

            LI item = new LI();

            Div div = new Div();


            Range<Timestamp> rangeTs =
                new Range<Timestamp>(summary.getStartDate(), summary.getEndDate());

            NavItem navItem = term.getNavItem();

            StringBuilder dates = new StringBuilder(EKPDate.showCourseDate(rangeTs,
                page.calendarFactory(), locale, navItem, term.getTimeZone(),
                dateTimeFormat(locale)));

            div.addElement(new Div(
                bundle.getString(decode(-27952, 18375)) + decode(-27972, -6030) + dates.toString()));

            item.addElement(div.setClass(
                decode(-27927, 20467)));

            if (showLinks) {
                Element link = new SessionLink(new Span().setClass(
                    decode(-28010, -24472))
                    + bundle.getString(decode(-28022, 16172)),
                    bundle.getString(decode(-27948, 22376)), summary,
                    page.assignment().isPresent()
                        ? page.assignment().get().getFirstName() + " "
                        + page.assignment().get().getLastName()
                        : decode(-27955, 31794))
                            .render(page.getBaseUrl());

                if (link != null) {
                    item.addElement(link);
                }
            }

            List<CourseTerm> results = transcript.findTranscript(term.getUid(), summary);

            if (results != null && !results.isEmpty()) {

                sessionCount++;

                String warning = buildTermWarning(page.calendarFactory(), locale,
                    term.getId() + "" + sessionCount, results);

                item.addElement(warning);
            }


            if (!hideTitle) {

                Div identifier = new Div();

                String facilityId = summary.getFacilityId();
                String label = summary.describe(replacements, bundle);
                identifier.addElement(FacilityEntry.renderFacility(page, facilityId, label));

                item.addElement(identifier.setClass(
                    decode(-27930, -23172)));
            }


            list.addElement(item);
            if (g == null) {
                break;
            }
        }


        list.setClass(
            decode(-27918, -21049));

        return list;
    }

    private String buildTermWarning(CalendarFactory calendarFactory, Locale locale, String label,
        List<CourseTerm> results) {
        int[] g = ProfileListMapper.flags();

        Div div = new Div();
        div.setClass(
            decode(-27940, 25216));

        HelpDialog dialog = new HelpDialog(
            decode(-27946, -23724) + label + "",
            IconType.WARNING.getCssClass());

        Span label1 = new Span();
        label1.addElement(bundle.getString(decode(-27950, -32173)));

        UL listElement = new UL();

        for (CourseTerm term : results) {

            StringBuilder builder = new StringBuilder();

            builder.append(term.getCourseTitle());

            String subtitle = term.getSubtitle();

            if (!Validate.isBlank(subtitle)) {
                builder.append(decode(-27978, 15208)).append(subtitle);
            }


            Range<Timestamp> rangeTs = term.getDateRange();

            rangeTs = Clock.toZoneRange(rangeTs, term.getTimeZone());

            Div dateElement = new Div();
            String dateInfo = EKPDate.showCourseDate(rangeTs, calendarFactory, locale,
                term.getNavItem(), term.getTimeZone(), dateTimeFormat(locale));

            dateElement.addElement(dateInfo);

            Element dateLine = dateElement;

            builder.append(dateLine);

            listElement.addElement(new LI().addElement(builder.toString()));
            if (g == null) {
                break;
            }
        }


        label1.addElement(listElement.toString());

        dialog.setContent(label1);

        HelpDialog linkDialog = buildDialog(label, label1);

        div.addElement(dialog.generate()).addElement(linkDialog.generate());

        return div.toString();
    }

    public HelpDialog buildDialog(String label, Span span) {
        Span linkLabel = new Span();
        linkLabel.addElement(bundle.getString(decode(-27949, -2553)));

        HelpDialog dialog = new HelpDialog(
            decode(-27946, -23724) + label + "",
            linkLabel);

        dialog.setContent(span);

        return dialog;
    }

    private Div buildRowDiv(PageContext page, Node<CourseRow> n, String reviewType,
        boolean detailFlag) {

        Div div = new Div();

        CourseRow parent = n.value;

        CourseOffering offering = parent.getOffering();

        CatalogLookup lookup = parent.getLookup();

        String id = null;

        if (parent.hasIdKey()) {
            id = buildRowKey(offering, lookup);
        }

        Div statusDiv = buildSummaryDiv(page, offering, lookup, id, reviewType, detailFlag);

        div.addElement(statusDiv.setClass(
            decode(-27911, -22861)));

        if (lookup instanceof CourseTerm) {
            CourseTerm term = (CourseTerm) lookup;

            UL sessionList = buildSessionList(page, term, parent.getSessions());

            if (sessionList != null) {

                String sessionListId = null;

                if (parent.hasChildIds()) {
                    sessionListId =
                        buildRowKey(offering, term) + decode(-27991, -31235);
                }

                Div sessionDiv = buildSectionDiv(sessionListId);

                sessionList.setID(sessionListId);

                sessionList.setClass(
                    decode(-27905, 25188));

                sessionDiv.addElement(sessionList);

                statusDiv.addElement(sessionDiv);
            }
        }

        Div children = buildRowsDiv(page, n.children, reviewType, detailFlag);

        if (children != null) {

            children.setID(id);

            children.setClass(
                decode(-27905, 25188));

            div.addElement(children);
        }

        div.setClass(decode(-27994, 22900));

        return div;
    }

    private Div buildRowsDiv(PageContext page, Collection<Node<CourseRow>> list, String reviewType,
        boolean detailFlag) {

        int[] g = ProfileListMapper.flags();

        if (list != null && !list.isEmpty()) {

            Div containerDiv = new Div();

            for (Node<CourseRow> n : list) {

                CourseRow parent = n.value;

                CourseOffering offering = parent.getOffering();

                NavItem navItem = offering.getNavItem();

                if (navItem.isRestricted()) {

                    containerDiv.addElement(buildRowDiv(page, n, reviewType, detailFlag));
                    if (g == null) {

                        containerDiv.addElement(buildRowDiv(page, n, null, detailFlag));
                    }
                } else {

                    containerDiv.addElement(buildRowDiv(page, n, null, detailFlag));
                }

                if (g == null) {
                    break;
                }
            }

            containerDiv.setClass(
                decode(-27918, -21049));

            return containerDiv;
        }

        return null;
    }

    private static Div buildStatusLink(String id, ResourceBundle bundle) {
        Div statusDiv = new Div();

        statusDiv.setClass(
            decode(-27922, -1298));

        org.apache.ecs.html.A link = new org.apache.ecs.html.A();
        link.setHref("");
        link.setOnClick(decode(-27958, -1862) + id.replace("", decode(-27928, 12259))
            + decode(-27906, -1385));

        link.addElement(new Span().setClass(
            decode(-27968, -15088)));
        link.addElement(bundle.getString(decode(-27980, -19868)));
        statusDiv.addElement(link);
        return statusDiv;
    }

    private Div buildSectionDiv(String id) {

        Div statusDiv = new Div();

        statusDiv.addElement(buildStatusLink(id, bundle).setClass(""));

        statusDiv.setClass(
            decode(-27944, 9712));

        return statusDiv;
    }

    private Div buildCourseRowDiv(PageContext page, Node<CourseRow> node, int countFlag,
        boolean openFlag, boolean newWindowFlag, String reviewType, boolean detailFlag) {

        Div div = new Div();

        div.setClass(
            decode(-27913, 5712));

        CourseRow row = node.value;

        CourseOffering offering = row.getOffering();

        CatalogLookup lookup = row.getLookup();

        String courseId = null;

        if (row.hasIdKey()) {
            courseId = buildRowKey(offering, lookup);
        }

        Div innerDiv = buildRowsDiv(page, node.children, reviewType, detailFlag);

        if (innerDiv != null) {

            innerDiv.setID(courseId);

            innerDiv.setClass(
                decode(-27905, 25188));

            innerDiv.setClass(
                decode(-27918, -21049));
        }

        Div bodyDiv = buildEntryBody(page, offering, lookup, courseId, countFlag, openFlag,
            newWindowFlag, innerDiv, reviewType, null, detailFlag);

        div.addElement(bodyDiv);

        return div;
    }

    private Div buildTermRowDiv(PageContext page, CourseOffering offering, CourseTerm term,
        CourseGroupInfo group, int countFlag, boolean openFlag, boolean newWindowFlag,
        String reviewType, boolean detailFlag) {

        Div div = new Div();

        div.setClass(
            decode(-27913, 5712));

        Collection<SessionSummary> sessions =
            group != null ? group.getSessions() : loadSessions(connection, term);

        UL sessionList = buildSessionList(page, term, sessions);

        Div sectionDiv = new Div();

        if (sessionList != null) {

            String termListId = null;

            if (sessions != null && sessions.size() > 0) {
                termListId =
                    buildRowKey(offering, term) + decode(-27991, -31235);
            }

            sectionDiv = buildSectionDiv(termListId);

            sessionList.setID(termListId);

            sessionList.setClass(
                decode(-27905, 25188));

            sectionDiv.addElement(sessionList);
        }

        Div bodyDiv = buildEntryBody(page, offering, term, null, countFlag, openFlag, newWindowFlag,
            sectionDiv, reviewType, group, detailFlag);

        div.addElement(bodyDiv);

        return div;
    }

    protected String wrapSpan(String viewLink) {
        return new Span().addElement(viewLink).setClass(
            decode(-27940, 25216)).toString();
    }

    protected void appendIfPresent(Div div, Element element) {
        if (element != null) {
            div.addElement(element);
        }
    }

    private final Div buildRowStatus(PageContext page, CatalogLookup lookup, int countFlag) {
        int[] g = ProfileListMapper.flags();
        Div div = new Div();
        if (previewMode) {

            div.addElement("");
            return div;
        }

        String baseUrl = page.getBaseUrl();

        EnrollmentStatus status = lookup.getStatus();

        if (status == EnrollmentStatus.PENDING || status == EnrollmentStatus.CANCELLED
            || status == EnrollmentStatus.CLOSED || status == EnrollmentStatus.COMPLETED
            || status == EnrollmentStatus.INVITATION) {


            div.addElement(wrapSpan(status.getLabel(page.getLocale())));


        } else if (status == EnrollmentStatus.ACTIVE) {
            if (lookup.getNavItem().isDefaultItem() && countFlag == 0) {
                if (EnrollmentRule.NO_WAITLIST.equals(lookup.getEnrollmentRule())) {
                    div.addElement(bundle.getString(decode(-28081, 15162)));
                    if (g != null) {
                        return div;
                    }
                }


                div.addElement(buildSessionInput(page,
                    decode(-27956, 27033) + lookup.getId(), bundle.getString(decode(-27909, 14908)),
                    false));

            } else {

                div.addElement(buildPostForm(page, baseUrl, Arrays
                    .asList(new NameValuePair[]{
                        new NameValuePair(decode(-27926, -24865), SetSessionSelection.ACTION),
                        new NameValuePair(decode(-27969, -3495), lookup.getId()),
                        new NameValuePair(decode(-28025, 26146), lookup.getUid())}),
                    bundle.getString(decode(-27951, -31416))));
            }


        } else {
            div.addElement("");
            return div;
        }

        return div;
    }

    private Form buildPostForm(PageContext page, String baseUrl,
        List<NameValuePair> nameValuePairs, String buttonLabel) {
        int[] g = ProfileListMapper.flags();
        Form form = page.newFormWithCsrfToken(baseUrl);
        form.setStyle(
            decode(-27914, -6203));
        for (NameValuePair nvp : nameValuePairs) {
            form.addElement(FormElements.hiddenField(nvp.name, nvp.value));
            if (g == null) {
                break;
            }
        }
        form.addElement(new Button().setType(decode(-27919, -475)).addElement(buttonLabel));
        return form;
    }

    private void addRowChildren(List<CourseTerm> list, Node<CourseRow> row) {
        list.addAll(collectTerms(row));
    }

    static CatalogLookup findEntry(CourseOffering offering, String sessionCode) {
        return getCourseId(offering, sessionCode);
    }

    // Decodes an entry of the string table and caches the result.
    private static String decode(int index, int key) {
        int slot = (index ^ 0xffff92ce) & 0xffff;
        if (DECODED_STRINGS[slot] == null) {
            char[] chars = ENCODED_STRINGS[slot].toCharArray();
            int seed;
            switch (chars[0] & 0xff) {
                case 0: seed = 214; break;
                case 1: seed = 126; break;
                case 2: seed = 1; break;
                case 3: seed = 15; break;
                case 4: seed = 55; break;
                case 5: seed = 103; break;
                case 6: seed = 37; break;
                case 7: seed = 58; break;
                case 8: seed = 124; break;
                case 9: seed = 234; break;
                case 10: seed = 24; break;
                case 11: seed = 128; break;
                case 12: seed = 117; break;
                case 13: seed = 78; break;
                case 14: seed = 12; break;
                case 15: seed = 166; break;
                case 16: seed = 174; break;
                case 17: seed = 134; break;
                case 18: seed = 73; break;
                case 19: seed = 253; break;
                case 20: seed = 10; break;
                case 21: seed = 14; break;
                case 22: seed = 137; break;
                case 23: seed = 82; break;
                case 24: seed = 179; break;
                case 25: seed = 147; break;
                case 26: seed = 232; break;
                case 27: seed = 251; break;
                case 28: seed = 184; break;
                case 29: seed = 121; break;
                case 30: seed = 132; break;
                case 31: seed = 111; break;
                case 32: seed = 119; break;
                case 33: seed = 237; break;
                case 34: seed = 63; break;
                case 35: seed = 106; break;
                case 36: seed = 74; break;
                case 37: seed = 146; break;
                case 38: seed = 189; break;
                case 39: seed = 33; break;
                case 40: seed = 66; break;
                case 41: seed = 206; break;
                case 42: seed = 154; break;
                case 43: seed = 97; break;
                case 44: seed = 104; break;
                case 45: seed = 69; break;
                case 46: seed = 252; break;
                case 47: seed = 27; break;
                case 48: seed = 157; break;
                case 49: seed = 129; break;
                case 50: seed = 143; break;
                case 51: seed = 227; break;
                case 52: seed = 149; break;
                case 53: seed = 180; break;
                case 54: seed = 152; break;
                case 55: seed = 17; break;
                case 56: seed = 162; break;
                case 57: seed = 25; break;
                case 58: seed = 110; break;
                case 59: seed = 41; break;
                case 60: seed = 218; break;
                case 61: seed = 22; break;
                case 62: seed = 95; break;
                case 63: seed = 236; break;
                case 64: seed = 84; break;
                case 65: seed = 86; break;
                case 66: seed = 192; break;
                case 67: seed = 49; break;
                case 68: seed = 92; break;
                case 69: seed = 42; break;
                case 70: seed = 87; break;
                case 71: seed = 2; break;
                case 72: seed = 224; break;
                case 73: seed = 155; break;
                case 74: seed = 167; break;
                case 75: seed = 249; break;
                case 76: seed = 194; break;
                case 77: seed = 51; break;
                case 78: seed = 7; break;
                case 79: seed = 30; break;
                case 80: seed = 204; break;
                case 81: seed = 209; break;
                case 82: seed = 199; break;
                case 83: seed = 220; break;
                case 84: seed = 13; break;
                case 85: seed = 94; break;
                case 86: seed = 88; break;
                case 87: seed = 216; break;
                case 88: seed = 105; break;
                case 89: seed = 96; break;
                case 90: seed = 195; break;
                case 91: seed = 26; break;
                case 92: seed = 144; break;
                case 93: seed = 60; break;
                case 94: seed = 150; break;
                case 95: seed = 122; break;
                case 96: seed = 135; break;
                case 97: seed = 238; break;
                case 98: seed = 80; break;
                case 99: seed = 116; break;
                case 100: seed = 133; break;
                case 101: seed = 245; break;
                case 102: seed = 188; break;
                case 103: seed = 193; break;
                case 104: seed = 57; break;
                case 105: seed = 107; break;
                case 106: seed = 217; break;
                case 107: seed = 178; break;
                case 108: seed = 67; break;
                case 109: seed = 141; break;
                case 110: seed = 182; break;
                case 111: seed = 56; break;
                case 112: seed = 163; break;
                case 113: seed = 90; break;
                case 114: seed = 131; break;
                case 115: seed = 243; break;
                case 116: seed = 239; break;
                case 117: seed = 29; break;
                case 118: seed = 213; break;
                case 119: seed = 75; break;
                case 120: seed = 48; break;
                case 121: seed = 248; break;
                case 122: seed = 68; break;
                case 123: seed = 91; break;
                case 124: seed = 244; break;
                case 125: seed = 18; break;
                case 126: seed = 191; break;
                case 127: seed = 50; break;
                case 128: seed = 186; break;
                case 129: seed = 130; break;
                case 130: seed = 45; break;
                case 131: seed = 72; break;
                case 132: seed = 151; break;
                case 133: seed = 172; break;
                case 134: seed = 215; break;
                case 135: seed = 81; break;
                case 136: seed = 225; break;
                case 137: seed = 207; break;
                case 138: seed = 242; break;
                case 139: seed = 173; break;
                case 140: seed = 230; break;
                case 141: seed = 101; break;
                case 142: seed = 3; break;
                case 143: seed = 100; break;
                case 144: seed = 221; break;
                case 145: seed = 231; break;
                case 146: seed = 148; break;
                case 147: seed = 6; break;
                case 148: seed = 223; break;
                case 149: seed = 240; break;
                case 150: seed = 190; break;
                case 151: seed = 176; break;
                case 152: seed = 112; break;
                case 153: seed = 210; break;
                case 154: seed = 250; break;
                case 155: seed = 114; break;
                case 156: seed = 118; break;
                case 157: seed = 23; break;
                case 158: seed = 43; break;
                case 159: seed = 169; break;
                case 160: seed = 79; break;
                case 161: seed = 177; break;
                case 162: seed = 160; break;
                case 163: seed = 61; break;
                case 164: seed = 98; break;
                case 165: seed = 64; break;
                case 166: seed = 59; break;
                case 167: seed = 93; break;
                case 168: seed = 181; break;
                case 169: seed = 200; break;
                case 170: seed = 47; break;
                case 171: seed = 228; break;
                case 172: seed = 70; break;
                case 173: seed = 65; break;
                case 174: seed = 159; break;
                case 175: seed = 142; break;
                case 176: seed = 254; break;
                case 177: seed = 62; break;
                case 178: seed = 241; break;
                case 179: seed = 187; break;
                case 180: seed = 120; break;
                case 181: seed = 158; break;
                case 182: seed = 125; break;
                case 183: seed = 212; break;
                case 184: seed = 20; break;
                case 185: seed = 31; break;
                case 186: seed = 4; break;
                case 187: seed = 233; break;
                case 188: seed = 208; break;
                case 189: seed = 246; break;
                case 190: seed = 40; break;
                case 191: seed = 168; break;
                case 192: seed = 115; break;
                case 193: seed = 235; break;
                case 194: seed = 71; break;
                case 195: seed = 202; break;
                case 196: seed = 156; break;
                case 197: seed = 34; break;
                case 198: seed = 161; break;
                case 199: seed = 165; break;
                case 200: seed = 226; break;
                case 201: seed = 32; break;
                case 202: seed = 11; break;
                case 203: seed = 0; break;
                case 204: seed = 153; break;
                case 205: seed = 201; break;
                case 206: seed = 138; break;
                case 207: seed = 36; break;
                case 208: seed = 38; break;
                case 209: seed = 211; break;
                case 210: seed = 219; break;
                case 211: seed = 164; break;
                case 212: seed = 139; break;
                case 213: seed = 8; break;
                case 214: seed = 171; break;
                case 215: seed = 175; break;
                case 216: seed = 170; break;
                case 217: seed = 28; break;
                case 218: seed = 255; break;
                case 219: seed = 99; break;
                case 220: seed = 203; break;
                case 221: seed = 108; break;
                case 222: seed = 19; break;
                case 223: seed = 85; break;
                case 224: seed = 113; break;
                case 225: seed = 197; break;
                case 226: seed = 35; break;
                case 227: seed = 76; break;
                case 228: seed = 185; break;
                case 229: seed = 222; break;
                case 230: seed = 9; break;
                case 231: seed = 140; break;
                case 232: seed = 77; break;
                case 233: seed = 102; break;
                case 234: seed = 109; break;
                case 235: seed = 44; break;
                case 236: seed = 39; break;
                case 237: seed = 136; break;
                case 238: seed = 52; break;
                case 239: seed = 127; break;
                case 240: seed = 123; break;
                case 241: seed = 54; break;
                case 242: seed = 145; break;
                case 243: seed = 16; break;
                case 244: seed = 46; break;
                case 245: seed = 196; break;
                case 246: seed = 198; break;
                case 247: seed = 89; break;
                case 248: seed = 83; break;
                case 249: seed = 247; break;
                case 250: seed = 229; break;
                case 251: seed = 5; break;
                case 252: seed = 53; break;
                case 253: seed = 183; break;
                case 254: seed = 205; break;
                default: seed = 21; break;
            }
            int mask = seed;
            int evenKey = (key & 0xff) - mask;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - mask;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                int parity = i % 2;
                int pos = i;
                char ch = chars[pos];
                if (parity == 0) {
                    chars[pos] = (char) (ch ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[pos] = (char) (ch ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            DECODED_STRINGS[slot] = new String(chars).intern();
        }
        return DECODED_STRINGS[slot];
    }
}
