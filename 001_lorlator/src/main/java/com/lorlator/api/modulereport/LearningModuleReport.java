package com.lorlator.api.modulereport;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Sets;
import com.lorlator.clock.BooleanQuery;
import com.lorlator.clock.Clock;
import com.lorlator.clock.HierarchyQuery;
import com.lorlator.api.ApiRequest;
import com.lorlator.api.ApiSupportLevel;
import com.lorlator.api.RequestHandler;
import com.lorlator.api.descriptor.ApiAction;
import com.lorlator.api.descriptor.ApiEntityDesc;
import com.lorlator.api.descriptor.ReportCategory;
import com.lorlator.api.report.ReportBase;
import com.lorlator.api.resource.ResourceAttribute;
import com.lorlator.api.resource.ResourceList;
import com.lorlator.api.resource.ResourceRef;
import com.lorlator.api.resource.ResourceValue;
import com.lorlator.appl.capacity.CapacityInfo;
import com.lorlator.appl.capacity.CapacityLoader;
import com.lorlator.appl.nav.ApprovalStatus;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.nav.CatalogLoader;
import com.lorlator.appl.nav.SessionSummary;
import com.lorlator.appl.nav.SessionSummaryDao;
import com.lorlator.appl.nav.CourseTerm;
import com.lorlator.appl.enrollment.ChargeLine;
import com.lorlator.appl.enrollment.CourseSession;
import com.lorlator.appl.enrollment.ObjectContainer;
import com.lorlator.appl.DescriptionSet;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.CatalogLookup;
import com.lorlator.appl.access.Privilege;
import com.lorlator.appl.catalog.Describable;
import com.lorlator.appl.catalog.TypeEntry;
import com.lorlator.appl.catalog.dynamicattributes.AttributeScope;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;
import com.lorlator.appl.catalog.equivalency.CatalogEntry;
import com.lorlator.appl.catalog.equivalency.SubstituteModule;
import com.lorlator.appl.catalog.policy.EnrollmentPolicy;
import com.lorlator.appl.course.Prerequisite;
import com.lorlator.appl.course.CourseGroup;
import com.lorlator.appl.course.EnrollmentState;
import com.lorlator.appl.course.DateSettings;
import com.lorlator.appl.course.CourseQuery;
import com.lorlator.appl.language.LanguageNames;
import com.lorlator.appl.language.LanguageMapper;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.user.Assignment;
import com.lorlator.appl.user.name.NameOrder;
import com.lorlator.appl.search.SearchConstants;
import com.lorlator.appl.selection.SelectionContext;
import com.lorlator.core.ContextManager;
import com.lorlator.core.RequestContext;
import com.lorlator.core.index.module.LearningObjectSearchResult;
import com.lorlator.core.index.module.LearningObjectSearcher;
import com.lorlator.core.index.module.SearchField;
import com.lorlator.custom.seating.count.SeatCountAdjuster;
import com.lorlator.dao.appl.catalog.TypeDao;
import com.lorlator.dao.appl.catalog.link.CatalogLinkDao;
import com.lorlator.dao.module.ModuleDao;
import com.lorlator.dao.module.ModuleRecord;
import com.lorlator.dao.question.LanguageBundle;
import com.lorlator.net.MimeTypes;
import com.lorlator.net.UrlBuilder;
import com.lorlator.net.NameValuePair;
import com.lorlator.objects.ObjectType;
import com.lorlator.runtime.state.AppState;
import com.lorlator.util.EKPDate;
import com.lorlator.util.Validate;
import com.lorlator.util.TextUtils;
import com.lorlator.util.LocaleBundles;
import com.lorlator.view.catalog.AttributeRepo.AttributeLoader;
import com.lorlator.view.catalog.AttributeRepo.DynamicAttributeView;
import com.lorlator.xml.XmlDates;
import com.lorlator.xml.XmlElement;
import com.lorlator.xml.XmlNode;

import java.net.URI;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.mail.internet.ContentType;

import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * Builds the learning module report.
 */
public class LearningModuleReport extends ReportBase {
    public static final String REPORT_NAME;
    private Map<String, CourseOffering> modulesById = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private Multimap<String, SessionSummary> resultsByKey = ArrayListMultimap.create();

