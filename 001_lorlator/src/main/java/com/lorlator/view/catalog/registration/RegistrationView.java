package com.lorlator.view.catalog.registration;

import com.google.common.collect.ImmutableList;
import com.lorlator.appl.CatalogLookup;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.catalog.CatalogEntry;
import com.lorlator.appl.catalog.ScopedAttribute;
import com.lorlator.appl.catalog.dynamicattributes.AttributeChoice;
import com.lorlator.appl.catalog.dynamicattributes.AttributeList;
import com.lorlator.appl.catalog.dynamicattributes.AttributeScope;
import com.lorlator.appl.catalog.dynamicattributes.AttributeType;
import com.lorlator.appl.catalog.dynamicattributes.DisplayArea;
import com.lorlator.appl.catalog.policy.CatalogSettings;
import com.lorlator.appl.catalog.policy.CourseSection;
import com.lorlator.appl.catalog.policy.EnrollmentPolicy;
import com.lorlator.appl.catalog.registration.RegistrationState;
import com.lorlator.appl.charge.ChargeSettings;
import com.lorlator.appl.charge.ChargeType;
import com.lorlator.appl.course.AssignmentOrigin;
import com.lorlator.appl.course.CourseActionContext;
import com.lorlator.appl.course.CourseEntry;
import com.lorlator.appl.course.CourseGroup;
import com.lorlator.appl.course.CourseItem;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.course.EnrollResult;
import com.lorlator.appl.course.EnrollmentWriter;
import com.lorlator.appl.course.MessageBuilder;
import com.lorlator.appl.course.Prerequisite;
import com.lorlator.appl.course.PrerequisiteChecker;
import com.lorlator.appl.course.PrerequisiteKey;
import com.lorlator.appl.course.approval.ScheduleResolver;
import com.lorlator.appl.language.LanguageResolver;
import com.lorlator.appl.nav.CourseTerm;
import com.lorlator.appl.nav.EnrollmentRule;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.permission.AttributePermission;
import com.lorlator.appl.user.Assignment;
import com.lorlator.commerce.Order;
import com.lorlator.commerce.OrderAction;
import com.lorlator.core.ContextManager;
import com.lorlator.custom.porsche.catalog.attributes.dates.DateAttributeCodes;
import com.lorlator.custom.review.roles.ReviewRoles;
import com.lorlator.dao.appl.attribute.DynamicAttributeDao;
import com.lorlator.dao.question.LanguageBundle;
import com.lorlator.dao.course.CourseRepository;
import com.lorlator.objects.ObjectType;
import com.lorlator.net.NameValuePair;
import com.lorlator.net.UrlBuilder;
import com.lorlator.render.HtmlFactory;
import com.lorlator.appl.search.SearchCriteria;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.course.SetSessionSelection;
import com.lorlator.tx.review.cdc.ReviewSetSessionSelection;
import com.lorlator.tx.schedule.ScheduleSelector;
import com.lorlator.util.AttributeValueInfo;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.DateFormatter;
import com.lorlator.util.ErrorMessage;
import com.lorlator.util.FormElements;
import com.lorlator.util.HtmlHeaderUtil;
import com.lorlator.util.JQuery;
import com.lorlator.util.ListUtils;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.TextUtils;
import com.lorlator.util.Validate;
import com.lorlator.util.picker.UserPickerItem;
import com.lorlator.view.PageContext;
import com.lorlator.view.TokenSource;
import com.lorlator.view.catalog.attributes.AttributePermissions;
import com.lorlator.view.catalog.attributes.AttributeScripts;
import com.lorlator.view.catalogviewer.DateLabels;
import com.lorlator.view.course.AttributeDisplay;
import com.lorlator.view.course.CatalogEntryRenderer;
import com.lorlator.view.course.EmailRegistrationField;
import com.lorlator.view.course.PaymentSection;
import com.lorlator.view.course.PermissionService;
import com.lorlator.view.user.UserTableBuilder;
import com.lorlator.view.util.AccessChecker;
import com.lorlator.view.form.CheckboxElement;

import java.sql.Connection;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.A;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Center;
import org.apache.ecs.html.DD;
import org.apache.ecs.html.DL;
import org.apache.ecs.html.DT;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.FieldSet;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.H2;
import org.apache.ecs.html.H3;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.LI;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.P;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.TextArea;
import org.apache.ecs.html.UL;

public class RegistrationView
{
    private static final String TEXT_AREA_NAME;

    private static final String ROW_START;

    private final TransactionContext transactionContext;

    private final RegistrationState entry;

    private CourseActionContext actionContext;

    // Shared page state; whether it is set changes which branches below are taken.
    private static PageContext[] pageContexts;

    private static final String[] encodedStrings;

    private static final String[] decodedCache;

