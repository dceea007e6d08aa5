package com.lorlator.tx.course;

import com.google.common.collect.Lists;
import com.lorlator.item.ActionItem;
import com.lorlator.aicc.runtime.data.session.AiccSession;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.ai.rules.AccessChecker;
import com.lorlator.appl.enrollment.ChargeLookup;
import com.lorlator.appl.course.CourseCache;
import com.lorlator.appl.course.CourseEntry;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.course.EnrollmentPair;
import com.lorlator.appl.nav.CourseRowItem;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.nav.PersonRole;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.access.AccessControl;
import com.lorlator.appl.transcript.TranscriptAccess;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.format.IdFormat2;
import com.lorlator.graphics.icons.IconFactory;
import com.lorlator.net.UrlBuilder;
import com.lorlator.screen.Layout;
import com.lorlator.config.system.Config;
import com.lorlator.tx.course.learningspace.LearningSpaceSummary;
import com.lorlator.tx.manager.RequestAction;
import com.lorlator.ui.ScriptButtons;
import com.lorlator.util.EKPDate;
import com.lorlator.util.Validate;
import com.lorlator.util.FormElements;
import com.lorlator.util.TextUtils;
import com.lorlator.util.AttributeValueInfo;
import com.lorlator.util.LocaleBundles;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.log.AppLogger;
import com.lorlator.view.PageContext;
import com.lorlator.view.ViewContext2;
import com.lorlator.view.course.LaunchMode;
import com.lorlator.view.course.LaunchParams;
import com.lorlator.view.widget.CourseLink;
import com.lorlator.view.util.DisplayOptions;
import com.lorlator.view.util.LinkBuilder;
import com.lorlator.view.util.NavLinkBuilder;

import java.sql.Connection;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.A;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.P;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;

/** Abstract base class to render a Course Listing */
public abstract class CourseListRenderer {

    public static final String ACTION_ATTRIBUTE;

    public static final String LABEL_CLASS;

    protected static final String EMPTY_TEXT;

    public static final String DELIMITER_TEXT;

    public static final String DIV_CLASS;

    public static final String HIDDEN_CLASS;

    public static final String HIDDEN_STYLE;

    @Deprecated
    private static Connection connection;

    @Deprecated
    private static CourseCache courseInstance;

    @Deprecated
    private static boolean tabMode;

    @Deprecated
    private static String baseUrl;

    private static final String[] encodedStrings;

    private static final String[] decodedStrings;