    private CatalogLoader sessionContext;
    private static String currentSessionId;
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    // Unpacks the encoded string table used by decode(int, int).
    static {
        String[] table = new String[70];
        int count = 0;
        setCurrentSessionId(null);
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0011';
        int offset = -1;
        outer: while (true) {
            int seed = 38;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int pass = mode;
                int previousMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int shift = seed;
                int done;
                if (charCount <= 1) {
                    done = 0;
                } else {
                    done = 1;
                }
                while (true) {
                    if (done != 0) {
                        int savedLimit = limit;
                        char[] savedBuffer = buffer;
                        int savedShift = shift;
                        limit = savedLimit;
                        if (savedLimit <= index) {
                            String decoded = new String(buffer).intern();
                            int finalLimit = limit;
                            switch (pass) {
                                case 0:
                                    table[count++] = decoded;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    encodedStrings = table;
                                    decodedStrings = new String[70];
                                    REPORT_NAME = decode(-9205, -29079);
                                    break outer;
                                default:
                                    table[count++] = decoded;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\u0006';
                                    offset = -1;
                                    break;
                            }
                            seed = 122;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        done = 0;
                        continue;
                    }
                    int key = shift;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] out = target;
                        int outIndex = position;
                        int outKey = key;
                        char original = target[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 20;
                                break;
                            case 1:
                                mask = 113;
                                break;
                            case 2:
                                mask = 70;
                                break;
                            case 3:
                                mask = 129;
                                break;
                            case 4:
                                mask = 247;
                                break;
                            case 5:
                                mask = 227;
                                break;
                            default:
                                mask = 109;
                                break;
                        }
                        out[outIndex] = (char) (original ^ (outKey ^ mask));
                        index++;
                        if (shift != 0) {
                            done = 1;
                            break;
                        }
                        key = shift;
                        target = buffer;
                        position = shift;
                    }
                }
            }
        }
    }

    public LearningModuleReport(AppState appState, Clock clock, ContextManager contextManager) {
        super(appState, clock, contextManager);
    }

    private void loadModules(ApiRequest request, String id, NavItem type) {
        Set<String> learningObjects = type == NavItem.homeItem ? collectLearningIds(request, id)
                : Sets.newHashSet(id);
        final String currentId = getCurrentSessionId();
        for (List<String> batch : Iterables.partition(learningObjects, 1000)) {
            Map<String, ModuleRecord> records = new ModuleDao(context, request.connection).load(batch);

            for (Map.Entry<String, ModuleRecord> entry : records.entrySet()) {
                modulesById.put(entry.getKey(), entry.getValue().getModule());
                resultsByKey.putAll(entry.getValue().getSessionSummaries());

                if (currentId != null) {
                    break;
                }
            }//end for
            if (currentId != null) {
                break;
            }
        }//end for
    }

    private Set<String> collectLearningIds(ApiRequest request, String id) {
        Set<String> learningObjects = Sets.newHashSet();

        final HierarchyQuery hierarchyQuery = new HierarchyQuery(decode(-9165, -11896)).setTargetColumn(decode(-9189, -18143)).setSourceColumn(decode(-9212, -24683))
                .needsFullScan(BooleanQuery.create().matching((CharSequence) decode(-9215, -9997)));

        learningObjects.addAll(hierarchyQuery.setIds(Lists.newArrayList(id)).getReachable(Lists.newArrayList(id), request.connection));
        return learningObjects;

    }

    @Override
    protected RequestHandler createHandler() {
        return new LearningModuleHandler(this);
    }

    @Override
    protected String getReportId() {
        return decode(-9205, -29079);
    }

    @Override
    protected ReportCategory getCategory() {
        return ReportCategory.LEARNING_MODULE_ACTIONS;
    }

    @Override
    protected ImmutableList<ApiAction> getActions() {
        return ImmutableList.of(new ApiAction(
                decode(-9177, -22366), ApiEntityDesc.create(true, StringUtils.EMPTY), decode(-9187, 21708)));
    }

    @Override
    protected ImmutableList<ContentType> getContentTypes() {
        return ImmutableList.of(MimeTypes.defaultContentType());
    }

    @Override
    protected ApiSupportLevel getSupportLevel() {
        return ApiSupportLevel.SUPPORTED;
    }

    private Optional<Assignment> findUser(ApiRequest request) {
        return request.userId.isPresent() ? Optional.of(context.getUserManager().load(request.connection, request.userId.get()))
                : Optional.<Assignment>absent();
    }

    private static boolean hasFullAccess(Optional<Assignment> user) {
        return user.isPresent() && user.get().isAdministrator();
    }

    private final XmlElement buildModuleNode(ApiRequest request, CourseOffering module) {

        final String currentId = getCurrentSessionId();
        sessionContext = new CatalogLoader(request.connection);

        Optional<Assignment> user = findUser(request);
        LanguageBundle extraLanguage = user.isPresent()
                ? LanguageMapper.selectBundle(user.get(), module.getLanguageBundles())
                : module.getPrimaryBundle();

        ImmutableList.Builder<XmlElement> elements = ImmutableList.builder();
        elements.add(new XmlElement(decode(-9177, -22366), module.getDisplayId()));
        elements.add(new XmlElement(decode(-9157, -1589), extraLanguage.getTitle()));
        elements.add(CourseOffering.buildDisplayLink(request.uri, module.getDisplayId()));
        elements.add(CourseOffering.buildLearningLink(request.uri, module.getId()));
        if (module.getAlternateId() != null) {
            elements.add(new XmlElement(decode(-9192, -29255), module.getAlternateId()));
        }
        elements.addAll(new ResourceAttribute(
                decode(-9184, -28549), Integer.valueOf(extraLanguage.getSetting() == null ? module.getDefaultSettingValue() : extraLanguage.getSetting().getValue()))
                .toElements());

        elements.addAll(buildTypeFields(module.getType(), localeOf(user)));

        elements.add(new XmlElement(decode(-9178, 8078), context.getCatalog().getConfiguration().getStatusLabels().get(module.getStatus())));

        elements.add(new XmlElement(decode(-9168, -17198), LanguageNames.getDisplayName(context,
                LocaleBundles.getBundle(localeOf(user), context), extraLanguage.getLanguage())));

        elements.add(
                new ResourceAttribute(decode(-9154, 7508), new ResourceValue[]{}).toElement());

        elements.add(new XmlElement(decode(-9156, -28686), extraLanguage.getSummary()));

        elements.addAll(
                Lists.transform(ImmutableList.copyOf(extraLanguage.getLinks()), new BundleLinkTransformer(this)));

        elements.add(new XmlElement(decode(-9118, -7053), module.getLabel()));

        elements.addAll(
                new ResourceAttribute(decode(-9163, -24180), extraLanguage.getObjectives()).toElements());

        elements.addAll(buildDetailNodes(request.connection, module, decode(-9181, 16251), false));

        if (user.isPresent() && user.get().isAdministrator()) {
            elements.addAll(
                    new ResourceAttribute(decode(-9117, 26353), module.getInternalNotes()).toElements());
        }

        elements.addAll(DynamicAttribute
                .listProperty(module, loadDynamicAttributes(request.connection, user, AttributeScope.MODULE)).toElements());

        List<CourseTerm> sessions = module.findTerms(new CourseQuery(context, user, request.connection, extraLanguage, sessionContext));
        List<CourseSession> objects = Collections.emptyList();
        if (module instanceof ObjectContainer) {
            objects = ((ObjectContainer) module).loadSessions(request.connection, Collections.emptyList(), user.get(),
                    extraLanguage);
        }

        if (!sessions.isEmpty() || !objects.isEmpty()) {

            ObjectSessionTransformer transformer = new ObjectSessionTransformer(this, module);
            List<CourseSession> values = FluentIterable.from(objects).transform(transformer).toList();

            // Is ranking needed?
            boolean isRankingNeeded = false;
            for (CourseTerm session : sessions) {
                EnrollmentState enrollmentState = session.getEnrollmentState();
                if (!(enrollmentState.isSaved() || enrollmentState.isSubmitted() || enrollmentState.isClosed())) {
                    isRankingNeeded = true;//only if not saved
                    break;
                }
                if (currentId != null) {
                    break;
                }
            }

            outterloop:
            for (CourseSession session : values) {
                Iterator<ChargeLine> iterator = session.getChildren().iterator();
                while (iterator.hasNext()) {
                    ChargeLine child = iterator.next();
                    CourseOffering childModule = findModule(request.connection, child.getModuleId());
                    if (childModule != null && childModule instanceof CourseGroup) {
                        CourseGroup group = (CourseGroup) childModule;
                        CourseTerm ts = group.getTerm(child.getTermId());
                        EnrollmentState enrollmentState = ts.getEnrollmentState();
                        if (!(enrollmentState.isSaved() || enrollmentState.isSubmitted() || enrollmentState.isClosed())) {
                            isRankingNeeded = true;//only if not saved
                            break outterloop;
                        }
                    }

                    if (currentId != null) {
                        break outterloop;
                    }
                }//end inner loop

            }//end outter loop

            Map<String, CapacityInfo> capacities = isRankingNeeded
                    ? new CapacityLoader(getEnvironment(), request.connection).load()
                    : Maps.<String, CapacityInfo>newHashMap();

            SelectionContext selection = new SelectionContext(request.connection, getEnvironment(), module, sessions, values, user,
                    getAppState().getSettings().isCustomSeatCountEnabled(), sessionContext, modulesById, resultsByKey);

            for (CourseTerm session : sessions) {
                elements.add(buildItemNode(request.uri, request.connection, session, capacities, user, module, selection));

                if (currentId != null) {
                    break;//stop the loop
                }
            }
            for (CourseSession session : values) {
                elements.add(buildLearningNode(request.uri, request.connection, session, capacities, user, selection));

                if (currentId != null) {
                    break;//stop the loop
                }
            }
        }

        if (!module.getType().isExternal() && module.getEvaluation() != null) {

            elements.add(new ResourceAttribute(decode(-9186, -24653),
                    module.hasEvaluation(request.connection)
                            ? ImmutableList.of(new ResourceAttribute(decode(-9182, 14298)))
                            : ImmutableList.<ResourceAttribute>of()).toElement());
        }

        List<ResourceRef> developers = new ArrayList<>();
        for (String developer : extraLanguage.getDevelopers()) {
            if (!StringUtils.isBlank(developer)) {
                developers.add(ResourceRef.of(developer));
            }
            if (currentId != null) {
                break;
            }
        }
        elements.addAll(
                new ResourceList(decode(-9206, -18530), decode(-9197, 4968), developers)
                        .toElements());

        Map<String, Collection<Prerequisite>> prereqMap = new TreeMap<>(
                Multimaps.index(loadPrerequisites(context, request.connection, module, request.userId.orNull()),
                        new PrerequisiteGroupKey(this)).asMap());
        for (Collection<Prerequisite> prerequisites : prereqMap.values()) {

            ImmutableList.Builder<ResourceRef> substitutes = ImmutableList.builder();
            for (Prerequisite prerequisite : prerequisites) {
                substitutes.add(ResourceRef
                        .of(prerequisite.valueOfSubstitutes(request.uri, module.getId(), module.getDisplayId())));

                if (currentId != null) {
                    break;
                }
            }

            Prerequisite first = prerequisites.iterator().next();
            elements.addAll(new ResourceAttribute(decode(-9160, 4089),
                    new ResourceAttribute(decode(-9196, 8751),
                            first.isUseAndPrereqBusinessLogic() ? decode(-9115, -4081) : decode(-9211, -16136)),
                    new ResourceAttribute(decode(-9198, -12433), first.getCheckType().code),
                    new ResourceList(decode(-9205, -29079), decode(-9185, 24645), substitutes.build())).toElements());

            if (currentId != null) {
                break;
            }
        }

        if (canEditModule(user, request.connection, module.getId())) {
            addCatalogInfo(module, request.connection, elements);
        }

        return new XmlElement(decode(-9205, -29079), elements.build());
    }

    private List<Prerequisite> loadPrerequisites(ContextManager context, Connection connection,
                                                 CourseOffering module, String userId) {
        List<Prerequisite> prerequisites = module.getPrerequisites();
        PermittedObjectPool pool = context.getPermittedObjects(userId, connection);
        List<CatalogEntry> substitutes = new CatalogLinkDao(context, connection)
                .findEquivalencies(pool, ObjectType.PERSON_EQUIVALENCY_RULE_TARGET);
        attachSubstitutes(context, connection, prerequisites, substitutes);
        return prerequisites;
    }

    private void attachSubstitutes(ContextManager context, Connection connection,
                                   List<Prerequisite> prerequisites, List<CatalogEntry> substitutes) {
        final String currentId = getCurrentSessionId();
        Multimap<String, Prerequisite> prerequisitesByModuleId = HashMultimap.create();
        Multimap<String, String> substitutesByModuleId = HashMultimap.create();
        for (CatalogEntry entry : substitutes) {
            boolean hadEntry = false;
            for (Prerequisite prerequisite : prerequisites) {
                if (entry.getLearningId().equals(prerequisite.getLearningId())) {
                    if (!hadEntry) {
                        substitutesByModuleId.putAll(entry.getRuleId(), entry.getSubstituteIds());
                    }
                    hadEntry = true;
                    prerequisitesByModuleId.put(entry.getRuleId(), prerequisite);
                }
                if (currentId != null) {
                    break;
                }
            }
            if (currentId != null) {
                break;
            }
        }
        if (prerequisitesByModuleId.isEmpty()) {
            return;
        }
        Set<String> valuesOfSubs = Sets.newHashSet(substitutesByModuleId.values());
        Map<String, LearningObjectSearchResult> substituteInfo = new LearningObjectSearcher(context)
                .search(SearchField.PREREQUSITE_SUBSTITUTE, valuesOfSubs, SearchConstants.RESULT_NOT_FOUND, connection);

        Multimap<String, SubstituteModule> inverseSubs = HashMultimap.create();
        for (Map.Entry<String, String> stringEntry : substitutesByModuleId.entries()) {
            String prerequisiteId = stringEntry.getValue();
            LearningObjectSearchResult searchResult = substituteInfo.get(prerequisiteId);
            String subject = stringEntry.getKey();
            String prereqTitle = searchResult.getTitle();
            String prereqDisplayId = searchResult.getDisplayId();
            NavItem prereqType = searchResult.getLearningType();

            inverseSubs.put(subject,
                    new SubstituteModule(subject, prerequisiteId, prereqDisplayId, prereqTitle, prereqType));
            if (currentId != null) {
                break;
            }
        }
        for (Map.Entry<String, Prerequisite> prerequisitePair : prerequisitesByModuleId.entries()) {
            String subject = prerequisitePair.getKey();
            Prerequisite prerequisite = prerequisitePair.getValue();
            for (SubstituteModule substitute : inverseSubs.get(subject)) {
                prerequisite.addSubstituteModule(substitute);
                if (currentId != null) {
                    break;
                }
            }
            if (currentId != null) {
                break;
            }
        }
    }

    private boolean canEditModule(Optional<Assignment> user, Connection connection, String id) {
        if (!user.isPresent()) {
            return false;
        }

        String personId = user.get().getUserId();

        return hasFullAccess(user) || (context.getRoleManager().getRoles(user.get())
                .has(Privilege.MODULE_EDITOR) && context.getPermittedObjects(personId, connection).contains(ObjectType.LEARNING_OBJECT, id));
    }

    private void addCatalogInfo(CourseOffering module, Connection connection,
                                ImmutableList.Builder<XmlElement> elements) {
        String policyId = module.getPolicyId();
        if (Validate.isBlank(policyId)) {
            policyId = decode(-9167, -29362);
        }
        EnrollmentPolicy policy = context.getPolicyService().load(connection, policyId);
        elements.add(
                new ResourceAttribute(decode(-9170, 26340),
                        new ResourceAttribute(decode(-9177, -22366), policy.getPolicyId()),
                        new ResourceAttribute(decode(-9169, 17919), policy.getPolicyName()))
                        .toElement());
    }

    private static Locale localeOf(Optional<Assignment> user) {
        return user.isPresent() ? user.get().getLocale() : Locale.getDefault();
    }

    private static Map<String, String> toPlainMap(Map<String, CapacityInfo> log) {
        return Maps.transformValues(log, new CapacityNameFunction());
    }

    private final CourseOffering findModule(Connection connection, String id) {
        return modulesById.get(id);
    }

    private final XmlElement buildItemNode(URI requestUri, Connection connection,
                                  CourseTerm session, Map<String, CapacityInfo> capacities, Optional<Assignment> user,
                                  CourseOffering module, SelectionContext selection) {

        return new XmlElement(decode(-9194, 4092),
                buildItemContent(decode(-9177, -22366), requestUri, connection, session, capacities,
                        user, module, selection.getSelection().isPresent() ? selection.isSelected(session) : null));
    }

    private final XmlElement buildLearningNode(URI requestUri, Connection connection,
                                      CourseSession session, Map<String, CapacityInfo> capacities, Optional<Assignment> user,
                                      SelectionContext selection) {
        ImmutableList.Builder<XmlElement> elements = ImmutableList.builder();
        final String currentId = getCurrentSessionId();
        elements.add(new XmlElement(decode(-9177, -22366), session.getId()));
        elements.addAll(
                new ResourceAttribute(decode(-9175, 23980), session.getState().toString()).toElements());

        for (ChargeLine child : session.getChildren()) {
            elements.add(buildChildNode(requestUri, connection, child, capacities, user));

            if (currentId != null) {
                break;
            }
        }

        elements.add(new XmlElement(decode(-9213, -32299),
                ImmutableList.of(
                        new NameValuePair(decode(-9158, -19577), decode(-9201, -23571)),
                        new NameValuePair(decode(-9208, -19838), decode(-9200, 5948)),
                        new NameValuePair(decode(-9180, 30960),
                                new UrlBuilder(requestUri.resolve(decode(-9209, 26028)).toString(),
                                        new NameValuePair(decode(-9161, -28578), decode(-9193, -28237)),
                                        new NameValuePair(decode(-9190, -11371), session.getId()),
                                        new NameValuePair(decode(-9164, -20611), session.getReference()),
                                        new NameValuePair(decode(-9203, -26332), session.getId()),
                                        new NameValuePair(decode(-9172, 30115), NavItem.homeItem.getCode()),
                                        new NameValuePair(decode(-9174, 19961), TextUtils.formatBoolean(false)))
                                        .toString())),
                ImmutableList.<NameValuePair>of()));

        Boolean value = selection.getSelection().isPresent() ? selection.isSelected(session) : null;
        if (value != null) {
            elements.add(new XmlElement(decode(-9195, 17101), String.valueOf(selection.isSelected(session))));
        }

        elements.addAll(
                new ResourceAttribute(decode(-9176, -30059), session.getId()).toElements());
        elements.addAll(
                new ResourceAttribute(decode(-9210, 6191), session.getThreshold()).toElements());

        addDatesInfo(connection, session, elements);
        elements.addAll(buildDetailNodes(connection, session, decode(-9179, -22738), true));
        elements.addAll(buildDynamicAttributes(connection, session, user));

        return new XmlElement(decode(-9194, 4092), elements.build());
    }

    private final XmlElement buildChildNode(URI requestUri, Connection connection,
                                   ChargeLine charge, Map<String, CapacityInfo> capacities, Optional<Assignment> user) {

        ImmutableList.Builder<XmlElement> elements = ImmutableList.builder();

        elements.add(new XmlElement(decode(-9177, -22366), charge.getDisplayId()));

        elements.add(new XmlElement(decode(-9157, -1589), charge.getTitle()));

        elements.add(CourseOffering.buildDisplayLink(requestUri, charge.getDisplayId()));

        elements.add(CourseOffering.buildLearningLink(requestUri, charge.getModuleId()));

        elements.addAll(buildTypeFields(charge.getType(), localeOf(user)));

        CourseOffering childModule = findModule(connection, charge.getModuleId());

        if (childModule instanceof CourseGroup) {
            CourseGroup group = (CourseGroup) childModule;
            CourseTerm option = group.getTerm(charge.getTermId());

            elements.addAll(buildItemContent(decode(-9188, 827), requestUri, connection, option, capacities,
                    user, childModule, null));
        }

        return new XmlElement(decode(-9205, -29079), elements.build());
    }

    private static Iterable<XmlElement> buildTypeFields(NavItem type, Locale locale) {
        return Iterables.<XmlElement>concat(
                new ResourceAttribute(decode(-9208, -19838), type.key).toElements(),
                new ResourceAttribute(decode(-9199, 2), type.getLocalizedName(locale)).toElements());
    }

    private final ImmutableList<XmlElement> buildItemContent(String localIdAttr,
                                                    URI requestUri, Connection connection, CourseTerm option, Map<String, CapacityInfo> capacities,
                                                    Optional<Assignment> user, CourseOffering itemModule, Boolean isRankingNeeded) {
        final String currentId = getCurrentSessionId();
        ImmutableList.Builder<XmlElement> elements = ImmutableList.builder();

        elements.addAll(
                new ResourceAttribute(localIdAttr, option.getId()).toElements());
        elements.addAll(
                new ResourceAttribute(decode(-9175, 23980), option.getState().toString()).toElements());

        if (option.getRankingPeriod().start.isPresent()) {
            elements.add(new XmlElement(decode(-9171, -20028),
                    XmlDates.format(option.getRankingPeriod().start.get(), option.getTimeZone())));
        }
        if (option.getRankingPeriod().end.isPresent()) {
            elements.add(new XmlElement(decode(-9204, -7866),
                    XmlDates.format(option.getRankingPeriod().end.get(), option.getTimeZone())));
        }

        String typeId = StringUtils.EMPTY;

        final TypeEntry bkEntry = new TypeDao(connection)
                .find(option.getTypeId());
        if (bkEntry != null) {
            typeId = bkEntry.getCode();
        }

        elements.add(new XmlElement(decode(-9207, -6704), typeId));

        for (NameOrder nameOrder : option.getNames().values()) {
            if (nameOrder != null) {
                elements.add(new XmlElement(decode(-9162, -26165), nameEntries(nameOrder)));
            }
            if (currentId != null) {
                break;
            }
        }
        elements.add(new XmlElement(decode(-9202, -27606),
                Strings.nullToEmpty(option.getLocationName())));
        elements.add(new XmlElement(decode(-9119, 29157),
                Strings.nullToEmpty(option.describeCapacity(LocaleBundles.getBundle(localeOf(user)), toPlainMap(capacities)))));

        elements.addAll(ResourceValue
                .of(decode(-9120, -14675), (ResourceRef) option.getEnrollmentState().findPlacement(capacities).orElse(null))
                .toElements());

        if (option.getEnrollmentPeriod().start.isPresent()) {
            elements.add(
                    new XmlElement(decode(-9214, -21178),
                            XmlDates.format(option.getEnrollmentPeriod().start.get(), option.getTimeZone())));
        }
        if (option.getEnrollmentPeriod().end.isPresent()) {
            elements.add(
                    new XmlElement(decode(-9216, 10616),
                            XmlDates.format(option.getEnrollmentPeriod().end.get(), option.getTimeZone())));
        }

        if (option.showsSeatCount(connection)) {

            int count = option.countSeats(sessionContext);
            // seat count, adjusted by the customization when it is enabled
            if (appState.getSettings().isCustomSeatCountEnabled() && itemModule.usesCustomSeatCount()
                    && option.getApprovalStatus() != ApprovalStatus.ACTIVE_AND_PENDING_APPROVAL) {
                count = SeatCountAdjuster.adjust(count,
                        SeatCountAdjuster.count(context.getCatalog(), connection,
                                itemModule.getId(), option.getId()));
            }
            elements.add(new XmlElement(decode(-9159, -19393), Integer.toString(count)));
        }

        // selection state
        if (isRankingNeeded != null) {
            elements.add(new XmlElement(decode(-9195, 17101), String.valueOf(isRankingNeeded)));
        }

        elements.addAll(buildDetailNodes(connection, option, decode(-9179, -22738), true));

        elements.add(new XmlElement(decode(-9116, -7711), option.getOwner().getName()));

        elements.add(new XmlElement(decode(-9213, -32299),
                ImmutableList.of(new NameValuePair(decode(-9158, -19577), decode(-9201, -23571)),
                        new NameValuePair(decode(-9208, -19838), decode(-9200, 5948)), new NameValuePair(decode(-9180, 30960),
                        new UrlBuilder(requestUri.resolve(decode(-9209, 26028)).toString(),
                                new NameValuePair(decode(-9161, -28578), decode(-9193, -28237)),
                                new NameValuePair(decode(-9190, -11371), option.getId()),
                                new NameValuePair(decode(-9174, 19961), StringUtils.EMPTY),
                                new NameValuePair(decode(-9164, -20611), option.getReference()),
                                new NameValuePair(decode(-9172, 30115), option.getType().getCode())).toString())),
                ImmutableList.<NameValuePair>of()));

        elements.add(new XmlElement(decode(-9176, -30059),
                option.getProgress()));

        if (option.getType().hasSessions()) {
            List<SessionSummary> summaries;
            if (Validate.isEmpty(resultsByKey.get(option.getId()))) {
                summaries = new SessionSummaryDao(connection).findByTerm(option.getId());
            } else {
                summaries = Lists.newArrayList(resultsByKey.get(option.getId()));
            }
            elements.addAll(buildAttemptNodes(summaries, capacities));
        }

        addDatesInfo(connection, option, elements);
        elements.addAll(buildDynamicAttributes(connection, option, user));
        return elements.build();
    }

    private List<XmlElement> buildAttemptNodes(
            List<SessionSummary> sessions, Map<String, CapacityInfo> capacities) {
        List<XmlElement> nodes = Lists.newArrayList();

        final String currentId = getCurrentSessionId();
        for (SessionSummary session : sessions) {
            ImmutableList.Builder<XmlElement> elements = ImmutableList.builder();
            elements.addAll(ResourceValue
                    .of(decode(-9171, -20028),
                            EKPDate.nullIfToBeConfirmed(session.getStartDate()),
                            session.getTimeZone())
                    .toElements());
            elements.addAll(ResourceValue
                    .of(decode(-9204, -7866),
                            EKPDate.nullIfToBeConfirmed(session.getEndDate()),
                            session.getTimeZone())
                    .toElements());
            if (!Validate.isBlank(session.getDescription())) {
                elements.add(new XmlElement(decode(-9119, 29157), session.getDescription()));
            }

            String name = !Validate.isBlank(session.getPlacementId())
                    && capacities.containsKey(session.getPlacementId())
                    ? capacities.get(session.getPlacementId()).name
                    : null;
            if (!Validate.isBlank(session.getPlacementId()) && !Validate.isBlank(name)) {
                ResourceAttribute placementBlock = new ResourceAttribute(decode(-9166, 27535),
                        new ResourceValue[]{});
                elements.add(new ResourceAttribute(decode(-9120, -14675),
                        new ResourceAttribute(decode(-9177, -22366), session.getPlacementId()),
                        placementBlock).toElement());
            }
            nodes.add(new XmlElement(decode(-9153, 12094),
                    elements.build()));

            if (currentId != null) {
                break;
            }
        }
        return nodes;
    }

    private void addDatesInfo(final Connection connection, final CatalogLookup entity, final ImmutableList.Builder<XmlElement> elements) {

        final DateSettings dates = entity.getSchedule().getDates();
        if (dates.hasStartDate()) {
            elements.add(new XmlElement(decode(-9183, 14115), new DateTime(dates.getStartDate()).toString()));
        }
        if (dates.hasDuration()) {
            elements.add(new XmlElement(decode(-9191, 17951), Days.days(dates.getDurationDays()).toString()));
        }
    }

    private ImmutableList<XmlElement> buildDetailNodes(Connection connection, Describable entity, String localName, boolean includeNotes) {
        ImmutableList.Builder<XmlElement> elements = ImmutableList.builder();
        final DescriptionSet descriptions = entity.getDescriptions(context, connection);
        if (descriptions != null && descriptions.getDescription() != null) {
            elements.addAll(new ResourceAttribute(localName, descriptions.getDescription().getText()).toElements());

            if (includeNotes && !Validate.isBlank(descriptions.getNotes())) {
                elements.addAll(new ResourceAttribute(decode(-9173, 15518), descriptions.getNotes()).toElements());
            }
        }
        return elements.build();
    }

    private ImmutableList<XmlElement> buildDynamicAttributes(Connection connection,
                                                    CatalogLookup entity, Optional<Assignment> user) {

        return new DynamicAttributeView(entity, true, null, null).withAttributes(loadDynamicAttributes(connection, user, AttributeScope.SESSION)).toElements();
    }


    private static Iterable<? extends XmlNode> nameEntries(
            NameOrder nameOrder) {
        return nameOrder.getFormat().toNodes();
    }

    @Override
    protected final boolean isAnonymousAllowed() {
        return false;
    }

    @Override
    protected boolean requiresUser() {
        return true;
    }

    private List<DynamicAttribute> loadDynamicAttributes(Connection connection, Optional<Assignment> user, AttributeScope scope) {
        if (!user.isPresent()) {
            return Collections.emptyList();
        }
        List<DynamicAttribute> dynamicAttributes = context.getCatalog().loadAttributes(scope, connection, false).getAttributes();

        if (user.get().isAdministrator()) {
            return dynamicAttributes;
        } else {
            return AttributeLoader.filterVisible(connection, context, user.get(), dynamicAttributes, scope);
        }
    }

    static ContextManager contextOf(LearningModuleReport report) {
        return report.context;
    }

    static void loadModulesFor(LearningModuleReport report, ApiRequest request, String id, NavItem type) {
        report.loadModules(request, id, type);
    }

    static CourseOffering findModuleFor(LearningModuleReport report, Connection connection, String id) {
        return report.findModule(connection, id);
    }

    static ContextManager sessionOf(LearningModuleReport report) {
        return report.context;
    }

    static RequestContext buildContext(LearningModuleReport report, ApiRequest request) {
        return report.createContext(request);
    }

    static XmlElement buildModuleNodeFor(LearningModuleReport report, ApiRequest request, CourseOffering courseOffering) {
        return report.buildModuleNode(request, courseOffering);
    }

    public static void setCurrentSessionId(String sessionId) {
        currentSessionId = sessionId;
    }

    public static String getCurrentSessionId() {
        return currentSessionId;
    }

    // Decodes the table entry selected by index with the given key and caches the result.
    private static String decode(int index, int key) {
        int slot = (index ^ 0xffffdc20) & 0xffff;
        if (decodedStrings[slot] == null) {
            char[] chars = encodedStrings[slot].toCharArray();
            int seed;
            switch (chars[0] & 0xff) {
                case 0:
                    seed = 7;
                    break;
                case 1:
                    seed = 88;
                    break;
                case 2:
                    seed = 241;
                    break;
                case 3:
                    seed = 213;
                    break;
                case 4:
                    seed = 67;
                    break;
                case 5:
                    seed = 240;
                    break;
                case 6:
                    seed = 85;
                    break;
                case 7:
                    seed = 6;
                    break;
                case 8:
                    seed = 224;
                    break;
                case 9:
                    seed = 66;
                    break;
                case 10:
                    seed = 152;
                    break;
                case 11:
                    seed = 9;
                    break;
                case 12:
                    seed = 43;
                    break;
                case 13:
                    seed = 29;
                    break;
                case 14:
                    seed = 229;
                    break;
                case 15:
                    seed = 89;
                    break;
                case 16:
                    seed = 108;
                    break;
                case 17:
                    seed = 1;
                    break;
                case 18:
                    seed = 188;
                    break;
                case 19:
                    seed = 76;
                    break;
                case 20:
                    seed = 40;
                    break;
                case 21:
                    seed = 201;
                    break;
                case 22:
                    seed = 35;
                    break;
                case 23:
                    seed = 14;
                    break;
                case 24:
                    seed = 255;
                    break;
                case 25:
                    seed = 210;
                    break;
                case 26:
                    seed = 208;
                    break;
                case 27:
                    seed = 192;
                    break;
                case 28:
                    seed = 25;
                    break;
                case 29:
                    seed = 23;
                    break;
                case 30:
                    seed = 216;
                    break;
                case 31:
                    seed = 113;
                    break;
                case 32:
                    seed = 94;
                    break;
                case 33:
                    seed = 54;
                    break;
                case 34:
                    seed = 105;
                    break;
                case 35:
                    seed = 95;
                    break;
                case 36:
                    seed = 81;
                    break;
                case 37:
                    seed = 86;
                    break;
                case 38:
                    seed = 239;
                    break;
                case 39:
                    seed = 182;
                    break;
                case 40:
                    seed = 50;
                    break;
                case 41:
                    seed = 145;
                    break;
                case 42:
                    seed = 212;
                    break;
                case 43:
                    seed = 244;
                    break;
                case 44:
                    seed = 193;
                    break;
                case 45:
                    seed = 204;
                    break;
                case 46:
                    seed = 144;
                    break;
                case 47:
                    seed = 198;
                    break;
                case 48:
                    seed = 167;
                    break;
                case 49:
                    seed = 209;
                    break;
                case 50:
                    seed = 150;
                    break;
                case 51:
                    seed = 132;
                    break;
                case 52:
                    seed = 215;
                    break;
                case 53:
                    seed = 175;
                    break;
                case 54:
                    seed = 249;
                    break;
                case 55:
                    seed = 146;
                    break;
                case 56:
                    seed = 173;
                    break;
                case 57:
                    seed = 183;
                    break;
                case 58:
                    seed = 166;
                    break;
                case 59:
                    seed = 47;
                    break;
                case 60:
                    seed = 148;
                    break;
                case 61:
                    seed = 44;
                    break;
                case 62:
                    seed = 116;
                    break;
                case 63:
                    seed = 223;
                    break;
                case 64:
                    seed = 196;
                    break;
                case 65:
                    seed = 126;
                    break;
                case 66:
                    seed = 174;
                    break;
                case 67:
                    seed = 115;
                    break;
                case 68:
                    seed = 127;
                    break;
                case 69:
                    seed = 32;
                    break;
                case 70:
                    seed = 97;
                    break;
                case 71:
                    seed = 228;
                    break;
                case 72:
                    seed = 161;
                    break;
                case 73:
                    seed = 4;
                    break;
                case 74:
                    seed = 211;
                    break;
                case 75:
                    seed = 195;
                    break;
                case 76:
                    seed = 51;
                    break;
                case 77:
                    seed = 30;
                    break;
                case 78:
                    seed = 57;
                    break;
                case 79:
                    seed = 134;
                    break;
                case 80:
                    seed = 191;
                    break;
                case 81:
                    seed = 221;
                    break;
                case 82:
                    seed = 18;
                    break;
                case 83:
                    seed = 122;
                    break;
                case 84:
                    seed = 142;
                    break;
                case 85:
                    seed = 169;
                    break;
                case 86:
                    seed = 31;
                    break;
                case 87:
                    seed = 45;
                    break;
                case 88:
                    seed = 12;
                    break;
                case 89:
                    seed = 128;
                    break;
                case 90:
                    seed = 233;
                    break;
                case 91:
                    seed = 226;
                    break;
                case 92:
                    seed = 245;
                    break;
                case 93:
                    seed = 104;
                    break;
                case 94:
                    seed = 101;
                    break;
                case 95:
                    seed = 186;
                    break;
                case 96:
                    seed = 153;
                    break;
                case 97:
                    seed = 181;
                    break;
                case 98:
                    seed = 178;
                    break;
                case 99:
                    seed = 124;
                    break;
                case 100:
                    seed = 58;
                    break;
                case 101:
                    seed = 61;
                    break;
                case 102:
                    seed = 102;
                    break;
                case 103:
                    seed = 135;
                    break;
                case 104:
                    seed = 199;
                    break;
                case 105:
                    seed = 149;
                    break;
                case 106:
                    seed = 252;
                    break;
                case 107:
                    seed = 74;
                    break;
                case 108:
                    seed = 24;
                    break;
                case 109:
                    seed = 109;
                    break;
                case 110:
                    seed = 37;
                    break;
                case 111:
                    seed = 234;
                    break;
                case 112:
                    seed = 70;
                    break;
                case 113:
                    seed = 160;
                    break;
                case 114:
                    seed = 48;
                    break;
                case 115:
                    seed = 250;
                    break;
                case 116:
                    seed = 203;
                    break;
                case 117:
                    seed = 157;
                    break;
                case 118:
                    seed = 55;
                    break;
                case 119:
                    seed = 11;
                    break;
                case 120:
                    seed = 218;
                    break;
                case 121:
                    seed = 141;
                    break;
                case 122:
                    seed = 100;
                    break;
                case 123:
                    seed = 206;
                    break;
                case 124:
                    seed = 237;
                    break;
                case 125:
                    seed = 99;
                    break;
                case 126:
                    seed = 138;
                    break;
                case 127:
                    seed = 73;
                    break;
                case 128:
                    seed = 176;
                    break;
                case 129:
                    seed = 238;
                    break;
                case 130:
                    seed = 33;
                    break;
                case 131:
                    seed = 83;
                    break;
                case 132:
                    seed = 143;
                    break;
                case 133:
                    seed = 168;
                    break;
                case 134:
                    seed = 129;
                    break;
                case 135:
                    seed = 80;
                    break;
                case 136:
                    seed = 68;
                    break;
                case 137:
                    seed = 22;
                    break;
                case 138:
                    seed = 219;
                    break;
                case 139:
                    seed = 42;
                    break;
                case 140:
                    seed = 96;
                    break;
                case 141:
                    seed = 10;
                    break;
                case 142:
                    seed = 246;
                    break;
                case 143:
                    seed = 156;
                    break;
                case 144:
                    seed = 159;
                    break;
                case 145:
                    seed = 220;
                    break;
                case 146:
                    seed = 15;
                    break;
                case 147:
                    seed = 82;
                    break;
                case 148:
                    seed = 106;
                    break;
                case 149:
                    seed = 253;
                    break;
                case 150:
                    seed = 69;
                    break;
                case 151:
                    seed = 63;
                    break;
                case 152:
                    seed = 171;
                    break;
                case 153:
                    seed = 202;
                    break;
                case 154:
                    seed = 39;
                    break;
                case 155:
                    seed = 197;
                    break;
                case 156:
                    seed = 140;
                    break;
                case 157:
                    seed = 0;
                    break;
                case 158:
                    seed = 77;
                    break;
                case 159:
                    seed = 151;
                    break;
                case 160:
                    seed = 98;
                    break;
                case 161:
                    seed = 236;
                    break;
                case 162:
                    seed = 27;
                    break;
                case 163:
                    seed = 65;
                    break;
                case 164:
                    seed = 21;
                    break;
                case 165:
                    seed = 119;
                    break;
                case 166:
                    seed = 79;
                    break;
                case 167:
                    seed = 114;
                    break;
                case 168:
                    seed = 17;
                    break;
                case 169:
                    seed = 165;
                    break;
                case 170:
                    seed = 147;
                    break;
                case 171:
                    seed = 248;
                    break;
                case 172:
                    seed = 163;
                    break;
                case 173:
                    seed = 242;
                    break;
                case 174:
                    seed = 92;
                    break;
                case 175:
                    seed = 207;
                    break;
                case 176:
                    seed = 41;
                    break;
                case 177:
                    seed = 155;
                    break;
                case 178:
                    seed = 112;
                    break;
                case 179:
                    seed = 162;
                    break;
                case 180:
                    seed = 179;
                    break;
                case 181:
                    seed = 64;
                    break;
                case 182:
                    seed = 133;
                    break;
                case 183:
                    seed = 2;
                    break;
                case 184:
                    seed = 205;
                    break;
                case 185:
                    seed = 52;
                    break;
                case 186:
                    seed = 34;
                    break;
                case 187:
                    seed = 111;
                    break;
                case 188:
                    seed = 107;
                    break;
                case 189:
                    seed = 170;
                    break;
                case 190:
                    seed = 189;
                    break;
                case 191:
                    seed = 177;
                    break;
                case 192:
                    seed = 254;
                    break;
                case 193:
                    seed = 130;
                    break;
                case 194:
                    seed = 222;
                    break;
                case 195:
                    seed = 172;
                    break;
                case 196:
                    seed = 16;
                    break;
                case 197:
                    seed = 26;
                    break;
                case 198:
                    seed = 123;
                    break;
                case 199:
                    seed = 154;
                    break;
                case 200:
                    seed = 164;
                    break;
                case 201:
                    seed = 93;
                    break;
                case 202:
                    seed = 118;
                    break;
                case 203:
                    seed = 36;
                    break;
                case 204:
                    seed = 53;
                    break;
                case 205:
                    seed = 90;
                    break;
                case 206:
                    seed = 180;
                    break;
                case 207:
                    seed = 131;
                    break;
                case 208:
                    seed = 120;
                    break;
                case 209:
                    seed = 230;
                    break;
                case 210:
                    seed = 243;
                    break;
                case 211:
                    seed = 231;
                    break;
                case 212:
                    seed = 87;
                    break;
                case 213:
                    seed = 125;
                    break;
                case 214:
                    seed = 232;
                    break;
                case 215:
                    seed = 59;
                    break;
                case 216:
                    seed = 38;
                    break;
                case 217:
                    seed = 103;
                    break;
                case 218:
                    seed = 227;
                    break;
                case 219:
                    seed = 139;
                    break;
                case 220:
                    seed = 217;
                    break;
                case 221:
                    seed = 185;
                    break;
                case 222:
                    seed = 8;
                    break;
                case 223:
                    seed = 187;
                    break;
                case 224:
                    seed = 214;
                    break;
                case 225:
                    seed = 72;
                    break;
                case 226:
                    seed = 46;
                    break;
                case 227:
                    seed = 84;
                    break;
                case 228:
                    seed = 194;
                    break;
                case 229:
                    seed = 75;
                    break;
                case 230:
                    seed = 121;
                    break;
                case 231:
                    seed = 62;
                    break;
                case 232:
                    seed = 5;
                    break;
                case 233:
                    seed = 78;
                    break;
                case 234:
                    seed = 251;
                    break;
                case 235:
                    seed = 13;
                    break;
                case 236:
                    seed = 49;
                    break;
                case 237:
                    seed = 71;
                    break;
                case 238:
                    seed = 60;
                    break;
                case 239:
                    seed = 137;
                    break;
                case 240:
                    seed = 184;
                    break;
                case 241:
                    seed = 136;
                    break;
                case 242:
                    seed = 117;
                    break;
                case 243:
                    seed = 225;
                    break;
                case 244:
                    seed = 200;
                    break;
                case 245:
                    seed = 91;
                    break;
                case 246:
                    seed = 56;
                    break;
                case 247:
                    seed = 28;
                    break;
                case 248:
                    seed = 3;
                    break;
                case 249:
                    seed = 110;
                    break;
                case 250:
                    seed = 247;
                    break;
                case 251:
                    seed = 20;
                    break;
                case 252:
                    seed = 235;
                    break;
                case 253:
                    seed = 19;
                    break;
                case 254:
                    seed = 158;
                    break;
                default:
                    seed = 190;
                    break;
            }
            int offset = seed;
            int evenKey = (key & 0xff) - offset;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - offset;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                int parity = i % 2;
                int position = i;
                char original = chars[position];
                if (parity == 0) {
                    chars[position] = (char) (original ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[position] = (char) (original ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            decodedStrings[slot] = new String(chars).intern();
        }
        return decodedStrings[slot];
    }
}