    // Builds the encoded string table and the constants taken from it.
    static
    {
        String[] strings = new String[230];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = 'E';
        int offset = -1;
        setPageContexts((PageContext[]) null);
        chunks:
        while (true)
        {
            int seed = 33;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true)
            {
                int currentPass = pass;
                char[] chars = chunk.toCharArray();
                int length = chars.length;
                int index = 0;
                int key = seed;
                int checkDone;
                if (length <= 1)
                {
                    checkDone = 0;
                } else
                {
                    checkDone = 1;
                }
                while (true)
                {
                    if (checkDone != 0)
                    {
                        if (length <= index)
                        {
                            String value = new String(chars).intern();
                            switch (currentPass)
                            {
                                case 0:
                                    strings[count++] = value;
                                    if ((offset += chunkLength) < dataLength)
                                    {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    encodedStrings = strings;
                                    decodedCache = new String[230];
                                    ROW_START = decode(2273, -9684);
                                    TEXT_AREA_NAME = decode(2204, -2438);
                                    break chunks;
                                default:
                                    strings[count++] = value;
                                    if ((offset += chunkLength) < dataLength)
                                    {
                                        chunkLength = data.charAt(offset);
                                        continue chunks;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\u0005';
                                    offset = -1;
                                    break;
                            }
                            seed = 214;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            pass = 0;
                            break;
                        }
                        checkDone = 0;
                        continue;
                    }
                    int position = index;
                    while (true)
                    {
                        char ch = chars[position];
                        int mask;
                        switch (index % 7)
                        {
                            case 0:
                                mask = 215;
                                break;
                            case 1:
                                mask = 96;
                                break;
                            case 2:
                                mask = 121;
                                break;
                            case 3:
                                mask = 68;
                                break;
                            case 4:
                                mask = 81;
                                break;
                            case 5:
                                mask = 15;
                                break;
                            default:
                                mask = 23;
                                break;
                        }
                        chars[position] = (char) (ch ^ (key ^ mask));
                        index++;
                        if (key != 0)
                        {
                            checkDone = 1;
                            break;
                        }
                        position = key;
                    }
                }
            }
        }
    }

    public RegistrationView(final TransactionContext transactionContext)
    {

        this.transactionContext = transactionContext;
        this.entry = new RegistrationState(transactionContext);

    }

    public RegistrationView(final RegistrationState entry)
    {

        this.transactionContext = entry.getTransactionContext();
        this.entry = entry;

    }

    private boolean isEditableEntry(final RegistrationState entryManager)
    {

        final boolean isPendingItem = entryManager.isPending();
        final boolean isLockedItem = entryManager.isLocked();

        return !isPendingItem && !isLockedItem;

    }

    public void renderDetails(final StringBuilder buffer, final SearchCriteria settings, final boolean showFlag,
            final List<ErrorMessage> errors)
    {

        final ResourceBundle bundle = entry.getResourceBundle();
        final Connection db = entry.getConnection();
        final ContextManager contextManager = entry.getContextManager();
        final boolean editableItem = isEditableEntry(entry);
        final boolean showReviewSection = entry.isReview();
        final boolean directDelete = entry.isDirectDelete();
        final String termId = entry.getTermId();

        PageContext[] cl = getPageContexts();

        final String catalogId = entry.getCatalogId();

        final String itemCode = entry.getItemCode();
        final String startDate = entry.getStartDate();
        final boolean pendingItem = entry.isPending();
        final String entryTitle = entry.getTitle();
        final boolean nostrictDPSupport = entry.isNoStrictDisplay();
        final NavItem itemType1 = entry.getItemType();
        final boolean isWaitlisted = entry.isWaitlisted();
        final int numberOfRequests = entry.getPendingCount();
        final CourseOffering offering = entry.getOffering(itemCode);

        String statusStr = entry.getDisplayTitle(itemCode);
        final boolean isLockedItem = entry.isLocked();

        final String manualCE = entry.getManualCe();
        if (manualCE != null)
        {
            statusStr = resolveTitle(manualCE, offering);
        }

        boolean canEdit = false;

        if (entry.isReviewerCheckRequired())
        {
            String appraiserCode = ReviewRoles.getRole(db, itemCode);

            if (decode(2225, -32229).equalsIgnoreCase(appraiserCode)
                    || decode(2148, -15251).equalsIgnoreCase(appraiserCode))
            {
                canEdit = true;
            }

        }

        final boolean canShowReviewers = showReviewSection
                && offering.getItemType() == NavItem.reviewItem;

        renderInfo(entry, buffer, canEdit, canShowReviewers);

        buffer.append(decode(2184, 29784));
        buffer.append(new H2(bundle.getString(decode(2140, 8915))));

        if (showReviewSection)
        {
            StringBuilder sb = new StringBuilder();

            for (String assId : entry.getAssignmentIds())
            {
                Assignment assignment = Assignment.find(contextManager, db, assId);
                if (sb.length() > 0)
                    sb.append(decode(2122, 10100));
                sb.append(assignment.getUser().getDisplayName(true, false));

                if (cl != null)
                {
                    PageContext.register(new String[3]);
                    break;
                }
            }

            buffer.append(" ").append(sb).append(decode(2103, 9160));
        }

        if (!contextManager.getConfig().getFeatures().isApprovalSummary())
        {

            buffer.append(new H3(TextUtils.format(decode(2284, 13899), transactionContext.getLocale(),
                    entry.getTitleFormat().format(new AttributeValueInfo(statusStr, offering.getId(), itemCode)))));

        }

        String pDate = "";

        String strToDate = "";

        if (itemType1 != NavItem.homeItem)
        {

            final CourseGroup activityItem = (CourseGroup) offering;
            final CourseTerm courseTerm = activityItem.getTerm(termId);

            pDate = DateLabels.format(entry.getDateContext(), courseTerm, courseTerm.getPeriod().start.orNull(), true);
            strToDate = DateLabels.format(entry.getDateContext(), courseTerm, courseTerm.getPeriod().end.orNull(), true);

        }

        dates:
        {
            if (!Validate.isBlank(strToDate) && !Validate.isBlank(pDate))
            {

                if (contextManager.getConfig().getFeatures().isApprovalSummary())
                {

                    buffer.append(decode(2103, 9160)).append(bundle.getString(decode(2174, 4647)) + decode(2080, -8606));
                    buffer.append(pDate).append(decode(2256, -4711)).append(strToDate);

                    if (cl == null)
                    {
                        break dates;
                    }

                }

                buffer.append(decode(2263, -19996)).append(pDate).append(decode(2256, -4711)).append(strToDate)
                        .append(decode(2115, -30923));

                if (cl == null)
                {
                    break dates;
                }
            }

            if (!Validate.isBlank(pDate))
            {

                buffer.append(decode(2241, 6294)).append(pDate);

                if (cl == null)
                {
                    break dates;
                }
            }

            if (!Validate.isBlank(startDate))
            {

                buffer.append(decode(2156, 22145)).append(startDate).append("");
            }
        }

        if (contextManager.getConfig().getFeatures().isApprovalSummary())
        {

            buffer.append(decode(2188, -996));
            buffer.append(bundle.getString(decode(2052, 13915)));
        }

        buffer.append(decode(2182, 15093)).append(entry.getSummary()).append(decode(2109, 8891));

        if (editableItem)
        {

            contextManager.getActionContexts().put(transactionContext.assignmentId().orNull(), actionContext);

            renderPage(entry.getNote(), "", "", settings, showFlag, errors, false, decode(2266, 13180));

        }

        int hasSeats = 1;

        int waitingRequests = 0;

        boolean ruleBasedWaitList = false;

        if (itemType1 != NavItem.homeItem)
        {

            final CourseTerm courseTerm = ((CourseGroup) offering).getTerm(termId);

            hasSeats = courseTerm.getAvailableSeats(db) > 0 ? 1 : 0;
            waitingRequests = courseTerm.getWaitingCount(db, termId);
            ruleBasedWaitList = EnrollmentRule.WAITLIST_ALL_LEARNERS.equals(courseTerm.getWaitlistRule());

        }

        String registerButton = pendingItem ? bundle.getString(decode(2147, -28512))
                : bundle.getString(decode(2294, -151));

        if (hasSeats == 0)
        {

            buffer.append(decode(2280, 23280));
            buffer.append(MessageFormat.format(bundle.getString(decode(2119, -19981)),
                    NumberFormat.getIntegerInstance(entry.getLocale()).format(waitingRequests)));
            buffer.append(decode(2250, -22947));

            registerButton = bundle.getString(decode(2296, -31961));

        }

        if (canEdit)
        {

            buffer.append(decode(2103, 9160)).append(bundle.getString(decode(2061, -31403))).append(" ");
            buffer.append(decode(2113, -31319));
            buffer.append(decode(2188, -996));

        }

        buffer.append(decode(2078, 11429));

        if (canShowReviewers)
        {

            buffer.append(checkboxRow(decode(2066, 19663), bundle.getString(decode(2089, -28724)),
                    offering.isSupervisorReviewRequired()));
            buffer.append(checkboxRow(decode(2072, 13926), bundle.getString(decode(2056, 11447)),
                    offering.isAcknowledgementRequired()));

            Input listButton = FormElements.button(decode(2139, 7773),
                    entry.getResourceBundle().getString(decode(2118, 5555)));

            listButton.setOnClick(decode(2093, -31365));

            buffer.append(new TR().addElement(new TD()
                    .setColSpan(2).addElement(listButton).addElement(new BR()).addElement(new BR())));
            buffer.append(FormElements.hiddenCount(decode(2281, -27716), 2));
            buffer.append(UserTableBuilder.build(decode(2297, 27702), false, false, "", 2));

        }

        actions:
        {
            if (pendingItem)
            {

                buffer.append(FormElements.hidden(decode(2300, 4603), decode(2272, 28406)));
                buffer.append(FormElements.hiddenCount(decode(2245, -11726), numberOfRequests));

                if (cl == null)
                {
                    break actions;
                }
            }

            if (isLockedItem)
            {

                buffer.append(FormElements.hidden(decode(2300, 4603), decode(2302, 2109)));
                buffer.append(FormElements.hidden(decode(2083, -9031), termId));
                buffer.append(FormElements.hidden(decode(2121, 32115),
                        ListUtils.join(entry.getSessionState().getEnrollmentKeys(), "")));

                entry.getSessionState().setEnrollmentKeys(new ArrayList<>());

                if (cl == null)
                {
                    break actions;
                }
            }

            buffer.append(FormElements.token((TokenSource) transactionContext));

            if (entry.hasSessions())
            {
                if (entry.needsSessionSelection())
                {
                    if (showReviewSection)
                    {
                        buffer.append(FormElements.hidden(decode(2300, 4603), ReviewSetSessionSelection.ACTION));
                        buffer.append(FormElements.hidden(decode(2094, 13559), entry.getQualification()));
                        if (cl != null)
                        {
                            buffer.append(FormElements.hidden(decode(2300, 4603), SetSessionSelection.ACTION));
                        }
                    }
                    else
                    {
                        buffer.append(FormElements.hidden(decode(2300, 4603), SetSessionSelection.ACTION));
                    }
                }
                buffer.append(FormElements.hidden(decode(2130, -13829), entry.getIncompletePrerequisites()));
                buffer.append(FormElements.hidden(decode(2123, -28640), ""));
                buffer.append(FormElements.hidden(decode(2268, 5326),
                        entry.getSessionState().getWaitlistOverride(showReviewSection)));
                if (cl != null)
                {
                    buffer.append(FormElements.hidden(decode(2300, 4603), decode(2283, -31253)));
                    buffer.append(FormElements.hidden(decode(2057, -4732), decode(2171, -10574)));
                }
            }
            else
            {
                buffer.append(FormElements.hidden(decode(2300, 4603), decode(2283, -31253)));
                buffer.append(FormElements.hidden(decode(2057, -4732), decode(2171, -10574)));
            }
        }

        buffer.append(entry.getAccessChecker().getHiddenFields());

        buffer.append(FormElements.hidden(decode(2081, -21230), BooleanFormat.format(nostrictDPSupport)));
        buffer.append(FormElements.hidden(decode(2085, -26169), itemType1.getCode()));
        buffer.append(FormElements.hidden(decode(2067, 24133), termId));
        buffer.append(FormElements.hidden(decode(2226, 12913), entryTitle));
        buffer.append(FormElements.hidden(decode(2083, -9031), catalogId));
        buffer.append(FormElements.hidden(decode(2073, -21109), BooleanFormat.format(showReviewSection)));
        buffer.append(FormElements.hidden(decode(2274, 11940), itemCode));
        buffer.append(FormElements.hidden(decode(2116, 17300),
                transactionContext.getStringParameterIgnoreCase(decode(2116, 17300))));
        buffer.append(FormElements.hidden(decode(2146, -10622),
                transactionContext.getStringParameterIgnoreCase(decode(2146, -10622), "")));

        if (transactionContext.getStringParameterIgnoreCase(decode(2268, 5326), null) != null)
        {

            buffer.append(FormElements.hidden(decode(2268, 5326),
                    transactionContext.getStringParameterIgnoreCase(decode(2268, 5326))));

            buffer.append(FormElements.hidden(decode(2094, 13559),
                    transactionContext.getStringParameterIgnoreCase(decode(2094, 13559))));

        }

        if (manualCE != null)
        {

            buffer.append(FormElements.hidden(decode(2195, 4519), manualCE));

        }

        submit:
        {
            if (pendingItem)
            {

                buffer.append(FormElements.button(decode(2162, -9705), registerButton));

                if (cl == null)
                {
                    break submit;
                }
            }

            if (isLockedItem)
            {

                buffer.append(FormElements.submitButton(decode(2176, 1630), registerButton));

                if (cl == null)
                {
                    break submit;
                }
            }

            final Input submitButton = new Input();

            submitButton.setName(decode(2287, 4227));
            submitButton.setType(decode(2099, -17454));
            submitButton.setValue(ruleBasedWaitList ? bundle.getString(decode(2296, -31961))
                    : bundle.getString(decode(2294, -151)));

            submitButton.setClass(decode(2143, -26516));
            submitButton.setOnClick(decode(2166, -19111));

            buffer.append(submitButton);

        }

        delete:
        {
            if (directDelete)
            {

                final Input deletebtn2 = FormElements.button(decode(2289, 5383),
                        bundle.getString(decode(2101, -17097)));
                deletebtn2.setClass(decode(2143, -26516));
                buffer.append(deletebtn2);

                if (cl == null)
                {
                    break delete;
                }
            }

            if (isWaitlisted)
            {

                final Input deletebtn5 = FormElements.button(decode(2105, 5410),
                        bundle.getString(decode(2110, -16323)));
                deletebtn5.setClass(decode(2143, -26516));
                buffer.append(deletebtn5);

                if (cl != null)
                {
                    final Input deletebtn = FormElements.button(decode(2170, -11831),
                            bundle.getString(decode(2101, -17097)));
                    deletebtn.setClass(decode(2143, -26516));
                    buffer.append(deletebtn);
                }

            } else
            {
                final Input deletebtn = FormElements.button(decode(2170, -11831),
                        bundle.getString(decode(2101, -17097)));
                deletebtn.setClass(decode(2143, -26516));
                buffer.append(deletebtn);
            }
        }

        buffer.append(FormElements.token((TokenSource) transactionContext));
        buffer.append(decode(2270, -25939));

        if (canShowReviewers)
        {

            UserPickerItem item = new UserPickerItem(decode(2297, 27702));
            item.setObjectId(offering.getCode());
            item.setBundleId(offering.getPrimaryBundle().getCode());
            item.setType(ObjectType.SUPERVISOR_ASSESSMENT);
            item.setParentId(offering.getCode());
            item.setParentType(ObjectType.LEARNING_OBJECT);
            item.setLabel(bundle.getString(ObjectType.SUPERVISOR_ASSESSMENT.getLabelKey()));

            entry.getSessionState().putPicker(decode(2297, 27702), item);

            buffer.append(new Form().setName(decode(2193, -18415))
                    .setAction(entry.getSummary())
                    .setTarget(decode(2224, -11518))
                    .setMethod(decode(2058, -1153))
                    .addElement(FormElements.hidden(decode(2300, 4603), decode(2257, 27378)))
                    .addElement(FormElements.hiddenCount(decode(2281, -27716), 2))
                    .addElement(UserTableBuilder.build(decode(2297, 27702), true,
                            false, "", 2)));

        }
        buffer.append(decode(2100, -10945));
    }

    private final String resolveKey()
    {

        String resolvedKey = actionContext.getSettingsKey();

        if (StringUtils.isBlank(resolvedKey))
        {
            resolvedKey = decode(2298, 27471);
        }

        return resolvedKey;

    }

    private final void renderScript(final StringBuilder buffer,
            final MessageBundle bundle, final String forUserId, final CatalogSettings settings)
    {

        HtmlHeaderUtil.open(buffer);
        buffer.append(decode(2126, -26402));

        PageContext[] cl = getPageContexts();

        if (settings.isUserSelectionEnabled())
        {

            buffer.append(decode(2117, 32265) + StringEscapeUtils.escapeEcmaScript(forUserId) + decode(2092, 24622));
            buffer.append(decode(2082, 30712) + bundle.getScriptString(decode(2050, -8935)) + decode(2108, -18922));
            buffer.append(decode(2059, 29611));
            buffer.append(decode(2173, -27647)).append(decode(2128, 26072));

            if (cl != null)
            {
                buffer.append(ROW_START).append(decode(2128, 26072));
            }
        } else
        {

            buffer.append(ROW_START).append(decode(2128, 26072));

        }

        buffer.append(decode(2153, 24638));

        HtmlHeaderUtil.close(buffer);

    }

    private final void renderAttributeScript(final StringBuilder buffer,
            final MessageBundle bundle, final String forUserId, final CatalogSettings settings,
            final Map<String, ScopedAttribute> scopedAttrs, final AttributeList transcriptAttrList,
            final EmailRegistrationField registrationUser, final boolean canEditAttributes,
            final Map<String, AttributePermission> attPermMap)
    {
        PageContext[] cl = getPageContexts();

        HtmlHeaderUtil.open(buffer);

        if (settings != null && CollectionUtils.isNotEmpty(settings.getEntries()))
        {
            AttributeScripts.appendEntryScripts(buffer, forUserId, null,
                    settings.getEntries().stream().map(CatalogEntry::getId).collect(Collectors.toList()), true);
        }

        buffer.append(decode(2279, 31228));
        buffer.append(decode(2090, 18758));

        String primaryDateAttrName = "";
        String primaryDateInitialStartDateCode = "";
        String primaryDateInitialEndDateCode = "";
        String primaryDateValue = "";
        final Map<String, String> dateAttrLabels = new HashMap<String, String>();
        ScopedAttribute primaryDateAttr = scopedAttrs.get(primaryDateAttrName);

        if (transactionContext.getContextManager().getConfig().getFeatures().isDynamicAttributesEnabled())
        {

            final DateAttributeCodes codes = AttributeDisplay.getInstance().getDateCodes(bundle);

            for (String atrId : scopedAttrs.keySet())
            {

                if (!canEditAttributes
                        && (transcriptAttrList.getAttribute(atrId).getCode().equalsIgnoreCase(codes.getStartDateCode())
                                || transcriptAttrList.getAttribute(atrId).getCode().equalsIgnoreCase(codes.getEndDateCode())
                                || (transcriptAttrList.getAttribute(atrId).getCode().equalsIgnoreCase(codes.getDateCode())
                                        && cl == null)))
                {
                    continue;
                }

                if (transcriptAttrList.getAttribute(atrId).getCode().equalsIgnoreCase(codes.getDateCode()))
                {
                    primaryDateAttrName = atrId;
                    primaryDateAttr = scopedAttrs.get(atrId);
                }

                if (transcriptAttrList.getAttribute(atrId).getCode().equalsIgnoreCase(codes.getStartDateCode())
                        || transcriptAttrList.getAttribute(atrId).getCode().equalsIgnoreCase(codes.getEndDateCode()))
                {
                    dateAttrLabels.put(atrId, StringEscapeUtils.escapeEcmaScript(
                            bundle.getString(transcriptAttrList.getAttribute(atrId).getLabelKey())));
                    if (cl == null)
                    {
                        continue;
                    }
                }

                attribute:
                {
                    if (scopedAttrs.get(atrId) != null && scopedAttrs.get(atrId).isEditable()
                            && attPermMap.get(atrId).isEditable())
                    {
                        final String attrTransText = StringEscapeUtils.escapeEcmaScript(
                                bundle.getString(transcriptAttrList.getAttribute(atrId).getLabelKey()));

                        if (transcriptAttrList.getAttribute(atrId).getType().equals(AttributeType.DATE))
                        {
                            buffer.append(decode(2183, -12789) + scopedAttrs.get(atrId).getFieldName() + decode(2114, 29845));
                            buffer.append(decode(2187, 19348) + attrTransText + decode(2249, -13383));
                            buffer.append(decode(2157, -4366));
                            buffer.append(decode(2177, -8160));
                            if (cl == null)
                            {
                                break attribute;
                            }
                        }

                        if (transcriptAttrList.getAttribute(atrId).getType().equals(AttributeType.DROP_DOWN))
                        {
                            buffer.append(decode(2183, -12789) + scopedAttrs.get(atrId).getFieldName() + decode(2095, 21280));
                            buffer.append(decode(2187, 19348) + attrTransText + decode(2249, -13383));
                            buffer.append(decode(2157, -4366));
                            buffer.append(decode(2177, -8160));
                            if (cl == null)
                            {
                                break attribute;
                            }
                        }

                        buffer.append(decode(2152, -19888) + scopedAttrs.get(atrId).getFieldName() + decode(2077, 8254));
                        buffer.append(decode(2187, 19348) + attrTransText + decode(2249, -13383));
                        buffer.append(decode(2157, -4366));
                        buffer.append(decode(2177, -8160));

                        if (transcriptAttrList.getAttribute(atrId).getType().equals(AttributeType.TEXT_AREA))
                        {
                            buffer.append(decode(2131, 1302) + scopedAttrs.get(atrId).getFieldName() + decode(2084, 12632)
                                    + StringEscapeUtils.escapeEcmaScript(
                                            transcriptAttrList.getAttribute(atrId).localize(bundle.getLocale()))
                                    + decode(2198, 10235));
                            if (cl == null)
                            {
                                break attribute;
                            }
                        }

                        if (transcriptAttrList.getAttribute(atrId).getType().equals(AttributeType.NUMERIC))
                        {
                            buffer.append(decode(2048, -16901) + scopedAttrs.get(atrId).getFieldName() + decode(2084, 12632)
                                    + StringEscapeUtils.escapeEcmaScript(
                                            transcriptAttrList.getAttribute(atrId).localize(bundle.getLocale()))
                                    + decode(2076, 17625));
                            if (cl == null)
                            {
                                break attribute;
                            }
                        }

                        if (transcriptAttrList.getAttribute(atrId).getType().equals(AttributeType.FREE_TEXT))
                        {
                            buffer.append(decode(2097, -4001) + transcriptAttrList.getAttribute(atrId).getAttributeId()
                                    + decode(2084, 12632)
                                    + StringEscapeUtils.escapeEcmaScript(
                                            transcriptAttrList.getAttribute(atrId).localize(bundle.getLocale()))
                                    + decode(2076, 17625));
                        }
                    }
                }

                if (cl != null)
                {
                    break;
                }
            }

            if (canEditAttributes && !Validate.isBlank(primaryDateAttrName) && !dateAttrLabels.isEmpty()
                    && primaryDateAttr != null)
            {
                for (AttributeChoice choice : transcriptAttrList.getAttribute(primaryDateAttr.getFieldName())
                        .getChoices())
                {
                    if ("".equalsIgnoreCase(choice.getCode()))
                    {
                        primaryDateValue = choice.getValue();
                    }
                    if (cl != null)
                    {
                        break;
                    }
                }

                Iterator<String> iterator = dateAttrLabels.keySet().iterator();
                do
                {
                    if (!iterator.hasNext())
                    {
                        break;
                    }
                    String dAttrId = iterator.next();

                    dateCode:
                    {
                        if (transcriptAttrList.getAttribute(dAttrId).getCode().equalsIgnoreCase(codes.getStartDateCode()))
                        {
                            primaryDateInitialStartDateCode = dAttrId;
                            if (cl == null)
                            {
                                break dateCode;
                            }
                        }
                        if (transcriptAttrList.getAttribute(dAttrId).getCode().equalsIgnoreCase(codes.getEndDateCode()))
                        {
                            primaryDateInitialEndDateCode = dAttrId;
                        }
                    }

                    if (scopedAttrs.get(dAttrId) != null && scopedAttrs.get(dAttrId).isShown())
                    {

                        buffer.append(decode(2271, -7382) + primaryDateAttr.getFieldName() + decode(2253, 13385)
                                + primaryDateValue + decode(2244, 3518));

                        if (scopedAttrs.get(dAttrId).isEditable() && attPermMap.get(dAttrId).isEditable())
                        {

                            buffer.append(decode(2231, -27430)
                                    + transcriptAttrList.getAttribute(dAttrId).getType().equals(AttributeType.DATE)
                                    + decode(2154, 27732));
                            buffer.append(decode(2290, 23366) + scopedAttrs.get(dAttrId).getFieldName() + decode(2055, -14330));
                            buffer.append(decode(2299, -30707) + dateAttrLabels.get(dAttrId) + decode(2249, -13383));
                            buffer.append(decode(2240, 1368));
                            buffer.append(decode(2265, 21814));

                        }
                        buffer.append(decode(2141, -15812));
                        buffer.append(decode(2252, -2727) + scopedAttrs.get(dAttrId).getFieldName() + decode(2179, -25251));
                        buffer.append(decode(2252, -2727) + scopedAttrs.get(dAttrId).getFieldName() + decode(2149, -18345));
                        buffer.append(decode(2252, -2727) + scopedAttrs.get(dAttrId).getFieldName() + decode(2191, 29771));
                        buffer.append(decode(2252, -2727) + scopedAttrs.get(dAttrId).getFieldName() + decode(2120, 29784));
                        buffer.append(decode(2144, 19220));
                    }
                }
                while (cl == null);
            }
        }

        buffer.append(decode(2160, -18204));
        buffer.append(decode(2153, 24638));
        buffer.append(decode(2111, -26061));
        buffer.append(decode(2112, 27358));
        buffer.append(decode(2275, 218));
        buffer.append(decode(2102, -27119) + primaryDateValue + decode(2189, 32244));
        buffer.append(decode(2242, 15625));
        buffer.append(decode(2248, 10457));
        buffer.append(decode(2269, -3564));
        buffer.append(decode(2098, 470));
        buffer.append(decode(2292, -24744));
        buffer.append(decode(2248, 10457));
        buffer.append(decode(2153, 24638));
        buffer.append(decode(2301, 10970));

        if (!Validate.isBlank(primaryDateInitialStartDateCode) && !Validate.isBlank(primaryDateInitialEndDateCode)
                && canEditAttributes && !Validate.isBlank(primaryDateAttrName) && !dateAttrLabels.isEmpty())
        {
            Iterator<String> iterator = dateAttrLabels.keySet().iterator();
            do
            {
                if (!iterator.hasNext())
                {
                    break;
                }
                iterator.next();
            }
            while (cl == null);
        }

        buffer.append(decode(2142, -15747));
        buffer.append(decode(2161, -12494));

        if (transactionContext.getContextManager().getConfig().getFeatures().isDynamicAttributesEnabled()
                && canEditAttributes && !Validate.isBlank(primaryDateAttrName) && !dateAttrLabels.isEmpty()
                && primaryDateAttr != null && primaryDateAttr.isShown() && primaryDateAttr.isEditable())
        {
            buffer.append(decode(2271, -7382) + primaryDateAttr.getFieldName() + decode(2074, -32760)
                    + primaryDateValue + decode(2244, 3518));
            for (String dAttrId : dateAttrLabels.keySet())
            {
                buffer.append(decode(2251, 24065));
                buffer.append(decode(2136, -7058) + dateAttrLabels.get(dAttrId) + decode(2249, -13383));
                buffer.append(decode(2079, -12844));
                if (cl != null)
                {
                    break;
                }
            }
            buffer.append(decode(2153, 24638));
        }

        buffer.append(decode(2124, 23553));
        buffer.append(decode(2153, 24638));
        HtmlHeaderUtil.close(buffer);
        AttributeScripts.appendLocaleScripts(buffer, bundle, transactionContext.getContextManager().getUiSettings());

    }

    private Div buildSubmitPanel(final ResourceBundle bundle)
    {

        Div dv = new Div();
        dv.setID(decode(2227, 4177));
        dv.setClass(decode(2261, 11146));
        dv.setTitle(bundle.getString(decode(2264, -17932)));
        dv.addElement(new P().addElement(bundle.getString(decode(2255, -7205))));
        dv.addElement(new Div().setID(decode(2262, -6982)));

        final Input submitButton = FormElements.button(decode(2137, 31505),
                bundle.getString(decode(2277, -23382)));
        submitButton.setStyle(decode(2181, -25652));
        submitButton.setOnClick(decode(2096, -18269));
        dv.addElement(new Center().addElement(submitButton));

        return dv;

    }

    private final String formatNumber(final TransactionContext transactionContext, final int numberToFormat)
    {

        return NumberFormat.getIntegerInstance(transactionContext.getLocale()).format(numberToFormat);

    }

    public static final TextArea textArea(final String value)
    {

        final TextArea notes = new TextArea().setName(TEXT_AREA_NAME);
        notes.setRows(10);
        notes.setCols(85);
        notes.setID(TEXT_AREA_NAME);
        notes.addElement(StringEscapeUtils.escapeHtml4(value));

        return notes;

    }

    protected void renderSessionSection(final TransactionContext transactionContext, final String note,
            final StringBuilder buffer, String selectedApprover, final boolean checkNoteLength)
    {

        final MessageBundle bundle = transactionContext.getBundle();
        final ContextManager contextManager = transactionContext.getContextManager();

        PageContext[] cl = getPageContexts();

        final Connection db = transactionContext.getConnection();

        final EnrollResult result = actionContext.getEnrollResult();

        FieldSet set = FormElements.fieldSet(bundle.getString(decode(2291, 25954)));
        Div dv = new Div();
        dv.setClass(decode(2091, -22129));
        set.addElement(dv);

        StringBuilder text = new StringBuilder();

        approver:
        {
            if (result == EnrollResult.PENDING_APPROVAL_NO_APPRAISER)
            {

                text.append(HtmlFactory.message(bundle.getString(decode(2293, 22536))));

                if (cl == null)
                {
                    break approver;
                }
            }

            if (selectedApprover == null)
            {

                selectedApprover = actionContext.getDefaultApproverId(transactionContext.getConnection());

            }

            text.append(HtmlFactory.message(formatUserName(transactionContext, selectedApprover)).toString());

        }

        dv.addElement(text.toString());

        dv.addElement(new Label(TEXT_AREA_NAME).addElement(bundle.getString(decode(2107, -6393)))
                .addElement(FormElements.requiredMarker()));

        if (checkNoteLength && !contextManager.getConfig().getNoteLengthRange().contains(note.length()))
        {

            dv.addElement(HtmlFactory.errorBlock(HtmlFactory.errorText(
                    new ErrorMessage(decode(2049, -12884),
                            formatNumber(transactionContext, contextManager.getConfig().getNoteLengthRange().lowerEndpoint()),
                            formatNumber(transactionContext, contextManager.getConfig().getNoteLengthRange().upperEndpoint()))
                            .localize(transactionContext.getLocale()))));

        }

        dv.addElement(textArea(note));

        final CourseActionContext courseActionContext = transactionContext.getContextManager().getActionContexts()
                .get(transactionContext.assignmentId().orNull());

        final CatalogLookup catalogEntry;

        if (courseActionContext.getItemType() == NavItem.homeItem)
        {

            catalogEntry = courseActionContext.getHomeCatalogEntry(db);

        } else
        {

            catalogEntry = courseActionContext.getCatalogEntry(db);

        }

        ChargeType charge = catalogEntry.getChargeType();

        if (charge == ChargeType.USE_MODULE_SETTING)
        {
            charge = courseActionContext.getModule(db).getChargeType();
        }

        if (charge == ChargeType.ONLINE_PAYMENT)
        {

            final Map redirects = catalogEntry.getPaymentOptions(actionContext.getModule(db));

            final ChargeSettings pricing = catalogEntry.getCharge(contextManager, db);

            boolean hasPrices = false;

            if (pricing != null && pricing.getPrice() != null)
            {

                hasPrices = pricing.getPrice().amount > 0.0;

            }

            if (!redirects.isEmpty())
            {

                final DateFormatter formatter = catalogEntry.getPaymentSettings(contextManager, db).getFormatter();

                final Order orderSeed = Order.create(
                        catalogEntry, courseActionContext.getItemId(),
                        catalogEntry.getCharge(contextManager, db).getPrice(),
                        0.0, OrderAction.APPROVE,
                        null, formatter,
                        hasPrices, null);

                final PaymentSection paymentSection = new PaymentSection(
                        orderSeed, catalogEntry.getTypeCode(), redirects);

                dv.addElement(paymentSection.render(transactionContext));

            }
        }

        buffer.append(set.toString());

    }

    private void renderFormButtons(final TransactionContext transactionContext,
            final AccessChecker securityChecker,
            final StringBuilder buffer, final boolean assignedOrReview,
            final boolean registrationLimited, final boolean scheduled)
    {

        final MessageBundle bundle = transactionContext.getBundle();
        final ContextManager context = transactionContext.getContextManager();

        buffer.append(decode(2145, -8009));
        buffer.append(FormElements.hidden(decode(2300, 4603), decode(2196, 19927)));
        buffer.append(FormElements.hidden(decode(2274, 11940), actionContext.getItemCode()));

        PageContext[] cl = getPageContexts();

        buffer.append(FormElements.hidden(decode(2073, -21109), BooleanFormat.format(assignedOrReview)));
        buffer.append(FormElements.hidden(decode(2085, -26169), actionContext.getItemType().getCode()));
        buffer.append(FormElements.hidden(decode(2067, 24133), actionContext.getParentCode()));
        buffer.append(FormElements.hidden(decode(2226, 12913), actionContext.getTitle()));

        buffer.append(FormElements.hidden(decode(2205, -12212),
                BooleanFormat.format(transactionContext.getYnParameter(decode(2060, -10142)))));

        buffer.append(securityChecker.getHiddenFields());

        buffer.append(FormElements.token((TokenSource) transactionContext));

        final String singleRegisterButtonText = scheduled ? decode(2202, 2410) : decode(2246, -26093);

        register:
        {
            if (registrationLimited)
            {

                final Input singleRegister = FormElements.button(decode(2176, 1630),
                        bundle.getString(singleRegisterButtonText));

                singleRegister.setOnClick(decode(2104, 1869));
                buffer.append(singleRegister);

                if (cl == null)
                {
                    break register;
                }
            }

            final Input singleRegister = FormElements.button(decode(2287, 4227),
                    bundle.getString(singleRegisterButtonText));
            singleRegister.setClass(decode(2168, -14646));
            singleRegister.setOnClick(decode(2166, -19111));
            buffer.append(singleRegister);

            final Input addButton = FormElements.submitButton(decode(2180, 18572),
                    bundle.getString(singleRegisterButtonText));
            addButton.setClass(decode(2295, 17296));
            buffer.append(addButton);

        }

        buffer.append(decode(2135, -27659));

        if (context.getSettings().getCommerce().getCart().isEnabled())
        {

            final Input cartButton = FormElements.button(decode(2071, -18170),
                    bundle.getString(decode(2150, 26258)));
            cartButton.setOnClick(decode(2063, 12568));
            buffer.append(cartButton);

            if (cl == null)
            {
                buffer.append(decode(2062, 2872));
                return;
            }
        }

        if (!Validate.isBlank(actionContext.getReturnUrl())
                || actionContext.isSelfRegistration() && !securityChecker.isAllowed())
        {

            final Input deletebtn = FormElements.button(decode(2199, -17963),
                    bundle.getString(decode(2101, -17097)));
            deletebtn.setOnClick(decode(2063, 12568));
            buffer.append(deletebtn);

            if (cl != null)
            {
                buffer.append(FormElements.closeButton(bundle.getString(decode(2101, -17097)), (String) null, false));
            }

        } else
        {

            buffer.append(FormElements.closeButton(bundle.getString(decode(2101, -17097)), (String) null, false));
        }
        buffer.append(decode(2062, 2872));
    }

    private final boolean isManagerAssigned(final AssignmentOrigin pi)
    {

        return AssignmentOrigin.MANAGER_ASSIGNED == pi;

    }

    public final void render(final String note, final SearchCriteria settings, final boolean checkNoteLength,
            final List<ErrorMessage> errors, final boolean showSummary, final String forUserId)
    {

        renderPage(note, "", "", settings, checkNoteLength, errors, showSummary, forUserId);

    }

    public final void renderPage(final String note, final String dateFormat,
            final String timeFormat, final SearchCriteria settings, final boolean checkNoteLength,
            final List<ErrorMessage> errors, final boolean showSummary, final String forUserId)
    {

        final StringBuilder buffer = transactionContext.getPageBuffer();

        HtmlHeaderUtil.include(buffer, decode(2125, -2491),
                transactionContext.getBundle(), transactionContext.getContextManager().getUiSettings());
        HtmlHeaderUtil.include(buffer, decode(2230, 28291),
                transactionContext.getBundle(), transactionContext.getContextManager().getUiSettings());

        buffer.append(renderBody(isManagerAssigned(actionContext.getAssignmentOrigin()) || entry.isReview(), note,
                dateFormat, timeFormat, settings, checkNoteLength, errors, showSummary, forUserId));

    }

    public String renderBody(final boolean assignedOrReview, final String note, final String dateFormat,
            final String timeFormat, final SearchCriteria settings, final boolean checkNoteLength,
            final List<ErrorMessage> errors, final boolean showSummary, final String forUserId)
    {

        final AccessChecker securityChecker = new AccessChecker(transactionContext);

        PageContext[] cl = getPageContexts();

        final MessageBundle bundle = transactionContext.getBundle();

        final StringBuilder buffer = new StringBuilder();

        final Connection db = transactionContext.getConnection();

        final String keyString = resolveKey();
        final CatalogSettings registrationLimits = CatalogSettings.fetch(
                transactionContext.getConnection(), keyString);

        final ContextManager contextManager = transactionContext.getContextManager();

        final boolean registrationLimited = contextManager.getConfig().getFeatures().isRegistrationLimitEnabled()
                && registrationLimits.isAllowed();

        boolean scheduled = false;

        final CourseOffering offeringBase = entry.getOffering(entry.getItemCode());

        String itemTypeString = "";

        CatalogLookup catalogEntry;
        if (actionContext.getItemType().equals(NavItem.homeItem))
        {
            catalogEntry = actionContext.getHomeCatalogEntry(db);
            if (catalogEntry != null)
            {
                itemTypeString = catalogEntry.getTypeCode();
            }
        } else
        {
            catalogEntry = actionContext.getCatalogEntry(db);
            if (catalogEntry != null)
            {
                itemTypeString = catalogEntry.getTypeCode();
            }

        }

        final TimeZone timezone = transactionContext.timeZone();

        final AttributeList transcriptAttributes = new DynamicAttributeDao(db)
                .loadByScope(AttributeScope.TRANSCRIPT);

        final AttributeList sessionAttributes = new DynamicAttributeDao(db)
                .loadByScope(AttributeScope.SESSION);

        final Map<String, AttributePermission> transcriptPermissions = AttributePermissions.load(db,
                transactionContext.getContextManager(), transactionContext.assignment().orNull(),
                transcriptAttributes.getAttributes(), AttributeScope.TRANSCRIPT);

        final Map<String, AttributePermission> sessionPermissions = AttributePermissions.load(db,
                contextManager, transactionContext.assignment().orNull(), sessionAttributes.getAttributes(),
                AttributeScope.SESSION);

        final AttributeDisplay attributeDisplay = AttributeDisplay.getInstance();
        final Map<String, ScopedAttribute> transcriptScope = attributeDisplay.getScopedAttributes(db, transcriptAttributes, "",
                itemTypeString, entry.getItemCode());

        final Map<String, ScopedAttribute> sessionScope = attributeDisplay.getScopedAttributes(db, sessionAttributes, "",
                itemTypeString, entry.getItemCode());

        if (registrationLimited)
        {

            renderScript(buffer, bundle, forUserId, registrationLimits);
        }

        buffer.append(JQuery.newInstanceWithCore().dialog().datePicker().messageBar(transactionContext)
                .spinner().getScripts(transactionContext));

        EnrollmentPolicy policy = null;

        List assignmentReviewers = null;

        if (showSummary)
        {

            buffer.append(new H2(bundle.getString(decode(2254, 5693))));

            final String manualCE = entry.getManualCe();

            final String displayString = manualCE != null ? resolveTitle(manualCE, offeringBase)
                    : transactionContext.getTitleAndIdFormat().format(actionContext.getModule(db).getTitleAndId());

            buffer.append(new H3(TextUtils.format(decode(2284, 13899), transactionContext.getLocale(),
                    displayString)));

            buffer.append(decode(2132, -4843)).append(transactionContext.getBaseUrl());
            buffer.append(decode(2165, -20998)).append(StringEscapeUtils.escapeHtml4(forUserId)).append(decode(2203, -5569));

            policy = contextManager.getEnrollmentPolicies().get(db, keyString);

            assignmentReviewers = policy.getReviewerAssignments(contextManager, db, contextManager.getSettings());

            buffer.append(FormElements.hiddenCount(decode(2247, -4180), assignmentReviewers.size()));
        }

        if (errors != null && !errors.isEmpty())
        {

            final Div errorDiv = new Div();

            errorDiv.setClass(decode(2192, -20543));

            for (final ErrorMessage em : errors)
            {

                errorDiv.addElement("" + em.localize(transactionContext.getLocale()) + decode(2070, -25913));
                errorDiv.addElement(bundle.getString(decode(2278, -5760)));
                errorDiv.addElement(new BR());

                if (cl != null)
                {
                    break;
                }

            }

            buffer.append(errorDiv);

        }

        EmailRegistrationField registrationUser = null;

        if (registrationLimits.isEnabled()
                && !Validate.isBlank(registrationLimits.getLabel()))
        {

            final String registrationEmailLabelId = registrationLimits.getLabel();

            registrationUser = new EmailRegistrationField(db,
                    registrationEmailLabelId, actionContext.getCode());

        }

        boolean canEditAttributes;

        if (contextManager.getConfig().getFeatures().isDynamicAttributesEnabled())
        {

            canEditAttributes = attributeDisplay.canEdit(db, bundle, contextManager, attributeDisplay.getDateCodes(bundle),
                    transactionContext.assignment().orNull(), DisplayArea.ENROLLMENT_INFO);

            if (cl != null)
            {
                canEditAttributes = true;
            }

        } else
        {

            canEditAttributes = true;

        }

        renderAttributeScript(buffer, bundle, forUserId, registrationLimits,
                transcriptScope, transcriptAttributes, registrationUser, canEditAttributes, transcriptPermissions);

        buffer.append(buildSubmitPanel(bundle));

        if (registrationUser != null)
        {

            final boolean renderEmail = EnrollmentWriter.isRegistered(
                    EnrollmentWriter.find(db,
                            transactionContext.assignmentId().orNull(),
                            registrationLimits.getLabel(),
                            actionContext.getCode()));

            registrationUser.render(transactionContext.getBaseUrl(),
                    bundle, buffer, renderEmail);

        }

        if (showSummary)
        {

            String selectedApprover = actionContext
                    .getSelectedApproverId(transactionContext.getConnection());

            renderSessionSection(transactionContext, note, buffer,
                    selectedApprover, checkNoteLength);

            if (selectedApprover != null)
            {

                buffer.append(FormElements.hidden(decode(2303, -24377), selectedApprover));
            }

            final CourseSection scheduledSession = ScheduleResolver.resolve(contextManager,
                    db, policy, assignmentReviewers, getActionContext(),
                    transactionContext.assignmentId().orNull());

            if (scheduledSession != null && catalogEntry
                    .getCharge(contextManager, db).getChargeType() == ChargeType.NO_CHARGE)
            {

                scheduled = true;

                final ScheduleSelector scheduler = new ScheduleSelector();

                final FieldSet sessionScheduleSelector = FormElements.fieldSet(
                        bundle.getString(decode(2054, -18048)));
                final ElementContainer schedToSelect = scheduler.render(
                        scheduledSession, dateFormat, timeFormat, bundle);

                if (!Validate.isBlank(schedToSelect.toString()))
                {

                    sessionScheduleSelector.addElement(schedToSelect);
                    buffer.append(sessionScheduleSelector);

                }
            }
        }

        Element attributesDisplay = null;

        if (transactionContext.getContextManager().getConfig().getFeatures().isDynamicAttributesEnabled())
        {

            attributesDisplay = attributeDisplay.render(transactionContext, transcriptAttributes, sessionAttributes,
                    transcriptPermissions, sessionPermissions, transcriptScope, sessionScope,
                    contextManager.getUiSettings().getDateFormat(),
                    contextManager.getTimeFormat(), forUserId,
                    itemTypeString, offeringBase,
                    db, canEditAttributes, null,
                    true, DisplayArea.ENROLLMENT_INFO);

        }

        if (registrationLimits.isAllowed() || attributesDisplay != null)
        {

            final Element entriesDisplay = PermissionService.getInstance().render(transactionContext,
                    registrationLimits.getEntries(),
                    settings,
                    contextManager.getUiSettings().getDateFormat(),
                    contextManager.getTimeFormat(),
                    forUserId);

            buffer.append(new CatalogEntryRenderer(forUserId, registrationLimits, timezone)
                    .render(transactionContext.getBundle(),
                            contextManager.getUiSettings().getDateFormat(),
                            transactionContext.calendarFactory(),
                            settings, attributesDisplay,
                            entriesDisplay));

        }

        buffer.append(FormElements.hiddenField(decode(2138, -1745), decode(2138, -1745),
                registrationUser == null ? "" : registrationUser.getEmail()));

        buffer.append(FormElements.hiddenField(decode(2258, 5100), decode(2258, 5100),
                registrationUser == null ? "" : registrationUser.getRequestId()));

        buffer.append(FormElements.hiddenField(decode(2207, -16221), decode(2207, -16221), forUserId));

        if (showSummary)
        {

            renderFormButtons(transactionContext, securityChecker, buffer, assignedOrReview,
                    registrationLimited, scheduled);

            buffer.append(decode(2259, -22812));

        }

        String page = buffer.toString();

        if (PageContext.current() == null)
        {
            setPageContexts(new PageContext[3]);
        }

        return page;

    }

    private String resolveTitle(final String manualCE, final CourseOffering base)
    {

        LanguageBundle localized = base.getLocalizedContent(manualCE).orNull();

        if (decode(2190, -24846).equals(manualCE))
        {

            localized = LanguageResolver.resolve(Assignment.find(transactionContext.getContextManager(),
                    transactionContext.getConnection(),
                    transactionContext.getUserSession().getUserId()), base);

        }

        return localized.getTitle();

    }

    private TR checkboxRow(final String fieldName, final String displayLabel,
            final boolean isChecked)
    {

        final CheckboxElement checkbox = FormElements.checkbox(fieldName, "", isChecked, displayLabel);

        return new TR().addElement(
                new TD().setColSpan(2).addElement(checkbox.getInput() + decode(2080, -8606) + checkbox.getLabel()));

    }

    private void renderInfo(final RegistrationState itemRegState,
            final StringBuilder buffer, final boolean canEdit, final boolean showReviewers)
    {

        final ContextManager contextManager = itemRegState.getContextManager();

        HtmlHeaderUtil.open(buffer);

        if (showReviewers)
        {

            renderStyles(buffer);

        }

        if (canEdit)
        {

            renderSummary(itemRegState, buffer);

        }

        HtmlHeaderUtil.close(buffer);

        HtmlHeaderUtil.include(buffer, decode(2288, 12278), itemRegState.getResourceBundle(),
                contextManager.getUiSettings());

    }

    private final void renderStyles(final StringBuilder buffer)
    {
        PageContext[] cl = getPageContexts();

        buffer.append(decode(2155, -22170))
                .append(decode(2276, -7149))
                .append(decode(2224, -11518))
                .append(decode(2108, -18922))
                .append(decode(2075, 24251))
                .append(decode(2159, 33))
                .append(decode(2178, 20611))
                .append(decode(2194, 1524))
                .append(decode(2172, 7401))
                .append(decode(2163, -683))
                .append(decode(2167, 30769))
                .append(decode(2200, -7535));

        int i = 1;

        while (i <= 8)
        {

            buffer.append(new StringBuilder().append(decode(2087, 15142)).append(i).append("").append(2)
                    .append(decode(2286, -14661)).append(i).append("").append(2).append(decode(2068, 18534))
                    .toString());

            i++;

            if (cl != null)
            {
                break;
            }

        }

        buffer.append(decode(2106, -20833)).append(decode(2159, 33));

    }

    private void renderSummary(final RegistrationState itemRegState, final StringBuilder buffer)
    {

        buffer.append(decode(2186, 181));

        buffer.append(decode(2129, -16166));

        buffer.append(decode(2243, -4493) + itemRegState.getResourceBundle().getText(decode(2158, -11542))
                + decode(2108, -18922));
        buffer.append(decode(2197, 17607));

        buffer.append(decode(2151, 17121));

        buffer.append(decode(2206, 6856));

        buffer.append(decode(2248, 10457));
        buffer.append(decode(2153, 24638));

    }

    public CourseActionContext getActionContext()
    {

        return actionContext;

    }

    public void setActionContext(final CourseActionContext actionContext)
    {

        this.actionContext = actionContext;

    }

    public RegistrationRenderer create(final TransactionContext transactionContext,
            final boolean showFlag, final String tabFragment, final SearchCriteria searchCriteria,
            final ImmutableList<ErrorMessage> errors)
    {

        return create(transactionContext, showFlag, tabFragment, null, null, searchCriteria, errors);

    }

    public RegistrationRenderer create(final TransactionContext transactionContext,
            final boolean showFlag, final String tabFragment, final String dateFormat, final String timeFormat,
            final SearchCriteria searchCriteria, final ImmutableList<ErrorMessage> errors)
    {

        return new RegistrationRenderer(entry.getSource(), showFlag, this, tabFragment,
                dateFormat, timeFormat, searchCriteria, errors);

    }

    private boolean isCoreItem(final NavItem itemType)
    {

        return NavItem.isCore(itemType);

    }

    public String buildLink(final NavItem itemType,
            final String loginName, final String reparentCode, final String clientId)
    {

        final String catID = isCoreItem(itemType)
                ? transactionContext.getStringParameter(decode(2274, 11940), "")
                : transactionContext.getStringParameter(decode(2285, -21812), "");
        final String itemCode = isCoreItem(itemType)
                ? transactionContext.getStringParameter(decode(2067, 24133), "")
                : transactionContext.getStringParameter(decode(2069, -26650), "");

        final Connection db = transactionContext.getConnection();

        String assignmentID;

        if (reparentCode == null)
        {

            assignmentID = new CourseRepository(db).findAssignmentId(
                    transactionContext.getUserSession().getLearnerId().get(),
                    catID, itemCode, CourseStatus.NOT_STARTED.ordinal());

        } else
        {

            final String reviewAssignmentId = new CourseRepository(db)
                    .findReviewAssignmentId(loginName, catID, itemCode, clientId);

            assignmentID = new CourseRepository(db).load(reviewAssignmentId).getId();

        }

        final StringBuilder buffer = new StringBuilder();

        buffer.append(decode(2086, 25605)).append(itemCode).append(decode(2164, 16722)).append(assignmentID)
                .append(decode(2282, 11617)).append(catID).append(decode(2201, -17042)).append(decode(2088, -2325));

        return buffer.toString();

    }

    public String renderChecks(final CourseActionContext courseActionContext)
    {

        final StringBuilder buffer = new StringBuilder();

        PrerequisiteChecker.render(transactionContext.getConnection(), buffer, transactionContext.getBundle(),
                transactionContext.getDocumentRoot(), courseActionContext, transactionContext.getTitleAndIdFormat(),
                transactionContext.timeZone(), transactionContext.getContextManager().getActionContexts());

        return buffer.toString();

    }

    public String renderPrerequisiteList(final NavItem itemType,
            final Map<PrerequisiteKey, Prerequisite> checkList,
            final boolean showFlag, final String parentId, final String parentTitle)
    {
        PageContext[] cl = getPageContexts();

        final StringBuilder buffer = new StringBuilder();
        CourseItem previousType = CourseItem.DEFAULT_CHECKTYPE;

        final DL dl = new DL();
        final DD reqItemTitle = new DD();
        final UL courseUl = new UL();

        if (itemType == NavItem.homeItem)
        {
            String previousCode = decode(2185, -10223);
            boolean firstTimeThrough = true;
            for (PrerequisiteKey key : checkList.keySet())
            {

                final Prerequisite prerequisite = checkList.get(key);
                final String learningId = prerequisite.getLearningId();
                final String pCode = prerequisite.generateKeyByCheckTypeAndLogic().getKey();
                final String itemTitle = prerequisite.getTitle();
                final String learningType = prerequisite.getLearningType().getCode();
                final CourseItem currentType = prerequisite.getCheckType();

                String itTitle = decode(2175, -27259);
                if (CourseItem.NOT_PREVIOUSLY_ENROLLED.equals(currentType))
                {

                    itTitle = decode(2133, 20494);

                }

                if (firstTimeThrough || !currentType.name().equals(previousType.name()))
                {

                    dl.addElement(new DT(transactionContext.getBundle().getString(itTitle)));

                }

                if (!previousCode.equals(pCode))
                {
                    if (!currentType.name().equals(previousType.name()))
                    {

                        reqItemTitle.addElement(transactionContext.getTitleAndIdFormat()
                                .format(new AttributeValueInfo(parentTitle, parentId)));

                    }
                    previousCode = pCode;

                }

                final UrlBuilder clModuleUrl = new UrlBuilder(transactionContext.getBaseUrl(),
                        new NameValuePair(decode(2300, 4603), decode(2260, 19299)),
                        new NameValuePair(decode(2267, 3164), learningId),
                        new NameValuePair(decode(2053, -12781), learningType),
                        new NameValuePair(decode(2073, -21109), BooleanFormat.format(showFlag)));

                final A anchor = new A(clModuleUrl.toString());

                anchor.setOnClick(decode(2064, 25146) + clModuleUrl.toString() + decode(2134, 24931));

                anchor.addElement(transactionContext.getTitleAndIdFormat()
                        .format(new AttributeValueInfo(itemTitle, learningId)));
                anchor.setTarget(decode(2127, 5783));

                courseUl.addElement(new LI().addElement(anchor));

                previousType = currentType;
                firstTimeThrough = false;

                if (cl != null)
                {
                    break;
                }
            }

            if (cl == null)
            {
                reqItemTitle.addElement(courseUl);
                dl.addElement(reqItemTitle);
                buffer.append(dl.toString());

                return buffer.toString();
            }

        }

        boolean firstTime = true;

        for (PrerequisiteKey key : checkList.keySet())
        {

            final Prerequisite prerequisite = checkList.get(key);

            final String learningId = prerequisite.getLearningId();

            final String itemTitle = prerequisite.getTitle();

            final String learningType = prerequisite.getLearningType().getCode();
            final CourseItem currentType = prerequisite.getCheckType();
            String itTitle = decode(2175, -27259);
            if (CourseItem.NOT_PREVIOUSLY_ENROLLED.equals(currentType))
            {
                itTitle = decode(2133, 20494);
            }

            if (firstTime || !currentType.name().equals(previousType.name()))
            {

                dl.addElement(new DT(transactionContext.getResourceString(itTitle)));
            }

            final UrlBuilder clModuleUrl = new UrlBuilder(transactionContext.getBaseUrl(),
                    new NameValuePair(decode(2300, 4603), decode(2260, 19299)),
                    new NameValuePair(decode(2267, 3164), learningId),
                    new NameValuePair(decode(2053, -12781), learningType),
                    new NameValuePair(decode(2073, -21109), BooleanFormat.format(showFlag)));
            final A anchor = new A(clModuleUrl.toString());
            anchor.setOnClick(decode(2064, 25146) + clModuleUrl.toString() + decode(2134, 24931));

            anchor.addElement(transactionContext.getTitleAndIdFormat()
                    .format(new AttributeValueInfo(itemTitle, learningId)));

            anchor.setTarget(decode(2127, 5783));

            courseUl.addElement(new LI().addElement(anchor));
            firstTime = false;
            previousType = currentType;
            if (cl != null)
            {
                break;
            }
        }

        reqItemTitle.addElement(courseUl);
        dl.addElement(reqItemTitle);
        buffer.append(dl.toString());

        return buffer.toString();
    }

    public CourseEntry findEntry(final String parentItem)
    {

        return transactionContext.assignment()
                .get().getCatalog(
                transactionContext.getContextManager(),
                transactionContext.getContextManager().getCatalogScope())
                .findEntry(transactionContext.getConnection(), parentItem,
                        transactionContext.getBundle());

    }

    public String renderMessage(final CourseActionContext courseActionContext, final EnrollResult result)
    {

        final MessageBuilder builder = new MessageBuilder(courseActionContext);

        return builder.build(transactionContext.getConnection(), transactionContext.getBundle(),
                result, transactionContext.calendarFactory(), transactionContext
                        .timeZone());

    }

    public static String formatUserName(final TransactionContext transactionContext, final String user)
    {

        String mname = user;

        final Assignment ual = Assignment.find(
                transactionContext.getContextManager(),
                transactionContext.getConnection(),
                user);

        if (ual != null)
        {

            mname = transactionContext.getContextManager().getNameFormatter()
                    .formatNameAndPid(ual.getUser());

        }

        return MessageFormat.format(transactionContext.getBundle().getString(decode(2169, 16563)),
                mname) + " ";

    }

    public static void setPageContexts(PageContext[] pageContexts)
    {
        RegistrationView.pageContexts = pageContexts;
    }

    public static PageContext[] getPageContexts()
    {
        return pageContexts;
    }

    // Decodes and caches the stored string selected by index, using key for the byte masks.
    private static String decode(int index, int key)
    {
        int slot = (index ^ 0x853) & 0xffff;
        if (decodedCache[slot] == null)
        {
            char[] chars = encodedStrings[slot].toCharArray();
            int offset;
            switch (chars[0] & 0xff)
            {
                case 0: offset = 0; break;
                case 1: offset = 223; break;
                case 2: offset = 138; break;
                case 3: offset = 156; break;
                case 4: offset = 50; break;
                case 5: offset = 26; break;
                case 6: offset = 250; break;
                case 7: offset = 212; break;
                case 8: offset = 51; break;
                case 9: offset = 202; break;
                case 10: offset = 189; break;
                case 11: offset = 245; break;
                case 12: offset = 184; break;
                case 13: offset = 98; break;
                case 14: offset = 168; break;
                case 15: offset = 150; break;
                case 16: offset = 210; break;
                case 17: offset = 55; break;
                case 18: offset = 112; break;
                case 19: offset = 135; break;
                case 20: offset = 92; break;
                case 21: offset = 22; break;
                case 22: offset = 183; break;
                case 23: offset = 140; break;
                case 24: offset = 205; break;
                case 25: offset = 176; break;
                case 26: offset = 25; break;
                case 27: offset = 6; break;
                case 28: offset = 192; break;
                case 29: offset = 164; break;
                case 30: offset = 177; break;
                case 31: offset = 113; break;
                case 32: offset = 139; break;
                case 33: offset = 216; break;
                case 34: offset = 134; break;
                case 35: offset = 107; break;
                case 36: offset = 231; break;
                case 37: offset = 225; break;
                case 38: offset = 81; break;
                case 39: offset = 7; break;
                case 40: offset = 83; break;
                case 41: offset = 16; break;
                case 42: offset = 96; break;
                case 43: offset = 74; break;
                case 44: offset = 151; break;
                case 45: offset = 121; break;
                case 46: offset = 227; break;
                case 47: offset = 197; break;
                case 48: offset = 170; break;
                case 49: offset = 145; break;
                case 50: offset = 8; break;
                case 51: offset = 53; break;
                case 52: offset = 124; break;
                case 53: offset = 19; break;
                case 54: offset = 241; break;
                case 55: offset = 44; break;
                case 56: offset = 252; break;
                case 57: offset = 58; break;
                case 58: offset = 161; break;
                case 59: offset = 222; break;
                case 60: offset = 163; break;
                case 61: offset = 218; break;
                case 62: offset = 233; break;
                case 63: offset = 147; break;
                case 64: offset = 193; break;
                case 65: offset = 249; break;
                case 66: offset = 155; break;
                case 67: offset = 235; break;
                case 68: offset = 191; break;
                case 69: offset = 79; break;
                case 70: offset = 118; break;
                case 71: offset = 9; break;
                case 72: offset = 253; break;
                case 73: offset = 18; break;
                case 74: offset = 2; break;
                case 75: offset = 115; break;
                case 76: offset = 46; break;
                case 77: offset = 142; break;
                case 78: offset = 94; break;
                case 79: offset = 5; break;
                case 80: offset = 127; break;
                case 81: offset = 60; break;
                case 82: offset = 36; break;
                case 83: offset = 214; break;
                case 84: offset = 101; break;
                case 85: offset = 159; break;
                case 86: offset = 108; break;
                case 87: offset = 243; break;
                case 88: offset = 133; break;
                case 89: offset = 68; break;
                case 90: offset = 143; break;
                case 91: offset = 4; break;
                case 92: offset = 169; break;
                case 93: offset = 86; break;
                case 94: offset = 207; break;
                case 95: offset = 146; break;
                case 96: offset = 247; break;
                case 97: offset = 153; break;
                case 98: offset = 49; break;
                case 99: offset = 109; break;
                case 100: offset = 32; break;
                case 101: offset = 11; break;
                case 102: offset = 230; break;
                case 103: offset = 196; break;
                case 104: offset = 23; break;
                case 105: offset = 80; break;
                case 106: offset = 102; break;
                case 107: offset = 141; break;
                case 108: offset = 40; break;
                case 109: offset = 87; break;
                case 110: offset = 10; break;
                case 111: offset = 126; break;
                case 112: offset = 33; break;
                case 113: offset = 167; break;
                case 114: offset = 254; break;
                case 115: offset = 162; break;
                case 116: offset = 221; break;
                case 117: offset = 232; break;
                case 118: offset = 31; break;
                case 119: offset = 100; break;
                case 120: offset = 213; break;
                case 121: offset = 76; break;
                case 122: offset = 220; break;
                case 123: offset = 14; break;
                case 124: offset = 125; break;
                case 125: offset = 42; break;
                case 126: offset = 57; break;
                case 127: offset = 106; break;
                case 128: offset = 208; break;
                case 129: offset = 219; break;
                case 130: offset = 97; break;
                case 131: offset = 38; break;
                case 132: offset = 188; break;
                case 133: offset = 45; break;
                case 134: offset = 198; break;
                case 135: offset = 199; break;
                case 136: offset = 63; break;
                case 137: offset = 217; break;
                case 138: offset = 246; break;
                case 139: offset = 88; break;
                case 140: offset = 116; break;
                case 141: offset = 215; break;
                case 142: offset = 248; break;
                case 143: offset = 206; break;
                case 144: offset = 122; break;
                case 145: offset = 67; break;
                case 146: offset = 234; break;
                case 147: offset = 54; break;
                case 148: offset = 187; break;
                case 149: offset = 137; break;
                case 150: offset = 182; break;
                case 151: offset = 20; break;
                case 152: offset = 111; break;
                case 153: offset = 72; break;
                case 154: offset = 255; break;
                case 155: offset = 211; break;
                case 156: offset = 128; break;
                case 157: offset = 43; break;
                case 158: offset = 85; break;
                case 159: offset = 64; break;
                case 160: offset = 17; break;
                case 161: offset = 71; break;
                case 162: offset = 172; break;
                case 163: offset = 56; break;
                case 164: offset = 239; break;
                case 165: offset = 59; break;
                case 166: offset = 149; break;
                case 167: offset = 104; break;
                case 168: offset = 226; break;
                case 169: offset = 77; break;
                case 170: offset = 132; break;
                case 171: offset = 110; break;
                case 172: offset = 29; break;
                case 173: offset = 3; break;
                case 174: offset = 203; break;
                case 175: offset = 201; break;
                case 176: offset = 180; break;
                case 177: offset = 158; break;
                case 178: offset = 13; break;
                case 179: offset = 200; break;
                case 180: offset = 251; break;
                case 181: offset = 95; break;
                case 182: offset = 174; break;
                case 183: offset = 228; break;
                case 184: offset = 75; break;
                case 185: offset = 117; break;
                case 186: offset = 99; break;
                case 187: offset = 209; break;
                case 188: offset = 47; break;
                case 189: offset = 52; break;
                case 190: offset = 66; break;
                case 191: offset = 181; break;
                case 192: offset = 129; break;
                case 193: offset = 148; break;
                case 194: offset = 123; break;
                case 195: offset = 114; break;
                case 196: offset = 34; break;
                case 197: offset = 185; break;
                case 198: offset = 27; break;
                case 199: offset = 61; break;
                case 200: offset = 105; break;
                case 201: offset = 236; break;
                case 202: offset = 119; break;
                case 203: offset = 179; break;
                case 204: offset = 240; break;
                case 205: offset = 39; break;
                case 206: offset = 103; break;
                case 207: offset = 237; break;
                case 208: offset = 73; break;
                case 209: offset = 186; break;
                case 210: offset = 84; break;
                case 211: offset = 152; break;
                case 212: offset = 62; break;
                case 213: offset = 178; break;
                case 214: offset = 242; break;
                case 215: offset = 173; break;
                case 216: offset = 171; break;
                case 217: offset = 136; break;
                case 218: offset = 82; break;
                case 219: offset = 12; break;
                case 220: offset = 190; break;
                case 221: offset = 157; break;
                case 222: offset = 78; break;
                case 223: offset = 41; break;
                case 224: offset = 24; break;
                case 225: offset = 1; break;
                case 226: offset = 91; break;
                case 227: offset = 131; break;
                case 228: offset = 120; break;
                case 229: offset = 144; break;
                case 230: offset = 229; break;
                case 231: offset = 89; break;
                case 232: offset = 204; break;
                case 233: offset = 154; break;
                case 234: offset = 37; break;
                case 235: offset = 166; break;
                case 236: offset = 90; break;
                case 237: offset = 15; break;
                case 238: offset = 160; break;
                case 239: offset = 194; break;
                case 240: offset = 70; break;
                case 241: offset = 30; break;
                case 242: offset = 69; break;
                case 243: offset = 21; break;
                case 244: offset = 165; break;
                case 245: offset = 28; break;
                case 246: offset = 35; break;
                case 247: offset = 175; break;
                case 248: offset = 65; break;
                case 249: offset = 238; break;
                case 250: offset = 130; break;
                case 251: offset = 195; break;
                case 252: offset = 244; break;
                case 253: offset = 48; break;
                case 254: offset = 224; break;
                default: offset = 93; break;
            }
            int evenMask = (key & 0xff) - offset;
            if (evenMask < 0)
            {
                evenMask += 256;
            }
            int oddMask = ((key & 0xffff) >>> 8) - offset;
            if (oddMask < 0)
            {
                oddMask += 256;
            }
            for (int i = 0; i < chars.length; i++)
            {
                char ch = chars[i];
                if (i % 2 == 0)
                {
                    chars[i] = (char) (ch ^ evenMask);
                    evenMask = ((evenMask >>> 3 | evenMask << 5) ^ chars[i]) & 0xff;
                }
                else
                {
                    chars[i] = (char) (ch ^ oddMask);
                    oddMask = ((oddMask >>> 3 | oddMask << 5) ^ chars[i]) & 0xff;
                }
            }
            decodedCache[slot] = new String(chars).intern();
        }
        return decodedCache[slot];
    }
}