    static {
        String[] table = new String[92];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0003';
        int offset = -1;
        outer: while (true) {
            int seed = 177;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                int stageCopy = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int end = charCount;
                char[] buffer = chars;
                int key = seed;
                int finished;
                if (charCount <= 1) {
                    finished = 0;
                } else {
                    finished = 1;
                }
                while (true) {
                    if (finished != 0) {
                        int endCopy = end;
                        char[] bufferAlias = buffer;
                        int keyCopy = key;
                        end = endCopy;
                        if (endCopy <= index) {
                            String decoded = new String(buffer).intern();
                            int endAgain = end;
                            switch (currentStage) {
                                case 0:
                                    table[count++] = decoded;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    encodedStrings = table;
                                    decodedStrings = new String[92];
                                    LABEL_CLASS = decode(30925, -13563);
                                    DIV_CLASS = decode(30969, 1072);
                                    HIDDEN_STYLE = decode(30916, -12811);
                                    HIDDEN_CLASS = decode(30916, -12811);
                                    ACTION_ATTRIBUTE = decode(30942, -29431);
                                    EMPTY_TEXT = decode(30900, 10657);
                                    DELIMITER_TEXT = decode(30954, 14040);
                                    break outer;
                                default:
                                    table[count++] = decoded;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\u0007';
                                    offset = -1;
                                    break;
                            }
                            seed = 35;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        finished = 0;
                        continue;
                    }
                    int mixKey = key;
                    char[] target = buffer;
                    int at = index;
                    while (true) {
                        char[] targetChars = target;
                        int atCopy = at;
                        int mixKeyCopy = mixKey;
                        char current = target[at];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 146;
                                break;
                            case 1:
                                salt = 225;
                                break;
                            case 2:
                                salt = 35;
                                break;
                            case 3:
                                salt = 233;
                                break;
                            case 4:
                                salt = 148;
                                break;
                            case 5:
                                salt = 60;
                                break;
                            default:
                                salt = 51;
                                break;
                        }
                        targetChars[atCopy] = (char) (current ^ (mixKeyCopy ^ salt));
                        index++;
                        if (key != 0) {
                            finished = 1;
                            break;
                        }
                        mixKey = key;
                        target = buffer;
                        at = key;
                    }
                }
            }
        }
    }

    @Deprecated
    public static void setConnection(Connection connection2) {
        connection = connection2;
    }

    @Deprecated
    public static void setCourseInstance(CourseCache course) {
        courseInstance = course;
    }

    @Deprecated
    public static void setTabMode(boolean tabMode2) {
        tabMode = tabMode2;
    }

    @Deprecated
    public static String getBaseUrl() {
        return baseUrl;
    }

    @Deprecated
    public static void setBaseUrl(String baseUrl2) {
        baseUrl = baseUrl2;
    }

    /**
     * Build a label for a NavItem that shows the name and links to the course.
     *
     * @param navItem course navigation item
     * @param returnStr return string
     * @return inline span element
     */
    public static Span buildLabelSpan(Locale locale, NavItem navItem, final String returnStr) {
        String label = navItem.getLocalizedName(locale);
        final Span span = new Span();
        span.setClass(decode(30907, -29121));
        final CourseLink link = new CourseLink(navItem.withSuffix(returnStr), label);
        link.setTitle(label);
        span.addElement(link);
        return span;
    }

    private static final String paramKey(int index) {
        return decode(30959, -21262) + index;
    }

    public static final boolean readBooleanParam(final ViewContext2 viewContext, final int index) {
        return Boolean.parseBoolean(viewContext.getStringParameterIgnoreCase(paramKey(index)));
    }

    public static final StringBuilder renderCourseEntry(final PageContext pageContext,
                                                        final Connection conn,
                                                        final CourseCache course,
                                                        final boolean singleRoo,
                                                        final String param,
                                                        final String returnStr,
                                                        final CourseEntry selectedItem,
                                                        final List<CourseRowItem> rowItems,
                                                        final int index,
                                                        final boolean fillInScore,
                                                        final List<PaymentSummary> onlinePayments,
                                                        final boolean showLaunchColumn) {
        return renderCourseEntry(pageContext, conn, course, singleRoo, param, returnStr,
                                 selectedItem, rowItems, index, fillInScore, onlinePayments,
                                 new DisplayOptions(pageContext), showLaunchColumn);
    }

    public static final StringBuilder renderCourseEntry(final ViewContext2 viewContext,
                                                        final Connection conn,
                                                        final CourseCache course,
                                                        final boolean singleRoo,
                                                        final String param,
                                                        final String returnStr,
                                                        final CourseEntry selectedItem,
                                                        final List<CourseRowItem> rowItems,
                                                        final int index,
                                                        final boolean fillInScore,
                                                        final List<PaymentSummary> onlinePayments,
                                                        final DisplayOptions displayOptions,
                                                        final boolean showLaunchColumn) {

        final StringBuilder retStr = new StringBuilder();
        final boolean tabMode = TabListSessions.isEnabled();

        final ContextManager contextManager = viewContext.getContextManager();
        final Config config = contextManager.getConfig();
        final UserSession userSession = viewContext.getUserSession();
        final AccessControl accessControl = viewContext.getAccessControl();

        final Assignment assignment = Assignment.load(contextManager, conn, userSession.getUserId());
        final AccessChecker accessControlChecker = new AccessChecker(accessControl,
                                                                     assignment, conn,
                                                                     contextManager);
        final boolean accessForRoo = accessControlChecker.hasRooAccess(contextManager, param,
                                                                 selectedItem.courseId,
                                                                 selectedItem.classId);
        
        final boolean okToAccess = !singleRoo
                || TranscriptAccess.canAccess(config, userSession, conn, selectedItem.courseId);

        final CourseOffering courseOffering = contextManager.getOfferingCatalog().getOffering(conn, selectedItem.courseId);
        if (okToAccess && selectedItem.getStatus().okToAccess
                || (selectedItem.getStatus() == CourseStatus.SELECT_SESSION_NEEDED)) {
            final String sessionLaunchLink = renderLaunchLink(contextManager,
                                                              viewContext.getUserSession(),
                                                              selectedItem,
                                                              viewContext.getBaseUrl(),
                                                              buildCourseKey(course), singleRoo,
                                                              param, returnStr, courseOffering,
                                                              true, showLaunchColumn, viewContext);
            launchLink:
            {
                if (singleRoo && isSessionBased(viewContext)) {
                    appendLaunchSpan(retStr, viewContext.getBundle(), sessionLaunchLink,
                                                              formatTitleAndId(viewContext,
                                                                  selectedItem),
                                                              selectedItem.navItem == NavItem.homeItem);
                    if (tabMode) { break launchLink;}
                }

                if (contextManager.getSiteSettings().getSiteOptions().isSpanLaunch()
                        && sessionLaunchLink.indexOf(decode(30946, 19698)) > 0) {
                    retStr.append(decode(30886, -8823)).append(sessionLaunchLink).append(decode(30895, -15582)).append(formatTitleAndId(viewContext,
                        selectedItem)).append(decode(30962, -14811));
                    if (tabMode) { break launchLink;}
                }

                if (accessForRoo) {
                    retStr.append(formatTitleAndId(viewContext, selectedItem));
                    if (tabMode) { break launchLink;}
                }

                final StringBuilder titleBuilder = new StringBuilder();
                titleBuilder.append(formatTitleAndId(viewContext, selectedItem));
                final boolean showWaitlistPlace = selectedItem.getStatus() == CourseStatus.SELECT_SESSION_NEEDED
                        && !Validate.isBlank(param) && !param.equals(viewContext.getUserSession().getUserId());
                if (showWaitlistPlace){
                    titleBuilder
                            .append(new BR())
                            .append(
                            new Span().addElement(viewContext.getBundle().getString(decode(30918, 24831))).setClass(decode(30966, 13909))
                    );
                }

                FormElements.appendLaunchLink(retStr, getListClass(viewContext),
                                           sessionLaunchLink,
                                           titleBuilder.toString(),
                                           shouldShowDelegation(viewContext, selectedItem),
                                           courseOffering, selectedItem.navItem, true,
                                           new LinkBuilder(viewContext).isKnowledgeCenter(courseOffering), config);
            }
            if (isCourseSyncEnabled(viewContext)
                    && selectedItem.navItem == NavItem.homeItem) {
                appendCourseRows(viewContext, course, conn, retStr, buildCourseKey(course),
                                     shouldShowDelegation(viewContext, selectedItem), getListClass(viewContext),
                        rowItems, singleRoo, param,
                                                           returnStr, index, fillInScore, onlinePayments,
                                                           displayOptions.isSyncColumnShown(), showLaunchColumn);
            }
            if (tabMode) { return retStr;}
        }
        retStr.append(decode(30931, 11563));
        retStr.append(decode(30931, 11563) + ((selectedItem.navItem == NavItem.homeItem)
                                   ? new Span(formatTitleAndId(viewContext, selectedItem)).setClass(decode(30915, 8217)).toString() : formatTitleAndId(viewContext, selectedItem)) + decode(30881, -21348));
        if (isCourseSyncEnabled(viewContext)
                && selectedItem.navItem == NavItem.homeItem) {
            appendCourseRows(viewContext, course, conn, retStr, buildCourseKey(course),
                                 shouldShowDelegation(viewContext, selectedItem), getListClass(viewContext),
                    rowItems, singleRoo, param,
                                                       returnStr, index, fillInScore,
                                                       onlinePayments, displayOptions.isSyncColumnShown(), showLaunchColumn);
        }
        retStr.append(decode(30881, -21348));
        return retStr;
    }

    /**
     * Determine if the course is available to the user.
     *
     * @param viewContext ViewContext
     * @param date data as of this date
     * @param course Course
     * @return true if the course is active
     */
    public static final boolean isCourseAvailable(final ViewContext2 viewContext, final Date date, final CourseEntry course) {
        if (course == null) {return false;}
        final CourseStatus enrollStatus = course.getStatus();
        return !CourseStatus.isClosed(enrollStatus)
                && !(viewContext.getLayout().isUseTab() && CourseStatus.isTabHidden(enrollStatus))
                && (date==null || EKPDate.containsInTermOfDay(course.getTerm(), date, viewContext.calendarFactory()));

    }

    private static final boolean isSessionBased(final ViewContext2 viewContext) {
        return viewContext.getContextManager().getSiteSettings().getSiteOptions().isSessionBased();
    }

    private static final String buildToggleUrl(final PageContext context, final int index) {
        final String paramString = UrlBuilder.toQueryString(
                buildToggleParams(context, index));
        return paramString!=null && !"".equals(paramString) ? "" + paramString : "";
    }

    private static final Map<String, String[]> buildToggleParams(final PageContext context, final int index) {
        final Map<String, String[]> paramMap = new LinkedHashMap<String, String[]>(context.getUtf8ParameterMap());
        paramMap.put(paramKey(index),
            new String[]{ Boolean.toString(!readBooleanParam((ViewContext2) context, index))});
        return Collections.unmodifiableMap(paramMap);
    }

    private static final String renderEnrollmentStatus(
            final ViewContext2 viewContext,
            final EnrollmentPair enrollment,
            final String param) {
        final CourseEntry course = enrollment.getCourse();
        final boolean tabMode = TabListSessions.isEnabled();
        final CourseEntry selectedCourse = enrollment.getSelectedCourse();
        String returnStr = "";
        final Assignment assignment = Assignment.load(viewContext.getContextManager(),connection, param);
        if (EKPDate.isNull(course.getTerm().startDate.orNull())
                && course.navItem.isRestricted()) {
            returnStr = viewContext.getResourceString(decode(30953, 16589));
            if (tabMode) { return returnStr;}
        }
        if (course.getStatus().equals(CourseStatus.SELECT_SESSION_NEEDED)
                && (Validate.isBlank(param)
                    || param.equals(viewContext.getUserSession().getUserId())
                    || viewContext.assignment().get().getKey().equals(assignment.getParentKey().orNull()))) {
            final String offeringId = course.getOfferingId();
            final CourseOffering offering = viewContext.getContextManager().getOfferingCatalog().getOfferings().find(connection, offeringId);
            returnStr = course.navItem.render(viewContext, connection,
                                        offering,
                    param,
                                        course.enrollmentId,
                                        null, null, selectedCourse.enrollmentId,
                    PersonRole.LEARNER)
                    .addElement(new BR())
                    .toString();
            if (tabMode) { return returnStr;}
        }
        returnStr = course.formatDates(
                viewContext.calendarFactory(), viewContext.getLocale(), viewContext.timeZone())+ decode(30894, -27723);
        return returnStr;
    }

    private static String formatCreditHours(
            final ViewContext2 viewContext, final CourseEntry course) {
        try{
            final int creditHours = course.creditHours;
            if( creditHours <= 0 ) {return "";}
            return LocaleBundles.getFormattedString(
                    decode(30965, -19227), viewContext.getLocale(), creditHours);
        }
        catch(final Exception ex) {
            return "";
        }

    }

    private static String formatBooleanFlag(final CourseEntry course) {
        return Boolean.toString(course.flag == null ? false : course.flag);
    }

    public static String formatAmount(final ViewContext2 viewContext, final CourseEntry course) {
        return course.amount == null
                ? decode(30894, -27723)
                : NumberFormat.getNumberInstance(viewContext.getLocale()).format(course.amount.floatValue());
    }

    private static String formatProgressScore(final PageContext context, final CourseEntry course) {
        if (!course.hasScore()) {
            return decode(30894, -27723);
        }
        
        final float progressScore = ChargeLookup.lookup(connection,
            course.enrollmentId);
        if(progressScore == 0.0f) {
            return decode(30894, -27723);
        }
        
        return NumberFormat.getNumberInstance(context.getLocale()).format(progressScore);
    }

    public static String describeCourseContent(final ViewContext2 viewContext, final CourseEntry course) {
        if (NavItem.homeItem == course.navItem) {
            return course.homeResource.getDescriptor().getLabel().toString();
        }

        if( course.navItem.isRestricted() || course.navItem == NavItem.calendarItem ) {
            final AiccSession session = course.getAiccSession(
                    viewContext.getContextManager(), connection);
            if( session != null ) {return session.getDescriptor()
                    .getLabel().toString();}
        }

        return decode(30894, -27723);
    }

    private static final void appendLaunchSpan(
            final StringBuilder builder,
            final ResourceBundle resources,
            final String roo,
            final String courseTitle,
            final boolean isHomeItem) {
        builder.append(decode(30886, -8823)).append(StringEscapeUtils.escapeHtml4(roo)).append(decode(30892, 22422))
                .append(StringEscapeUtils.escapeEcmaScript(resources.getString(decode(30923, -12804)))).append(decode(30945, 3304));
        final boolean tabMode = TabListSessions.isEnabled();
        if (isHomeItem) {
            builder.append(new Span(courseTitle).setClass(decode(30915, 8217)));
            if (!tabMode) {
                builder.append(courseTitle);
            }
        } else {
            builder.append(courseTitle);
        }

        builder.append(decode(30962, -14811));
    }

    public static final TD buildCourseCell(final PageContext pageCtx, final CourseRow courseRow, final int index) {
        final boolean tabMode = TabListSessions.isEnabled();
        if (courseRow.enrollment.getCourse().navItem == NavItem.homeItem) {
            final TD slButtonCell = new TD();
            if (!Validate.isBlank(courseRow.header)) {
                slButtonCell.addElement(courseRow.header).addElement(new BR());
            }
            if (courseRow.floating) {
                slButtonCell.addElement(courseRow.content);
                slButtonCell.setStyle(decode(30884, 30352));
                if (tabMode) { return slButtonCell;}
            }

            final Layout layout = pageCtx.getLayout();
            if (!isShowTopLevelOnly((ViewContext2) pageCtx)) {
                final boolean value = readBooleanParam(
                        (ViewContext2) pageCtx, index);
                final A link = new A(
                        buildToggleUrl(pageCtx, index),
                        new CourseLink(
                                IconFactory.toggleIcon(layout, value),
                                0,
                                pageCtx.getResourceString(value
                                                              ? decode(30956, 8550)
                                                              : decode(30971, -20195))));
                slButtonCell.addElement(link);
            }

            slButtonCell.addElement(new Span(courseRow.content).setClass(decode(30925, -13563)));

            return slButtonCell;
        }
        final TD courseCell = new TD(courseRow.content);
        if (courseRow.floating) {
            courseCell.setStyle(decode(30884, 30352));
        }
        return courseCell;
    }

    public static final boolean isShowTopLevelOnly(final ViewContext2 viewContext) {
        return viewContext.getUserSession().getAccessControl().hasPermission(Permission.RO_SHOW_TOP_LEVEL_OBJECTS_ONLY);
    }

    public static final boolean shouldShowDelegation(final ViewContext2 viewContext, final CourseEntry enrollment) {
        return enrollment.delegated
            && !canUseKnowledgeCenter(viewContext.getContextManager(), viewContext.getUserSession().getAccessControl());
    }

    public static final String getListClass(final ViewContext2 viewContext) {
        return canUseKnowledgeCenter(viewContext.getContextManager(), viewContext.getUserSession().getAccessControl()) 
                ? decode(30974, 8562) : decode(30902, 2376);
    }

    public static final String formatTitleAndId(final ViewContext2 viewContext, final CourseEntry course) {
        return viewContext.getTitleAndIdFormat().format(course.getTitleAndId());
    }

    private static final ElementContainer buildEnrollmentCell(
            final ViewContext2 viewContext,
            final boolean dataOnly,
            final EnrollmentPair enrollment,
            final boolean courseColumn) {
        final CourseEntry course = enrollment.getCourse();
        final CourseEntry selectedCourse = enrollment.getSelectedCourse();
        final boolean tabMode = TabListSessions.isEnabled();

        final CourseOffering courseOffering = viewContext.getContextManager().getOfferingCatalog().getOffering(connection,
                course.courseId);
        final CourseStatus enrollStatus = course.getStatus();
        final NavLinkBuilder linkBuilder = new NavLinkBuilder(viewContext.getContextManager(), viewContext.getUserSession());

        final ElementContainer container = new ElementContainer();
        if (linkBuilder.canBuildLink(dataOnly, selectedCourse)
            && courseOffering.getResource().getType().isSessionAware()
                && chooseLaunchMode(viewContext.getContextManager(), viewContext.getUserSession(), enrollStatus, dataOnly,
                    courseOffering, courseColumn) != LaunchMode.KNOWLEDGE_CENTER) {

            container.addElement(linkBuilder.buildLink(dataOnly, selectedCourse, false));
            if (tabMode) { return container;}
        }

        if (enrollStatus == CourseStatus.WAITLISTED
            || enrollStatus == CourseStatus.PENDING_APPROVAL) {

            final StringBuilder contentBuffer = new StringBuilder();
            appendMessageBlock(viewContext.getBundle(),contentBuffer,
                viewContext.getBaseUrl(), selectedCourse.enrollmentId,viewContext.encryptStringParameter(selectedCourse.enrollmentId));

            container.addElement(contentBuffer.toString());
            if (tabMode) { return container;}
        }
        container.addElement(decode(30894, -27723));

        return container;
    }

    public static final String buildCourseKey(final CourseCache instance) {
        return decode(30949, -6491) + instance.getId();
    }

    private static final String localizeEnrollmentStatus(
            final PageContext viewContext, final CourseEntry course) {
        final CourseStatus enrollStatus = course.getStatus();
        return enrollStatus.getLabel().localize(viewContext.getLocale());
    }

    private static final String localizeDeliveryType(
            final ViewContext2 viewContext, final CourseEntry course) {
        return course.navItem.getLocalizedName(
                viewContext.getLocale());
    }

    private static final TD buildDateCell(final PageContext pageContext, final CourseRow row) {

        final TD dateCell = new TD().setAlign(decode(30920, 1041));
        dateCell.addElement(FormElements.formatDate(
                row.enrollment.getCourse().getTerm().startDate.orNull()));
        dateCell.addElement(renderEnrollmentStatus(
            pageContext, row.enrollment, null));
        return dateCell;
    }

    public static final boolean canUseKnowledgeCenter(final ContextManager contextManager,
                                                      final AccessControl accessControl) {
        if (!contextManager.getFeatures()
        .isEnabled(Permission.KNOWLEDGE_CENTER)) {
            return false;
        } else if (!contextManager.getConfig().knowledgeCenterEnabled.isOn()) {
            return false;
        } else if (!accessControl.hasPermission(Permission.KNOWLEDGE_CENTER)) {
            return false;
        } else {
            return contextManager.getConfig().knowledgeCenterVisible.isOn();
        }
    }

    /**
     * Appends one table row per child course of the given rows.
     */
    public static final void appendCourseRows(final ViewContext2 viewContext,
            final CourseCache course,
            final Connection conn,
            final StringBuilder buffer,
            final String courseKey,
            final boolean showDelegation,
            final String listClass,
            final List<CourseRowItem> rowItems,
            final boolean singleRoo,
            final String param,
            final String returnStr,
            final int index,
            final boolean fillInScore,
            final List<PaymentSummary> payments,
            final boolean showSyncColumn,
            final boolean courseColumn) {
        appendCourseRows(viewContext, course, conn, buffer, courseKey, showDelegation, listClass, rowItems,
                        singleRoo, param, returnStr, index, fillInScore, payments, showSyncColumn, courseColumn, true);
    }

    public static final void appendCourseRows(final ViewContext2 viewContext,
            final CourseCache course,
            final Connection conn,
            final StringBuilder buffer,
            final String courseKey,
            final boolean showDelegation,
            final String listClass,
            final List<CourseRowItem> rowItems,
            final boolean singleRoo,
            final String param,
            final String returnStr,
            final int index,
            final boolean fillInScore,
            final List<PaymentSummary> payments,
            final boolean showSyncColumn,
            final boolean courseColumn,
            final boolean enrollColumn) {
        appendCourseRowsInternal(viewContext, course, conn, buffer, courseKey, showDelegation,
                                 listClass, rowItems, singleRoo, param, returnStr, index, fillInScore,
                                 true, payments, showSyncColumn, null, courseColumn, enrollColumn);
    }

    public static final void appendCourseRowsInternal(final ViewContext2 viewContext,
            final CourseCache course, final Connection conn, final StringBuilder buffer,
            final String courseKey, final boolean showDelegation, final String listClass,
            final List<CourseRowItem> rowItems, final boolean singleRoo,
            final String param, final String returnStr, final int index,
            final boolean fillInScore, final boolean syncColumn,
            final List<PaymentSummary> payments,
            final boolean showSyncColumn, final String extraParam,
            final boolean courseColumn, final boolean enrollColumn) {
        final ContextManager contextManager = viewContext.getContextManager();
        final boolean tabMode = TabListSessions.isActive();

        final Config config = contextManager.getConfig();
        final ResourceBundle bundle = viewContext.getBundle();
        final IdFormat2 titleAndIdFormat = viewContext.getTitleAndIdFormat();
        final String baseUrl = viewContext.getBaseUrl();
        final UserSession userSession = viewContext.getUserSession();

        final boolean sessionBased = contextManager.getSiteSettings().getSiteOptions().isSessionBased();

        if (!readBooleanParam(viewContext, index)
                && !isShowTopLevelOnly(viewContext)) {
            final List<CourseEntry> transformed = Lists.transform(rowItems, new CourseRecordTransform());

            final AccessControl accessControl = viewContext.getAccessControl();
            final Assignment assignment = Assignment.load(contextManager, conn, userSession.getUserId());
            final AccessChecker accessChecker = new AccessChecker(accessControl, assignment, conn, contextManager);

            for (final CourseEntry rawCourse : transformed) {
                final CourseEntry targetCourse = rawCourse.resolve(conn, course, bundle);
                if (targetCourse == null) {
                    AppLogger.getLogger().info(decode(30932, -7284) + rawCourse.getCode());
                    if (!tabMode) { continue;}
                }
                if (fillInScore && !targetCourse.isVisibleTo(contextManager, conn, viewContext.getUserSession()
                        .getUserId()) && !tabMode) {  continue;}
                
                final ElementContainer retVal = new ElementContainer();
                final CourseStatus enrollStatus = targetCourse.getStatus();
                
                final boolean isViewer = targetCourse.getStatus() == CourseStatus.SELECT_SESSION_NEEDED;
                
                final boolean okToAccess = !singleRoo
                    || TranscriptAccess.canAccess(config, userSession,conn, targetCourse.courseId);
                final CourseOffering courseOffering = contextManager.getOfferingCatalog().getOfferings().find(conn, targetCourse.courseId);
                final String baseLaunchLink = renderLaunchLink(contextManager, userSession, targetCourse,
                    baseUrl, courseKey, singleRoo, param, returnStr, courseOffering,
                    targetCourse.navItem != NavItem.homeItem, courseColumn, viewContext);
                final String courseLinkLaunchLink = baseLaunchLink
                        + (extraParam == null ? "" : (decode(30908, 15335) + extraParam));

                final ElementContainer innerElement = new ElementContainer();

                final boolean okToAccessRoo = accessChecker.hasRooAccess(contextManager,
                       singleRoo ? userSession.getLoginId() : userSession.getUserId(),
                       targetCourse.courseId,
                       targetCourse.classId);
                courseCell:
                {
                    if (targetCourse.navItem != NavItem.homeItem || isViewer
                            || contextManager.getConfig().knowledgeCenterEnabled.isOn()
                                && courseOffering.getResource().getType().isSessionAware()) {
                        if (!okToAccessRoo && okToAccess
                                && (enrollStatus.okToAccess || isViewer)) {
                            final StringBuilder titleBuilder = new StringBuilder(titleAndIdFormat.format(new AttributeValueInfo(targetCourse.title, targetCourse.courseId)));
                            final boolean showWaitlistPlace = isViewer && !Validate.isBlank(param) && !param.equals(viewContext.getUserSession().getUserId());
                            if (showWaitlistPlace){
                                titleBuilder
                                    .append(new BR())
                                    .append(new Span()
                                        .addElement(bundle.getString(decode(30918, 24831)))
                                        .setClass(decode(30966, 13909)));
                            }

                            final StringBuilder launchLink = new StringBuilder();

                            launchLinks:
                            {
                                if (sessionBased && singleRoo) {
                                    appendLaunchSpan(launchLink, bundle, courseLinkLaunchLink, titleBuilder.toString(),
                                                targetCourse.navItem == NavItem.homeItem);

                                    if (!tabMode) { break launchLinks;}
                                }

                                if (viewContext.getContextManager().getSiteSettings().getSiteOptions().isSpanLaunch()
                                    && courseLinkLaunchLink.indexOf(decode(30946, 19698)) > 0) {
                                    buffer.append(decode(30886, -8823)).append(courseLinkLaunchLink).append(decode(30895, -15582)).append(formatTitleAndId(viewContext, targetCourse)).append(decode(30962, -14811));
                                    if (!tabMode) { break launchLinks;}
                                }

                                FormElements.appendLaunchLink(launchLink, listClass, courseLinkLaunchLink, titleBuilder.toString(),
                                    showDelegation, courseOffering, targetCourse.navItem, true, new LinkBuilder(viewContext).isKnowledgeCenter(courseOffering), config);
                            }

                            innerElement.addElement(launchLink.toString());
                            if (!tabMode) { break courseCell;}
                        }
                        innerElement.addElement(titleAndIdFormat.format(targetCourse.getTitleAndId()));
                        if (tabMode) {
                            innerElement.addElement(titleAndIdFormat.format(targetCourse.getTitleAndId()));
                        }
                    } else {
                        innerElement.addElement(titleAndIdFormat.format(targetCourse.getTitleAndId()));
                    }
                }
                retVal.addElement(new TR(new TD(innerElement)));
                buffer.append(retVal.toString());
                if (tabMode) { return;}
            }
        }
    }

    private static final int encodeBoolean(final Boolean value) {
        return (value == null) ? 0 : (value ? 2 : 1);
    }

    private static final LaunchMode chooseLaunchMode(
            final ContextManager contextManager,
            final UserSession userSession,
            final CourseStatus enrollStatus,
            final boolean viewOnly,
            final CourseOffering courseOffering,
            final boolean courseColumn) {
        if (viewOnly) {
            if (courseColumn) {
                return LaunchMode.DELEGATED_RECORD;
            } else {
                return LaunchMode.RECORD;
            }
        }
        final LinkBuilder linkBuilder = new LinkBuilder(contextManager, userSession);
        return (linkBuilder
                        .isKnowledgeCenter(courseOffering) || (enrollStatus == CourseStatus.SELECT_SESSION_NEEDED))
                ? LaunchMode.KNOWLEDGE_CENTER
                : LaunchMode.LAUNCH;
    }

    private static final String renderLaunchLink(
            final ContextManager contextManager,
            final UserSession userSession,
            final CourseEntry course,
            final String baseUrl,
            final String cacheId,
            final boolean singleRoo,
            final String param,
            final String returnStr,
            final CourseOffering courseOffering,
            final boolean autoLaunch,
            final boolean courseColumn,
            final ViewContext2 viewContext) {
        final CourseStatus enrollStatus = course.getStatus();
        final LaunchMode launchMode = chooseLaunchMode(contextManager, userSession, enrollStatus, singleRoo,
            courseOffering, courseColumn);
        return launchMode.render(new LaunchParams(
            baseUrl,
            course,
            returnStr,
            userSession,
            param,
            singleRoo,
            cacheId,
            autoLaunch,
            viewContext));
    }

    public static final boolean syncEnrollment(
            final String enrollmentStatus,
            CourseEntry targetCourse,
            final CourseEntry course,
            final CourseEntry selectedCourse) {
        if (course.navItem != NavItem.homeItem
                && !course.enrollmentId.equals(course.getSelectedEnrollmentId())
                && (targetCourse == null || !targetCourse.rootId.equals(course.rootId))) {
            targetCourse = null;
            course.setSelectedEnrollmentId(course.enrollmentId);
        }

        if (!course.enrollmentId.equals(course.getSelectedEnrollmentId())
                && enrollmentStatus.equals(course.getSelectedEnrollmentId())) {
            if (selectedCourse.isTracked()
                    && targetCourse != null
                    && !course.isLocked()) {
                targetCourse.setReset(true);
            }
            return false;
        }
        return true;
    }

    private static final Input buildSelectButton(
            final PageContext pageContext,
            final CourseRow row) {
        final String enrollmentId = row.enrollment.getSelectedCourse().enrollmentId;
        final String suffix = decode(30901, 30137) + enrollmentId;
        final Input returnStr = FormElements.createButton(decode(30914, 2910), pageContext.getResourceString(decode(30947, 24332)));
        returnStr.setType(decode(30939, 10208));
        returnStr.setOnClick(decode(30897, -16735) + suffix
            + decode(30933, 28689) + suffix
            + decode(30958, -26668) + suffix
            + decode(30903, -11646));
        return returnStr;
    }

    private static final Div buildActionPanel(
            final PageContext pageContext,
            final Connection connection,
            final CourseRow row,
            final String param) {
        final ResourceBundle bundle = pageContext.getBundle();
        final ContextManager contextManager = pageContext.getContextManager();
        
        final String enrollmentId = row.enrollment.getSelectedCourse().enrollmentId;
        final String containerId = decode(30901, 30137) + enrollmentId;
        final Div panelElement = new Div();
        panelElement.setID(containerId);
        panelElement.setTitle(bundle.getString(decode(30910, 19728)));
        panelElement.setClass(decode(30973, -6125));
        final P paragraph = new P();
        paragraph.addElement(bundle.getString(decode(30919, 26606)));
        panelElement.addElement(paragraph);
        final String summary = LearningSpaceSummary.build(connection,
                contextManager, bundle, row.enrollment.getSelectedCourse().enrollmentId,
            pageContext.assignment().get().getKey());
        if (!Validate.isBlank(summary)) {
            final P summaryParagraph = new P();
            summaryParagraph.addElement(summary);
            panelElement.addElement(summaryParagraph);
        }

        final Input confirmButton = FormElements.createFormButton(decode(30929, 7196) + enrollmentId, bundle.getString(decode(30924, 21801)));
        confirmButton.setStyle(decode(30938, 21075));
        confirmButton.setOnClick(decode(30975, -14300)
            + param + decode(30930, -24295)
            + RequestAction.WITHDRAW.name()
            + decode(30899, 15632) + param
            + decode(30960, 22542));
        
        final Input cancelButton = FormElements.createFormButton(decode(30970, -8266) + enrollmentId, bundle.getString(decode(30883, 9397)));
        cancelButton.setOnClick(decode(30897, -16735) + containerId + decode(30911, -23273));

        final Div buttonsDiv = new Div();
        buttonsDiv.setClass(decode(30906, 25577));
        buttonsDiv.addElement(confirmButton);
        buttonsDiv.addElement(cancelButton);
        
        panelElement.addElement(buttonsDiv);
        return panelElement;
    }

    private static final Input buildSubstituteButton(final PageContext pageContext) {
        final Input button = FormElements.createButton(decode(30955, -19796), pageContext.getResourceString(decode(30952, 14519)));

        final StringBuilder scriptBuilder = new StringBuilder();
        
        scriptBuilder.append(decode(30927, -18281));
        final String message = pageContext.getResourceString(decode(30926, 5873))
                + " " + pageContext.getResourceString(decode(30941, -31335));
        scriptBuilder.append(decode(30963, -4558)
                + StringEscapeUtils.escapeEcmaScript(message)
            + decode(30957, -6904));
        scriptBuilder.append(decode(30917, 17954) + pageContext.getBundle().getText(decode(30904, 22569))
                + decode(30967, 3055));
        scriptBuilder.append(decode(30940, 9630) + RequestAction
                .SUBSTITUTE.name()
            + decode(30887, 25443));
        scriptBuilder.append(decode(30950, 22676));
        
        button.setOnClick(scriptBuilder.toString());
        
        button.setType(decode(30939, 10208));
        return button;
    }

    private static final Input buildLaunchButton(
            final PageContext pageContext,
            final CourseRow row) {
        final CourseEntry course = row.enrollment.getSelectedCourse();

        final ActionItem actionItem = new ActionItem(course.enrollmentId, decode(30882, 26501) + course.enrollmentId
                , decode(30964, 18703), decode(30880, -26923), null, false, true);
        actionItem.setQuery(decode(30948, 7065) + pageContext.getUserSession().getLoginId()
            + decode(30935, -8588) + course.courseId
            + decode(30951, -16552) + course.classId
                + decode(30943, 30748) + CourseStatus
            .join(CourseStatus.NOT_STARTED, CourseStatus.IN_PROCESS) + "");
        actionItem.setVisible(false);
        pageContext.getUserSession().addAction(actionItem, course.enrollmentId);

        final String url = pageContext.getBaseUrl() + decode(30936, 30729)
                + course.enrollmentId + decode(30893, 13030) + TextUtils.nextId();
        return ScriptButtons.create(
            decode(30896, 12810) + url + decode(30934, 764)
            , pageContext.getResourceString(decode(30921, 16871)));
    }

    private static final void appendMessageBlock(
            final MessageBundle messageBundle,
            final StringBuilder buffer,
            final String baseUrl,
            final String enrollmentId,
            final String id) {
        final StringBuilder definition = new StringBuilder(200);
        
        final String href = messageBundle.getText(decode(30909, -11696));
        final String buttonLabel = messageBundle.getText(decode(30947, 24332));
        definition.append(baseUrl + decode(30928, -27425));
        definition.append(decode(30898, 18677)).append(id);
        
        buffer.append(decode(30922, -28800));
        buffer.append(decode(30972, -2219)).append(buttonLabel).append(decode(30885, -20536));
        buffer.append(decode(30937, 24341));
        buffer.append(decode(30913, 20715)).append(href).append(decode(30968, -20229)).append(definition.toString())
                .append(decode(30961, -2299)).append(messageBundle
            .getString(decode(30944, 7420)))
                .append(decode(30905, -3190));
    }

    public static final boolean hasAccessibleCourse(
            final Connection connection,
            final CourseCache course,
            final Iterable<CourseEntry> courses,
            final ResourceBundle bundle) {
        final boolean tabMode = TabListSessions.isEnabled();
        for (final CourseEntry rawCourse : courses) {
            final CourseEntry targetCourse = rawCourse.resolve(connection, course, bundle);
            if (targetCourse != null
                    && targetCourse.getStatus().okToAccess) {
                return true;
            } else if (!tabMode) {
                break;
            }
        }

        return false;
    }

    public static final boolean isCourseSyncEnabled(final ViewContext2 viewContext) {
        return viewContext.getContextManager().getSiteSettings().getSiteOptions().isCourseSyncSupported()
                && viewContext.getContextManager().getConfig().courseSyncEnabled.isOn();
    }

    static String getDeliveryLabel(final ViewContext2 viewContext,
            final CourseEntry course) {
        return localizeDeliveryType(viewContext, course);
    }

    static String getCreditHoursText(
            final ViewContext2 viewContext,
            final CourseEntry course) {
        return formatCreditHours(viewContext, course);
    }

    static String getEnrollmentStatusText(
            final ViewContext2 viewContext,
            final EnrollmentPair enrollment,
            final String param) {
        return renderEnrollmentStatus(viewContext, enrollment, param);
    }

    static TD getDateCell(
            final PageContext pageContext,
            final CourseRow row) {
        return buildDateCell(pageContext, row);
    }

    static String getBooleanFlagText(
            final CourseEntry course) {
        return formatBooleanFlag(course);
    }

    static int getAccessLevel(final Boolean value) {
        return encodeBoolean(value);
    }

    static String getProgressScore(
            final PageContext context,
            final CourseEntry course) {
        return formatProgressScore(context, course);
    }

    static Connection getConnection() {
        return connection;
    }

    static String getLocalizedStatus(
            final PageContext viewContext,
            final CourseEntry course) {
        return localizeEnrollmentStatus(viewContext, course);
    }

    static boolean isTabMode() {
        return tabMode;
    }

    static ElementContainer getEnrollmentCell(
            final ViewContext2 viewContext,
            final boolean dataOnly,
            final EnrollmentPair enrollment,
            final boolean courseColumn) {
        return buildEnrollmentCell(viewContext, dataOnly, enrollment, courseColumn);
    }

    static Div getActionPanel(
            final PageContext pageContext,
            final Connection connection,
            final CourseRow row,
            final String param) {
        return buildActionPanel(pageContext, connection, row, param);
    }

    static Input getSelectButton(
            final PageContext pageContext,
            final CourseRow row) {
        return buildSelectButton(pageContext, row);
    }

    static Input getSubstituteButton(final PageContext pageContext) {
        return buildSubstituteButton(pageContext);
    }

    static Input getLaunchButton(
            final PageContext pageContext,
            final CourseRow row) {
        return buildLaunchButton(pageContext, row);
    }

    private static String decode(final int id, final int seed)
    {
      int slot = (id ^ 0x78F7) & 0xFFFF;

      if (CourseListRenderer.decodedStrings[slot] == null)
      {
        char[] data = CourseListRenderer.encodedStrings[slot].toCharArray();
        int shift;
        switch(data[0] & 0xFF)
        {
          case 0: shift = 149; break;
          case 1: shift = 232; break;
          case 2: shift = 117; break;
          case 3: shift = 18; break;
          case 4: shift = 238; break;
          case 5: shift = 146; break;
          case 6: shift = 164; break;
          case 7: shift = 187; break;
          case 8: shift = 119; break;
          case 9: shift = 180; break;
          case 10: shift = 139; break;
          case 11: shift = 163; break;
          case 12: shift = 217; break;
          case 13: shift = 177; break;
          case 14: shift = 58; break;
          case 15: shift = 176; break;
          case 16: shift = 122; break;
          case 17: shift = 111; break;
          case 18: shift = 215; break;
          case 19: shift = 165; break;
          case 20: shift = 13; break;
          case 21: shift = 34; break;
          case 22: shift = 102; break;
          case 23: shift = 130; break;
          case 24: shift = 137; break;
          case 25: shift = 191; break;
          case 26: shift = 5; break;
          case 27: shift = 110; break;
          case 28: shift = 216; break;
          case 29: shift = 31; break;
          case 30: shift = 32; break;
          case 31: shift = 74; break;
          case 32: shift = 22; break;
          case 33: shift = 226; break;
          case 34: shift = 138; break;
          case 35: shift = 206; break;
          case 36: shift = 120; break;
          case 37: shift = 250; break;
          case 38: shift = 76; break;
          case 39: shift = 228; break;
          case 40: shift = 112; break;
          case 41: shift = 87; break;
          case 42: shift = 46; break;
          case 43: shift = 169; break;
          case 44: shift = 240; break;
          case 45: shift = 182; break;
          case 46: shift = 73; break;
          case 47: shift = 36; break;
          case 48: shift = 208; break;
          case 49: shift = 67; break;
          case 50: shift = 170; break;
          case 51: shift = 126; break;
          case 52: shift = 24; break;
          case 53: shift = 16; break;
          case 54: shift = 200; break;
          case 55: shift = 145; break;
          case 56: shift = 26; break;
          case 57: shift = 54; break;
          case 58: shift = 132; break;
          case 59: shift = 223; break;
          case 60: shift = 83; break;
          case 61: shift = 29; break;
          case 62: shift = 135; break;
          case 63: shift = 42; break;
          case 64: shift = 153; break;
          case 65: shift = 247; break;
          case 66: shift = 190; break;
          case 67: shift = 194; break;
          case 68: shift = 2; break;
          case 69: shift = 175; break;
          case 70: shift = 235; break;
          case 71: shift = 115; break;
          case 72: shift = 205; break;
          case 73: shift = 243; break;
          case 74: shift = 88; break;
          case 75: shift = 103; break;
          case 76: shift = 253; break;
          case 77: shift = 63; break;
          case 78: shift = 151; break;
          case 79: shift = 152; break;
          case 80: shift = 211; break;
          case 81: shift = 89; break;
          case 82: shift = 39; break;
          case 83: shift = 207; break;
          case 84: shift = 80; break;
          case 85: shift = 140; break;
          case 86: shift = 72; break;
          case 87: shift = 193; break;
          case 88: shift = 65; break;
          case 89: shift = 221; break;
          case 90: shift = 204; break;
          case 91: shift = 244; break;
          case 92: shift = 7; break;
          case 93: shift = 1; break;
          case 94: shift = 172; break;
          case 95: shift = 144; break;
          case 96: shift = 60; break;
          case 97: shift = 229; break;
          case 98: shift = 214; break;
          case 99: shift = 108; break;
          case 100: shift = 236; break;
          case 101: shift = 12; break;
          case 102: shift = 84; break;
          case 103: shift = 209; break;
          case 104: shift = 168; break;
          case 105: shift = 174; break;
          case 106: shift = 92; break;
          case 107: shift = 212; break;
          case 108: shift = 47; break;
          case 109: shift = 166; break;
          case 110: shift = 116; break;
          case 111: shift = 195; break;
          case 112: shift = 49; break;
          case 113: shift = 0; break;
          case 114: shift = 167; break;
          case 115: shift = 184; break;
          case 116: shift = 186; break;
          case 117: shift = 20; break;
          case 118: shift = 179; break;
          case 119: shift = 9; break;
          case 120: shift = 161; break;
          case 121: shift = 118; break;
          case 122: shift = 52; break;
          case 123: shift = 241; break;
          case 124: shift = 181; break;
          case 125: shift = 202; break;
          case 126: shift = 53; break;
          case 127: shift = 133; break;
          case 128: shift = 100; break;
          case 129: shift = 96; break;
          case 130: shift = 107; break;
          case 131: shift = 239; break;
          case 132: shift = 185; break;
          case 133: shift = 62; break;
          case 134: shift = 4; break;
          case 135: shift = 97; break;
          case 136: shift = 68; break;
          case 137: shift = 129; break;
          case 138: shift = 99; break;
          case 139: shift = 155; break;
          case 140: shift = 171; break;
          case 141: shift = 104; break;
          case 142: shift = 77; break;
          case 143: shift = 234; break;
          case 144: shift = 55; break;
          case 145: shift = 218; break;
          case 146: shift = 105; break;
          case 147: shift = 78; break;
          case 148: shift = 210; break;
          case 149: shift = 219; break;
          case 150: shift = 27; break;
          case 151: shift = 6; break;
          case 152: shift = 94; break;
          case 153: shift = 37; break;
          case 154: shift = 245; break;
          case 155: shift = 128; break;
          case 156: shift = 56; break;
          case 157: shift = 44; break;
          case 158: shift = 45; break;
          case 159: shift = 143; break;
          case 160: shift = 38; break;
          case 161: shift = 157; break;
          case 162: shift = 70; break;
          case 163: shift = 242; break;
          case 164: shift = 61; break;
          case 165: shift = 66; break;
          case 166: shift = 64; break;
          case 167: shift = 113; break;
          case 168: shift = 160; break;
          case 169: shift = 141; break;
          case 170: shift = 248; break;
          case 171: shift = 252; break;
          case 172: shift = 147; break;
          case 173: shift = 222; break;
          case 174: shift = 225; break;
          case 175: shift = 251; break;
          case 176: shift = 183; break;
          case 177: shift = 196; break;
          case 178: shift = 15; break;
          case 179: shift = 93; break;
          case 180: shift = 237; break;
          case 181: shift = 40; break;
          case 182: shift = 199; break;
          case 183: shift = 41; break;
          case 184: shift = 21; break;
          case 185: shift = 220; break;
          case 186: shift = 178; break;
          case 187: shift = 230; break;
          case 188: shift = 86; break;
          case 189: shift = 188; break;
          case 190: shift = 123; break;
          case 191: shift = 249; break;
          case 192: shift = 82; break;
          case 193: shift = 203; break;
          case 194: shift = 10; break;
          case 195: shift = 201; break;
          case 196: shift = 101; break;
          case 197: shift = 35; break;
          case 198: shift = 79; break;
          case 199: shift = 142; break;
          case 200: shift = 95; break;
          case 201: shift = 71; break;
          case 202: shift = 134; break;
          case 203: shift = 106; break;
          case 204: shift = 162; break;
          case 205: shift = 227; break;
          case 206: shift = 173; break;
          case 207: shift = 23; break;
          case 208: shift = 17; break;
          case 209: shift = 33; break;
          case 210: shift = 28; break;
          case 211: shift = 91; break;
          case 212: shift = 81; break;
          case 213: shift = 51; break;
          case 214: shift = 57; break;
          case 215: shift = 159; break;
          case 216: shift = 156; break;
          case 217: shift = 69; break;
          case 218: shift = 154; break;
          case 219: shift = 189; break;
          case 220: shift = 254; break;
          case 221: shift = 48; break;
          case 222: shift = 30; break;
          case 223: shift = 124; break;
          case 224: shift = 98; break;
          case 225: shift = 150; break;
          case 226: shift = 158; break;
          case 227: shift = 19; break;
          case 228: shift = 246; break;
          case 229: shift = 224; break;
          case 230: shift = 231; break;
          case 231: shift = 131; break;
          case 232: shift = 197; break;
          case 233: shift = 148; break;
          case 234: shift = 233; break;
          case 235: shift = 109; break;
          case 236: shift = 43; break;
          case 237: shift = 255; break;
          case 238: shift = 25; break;
          case 239: shift = 85; break;
          case 240: shift = 59; break;
          case 241: shift = 114; break;
          case 242: shift = 213; break;
          case 243: shift = 8; break;
          case 244: shift = 14; break;
          case 245: shift = 11; break;
          case 246: shift = 75; break;
          case 247: shift = 90; break;
          case 248: shift = 198; break;
          case 249: shift = 125; break;
          case 250: shift = 127; break;
          case 251: shift = 136; break;
          case 252: shift = 3; break;
          case 253: shift = 121; break;
          case 254: shift = 192; break;
          default: shift = 50; break;
        }
        int base = shift;
        int key = (seed & 0xFF) - base;
        if (key < 0) key += 256;
        int k2 = ((seed & 0xFFFF) >>> 8) - base;
        if (k2 < 0) k2 += 256;
        for (int i = 0; i < data.length; i++)
        {
          int parity = i % 2;
          int at = i;
          char current = data[at];
          if (parity == 0)
          {
            data[at] = (char) (current ^ key);
            key = ((key >>> 3 | key << 5) ^ data[i]) & 0xFF;
          }
          else
          {
            data[at] = (char) (current ^ k2);
            k2 = ((k2 >>> 3 | k2 << 5) ^ data[i]) & 0xFF;
          }
        }
        CourseListRenderer.decodedStrings[slot] = new String(data).intern();
      }
      return CourseListRenderer.decodedStrings[slot];
    }
}
