/*
 * Loads course targets and users' completion records with SQL assembled from entries of an encoded
 * string table, matches the records to each target's requirements, tallies them per user and saves
 * competencies for the matched records. The main path is buildMultimap. It calls loadRecords, can
 * filter targets by eligibility, then loads the competency index. resolveAll then joins training
 * rows to course rows through keyFunction. For each target, saveRecord, summarize,
 * getCompletedKeys and SummaryCalculator.record run in that order. Status checks go through
 * DataAccess, while evaluate and queuePending read assessmentTable, startDate and trackingEnabled
 * from setters and append to failureTable.
 */
package com.lorlator.core.completion;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;
import com.google.common.collect.Table;
import com.lorlator.appl.catalog.link.CatalogLink;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.transcript.TranscriptEntry;
import com.lorlator.appl.user.UserQueries;
import com.lorlator.model.competency.CompletionStatus;
import com.lorlator.competency.model.CourseGap;
import com.lorlator.competency.model.ItemKind;
import com.lorlator.model.training.SearchItem;
import com.lorlator.core.ContextManager;
import com.lorlator.core.ProcessContext;
import com.lorlator.custom.porsche.adapter.CustomRecordFilter;
import com.lorlator.custom.porsche.adapter.FirstCustomFilter;
import com.lorlator.custom.porsche.adapter.SecondCustomFilter;
import com.lorlator.dao.PluralFormatter;
import com.lorlator.dao.appl.catalog.link.CatalogLinkDao;
import com.lorlator.dao.competency.CompetencyBatch;
import com.lorlator.dao.competency.CompetencyDao;
import com.lorlator.dao.competency.CompetencyDetail;
import com.lorlator.dao.competency.CompetencyEntry;
import com.lorlator.dao.competency.CompetencyIndex;
import com.lorlator.dao.course.CourseRepository;
import com.lorlator.clock.DatabaseType;
import com.lorlator.clock.RowProcessor;
import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.util.EKPDate;
import com.lorlator.util.Restriction;
import com.lorlator.util.Validate;
import com.lorlator.util.log.AppLogger;
import com.lorlator.util.log.LogLevel;
import com.lorlator.view.enrollment.Trace;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Computes course target completion for users from their completion records
 * and saves the matched competencies.
 */
public class CompletionService {

    /**
     * Used to build scope subqueries, to read the custom-completion setting in summarize, and to
     * get the current user and locale in saveRecords; summarize tolerates null, but saveRecords
     * dereferences it whenever at least one record is saved.
     */
    private final ContextManager session;
    /**
     * Every query, DAO and repository in this class uses this connection, except where
     * buildMultimap's own connection parameter shadows it.
     */
    private final Connection connection;
    /**
     * Passed only to each Resolver created in saveRecordEntry.
     */
    private final ProcessContext settings;
    private final AppLogger logger;
    /**
     * Built in the constructor from the same session and connection, so status checks delegated to
     * it run against the same database as the queries here.
     */
    private final DataAccess dataAccess;
    /**
     * Row key is the user's external ID and column key is the competency ID; while it is null,
     * checkCourseStatus falls back to the internally computed result.
     */
    private Table<String, String, SearchItem> assessmentTable;
    /**
     * Filled by queuePending with one list of course gaps per user and competency; a later put for
     * the same pair replaces the earlier list, and nothing in this class clears it.
     */
    private Table<String, String, List<CourseGap>> failureTable;
    /**
     * Compared against renewal dates in queuePending, so it must be set before a tracked
     * evaluation can reach a retake check.
     */
    private Timestamp startDate;
    /**
     * Instance-wide switch read by checkCourseStatus and the end of evaluate; it is separate from
     * the per-call tracking argument that summarize and the fetch methods take.
     */
    private Boolean trackingEnabled = false;
    /**
     * Assigned to a KeyFunction in the static initializer; resolveAll uses it both to index course
     * rows and to look up each training row, so both sides must share one key definition.
     */
    public static Function<CompletionRecord, RecordKey> keyFunction;
    
    public CompletionService(
            ContextManager session,
            Connection connection,
            ProcessContext settings,
            AppLogger logger) {
        this.session = session;
        this.connection = connection;
        this.logger = logger;
        this.settings = settings;
        this.dataAccess = new DataAccess(session, connection);
        // The failure table lives as long as the service, so gaps from several targets accumulate
        // in one table.
        this.failureTable = HashBasedTable.create();
    }

    /**
     * Returns the field itself rather than a copy, so callers see gaps added by later evaluations.
     */
    public Table<String, String, List<CourseGap>> getFailureTable() {
        return failureTable;
    }

    /**
     * Must be set before evaluation for the assessment lookup in checkCourseStatus to apply; until
     * then every required requirement falls back to the internal result.
     */
    public void setAssessmentTable(Table<String, String, SearchItem> assessmentTable) {
        this.assessmentTable = assessmentTable;
    }
    
    public void setStartDate(Timestamp startDate){
        this.startDate = startDate;
    }
    
    /**
     * Turning this on makes evaluate run an extra status computation after its switch and routes
     * results through the assessment and retake checks.
     */
    public void setTrackingEnabled(boolean trackingEnabled){
        this.trackingEnabled = trackingEnabled;
    }
    
    private boolean isTrackingEnabled(){
        return this.trackingEnabled;
    }

    public DataAccess getDataAccess() {
        return dataAccess;
    }

    /**
     * Load course targets changed since a given date, optionally restricted to specific IDs.
     *
     * @param ids Optional set of course target IDs to restrict to
     * @param date Minimum changed date
     * @return List of course targets
     */
    public List<CourseTarget> loadRecordsSince(Set<String> ids, Timestamp date) {
        // The capacity of 500 is only an initial size; the list grows with the number of rows
        // returned.
        List<CourseTarget> list = new ArrayList<>(500);

        String idClause = "";
        // A null or empty set means no ID restriction; otherwise only IDs passing
        // Validate.isValidId are formatted into the clause.
        boolean hasIds = ids != null && !ids.isEmpty();
        if (hasIds) {
            idClause = PluralFormatter.format(decodeString(2282, 21225), validIds(ids));
        }

        // The ID clause, when present, sits between the head and tail fragments joined by entry
        // 2293, the same joiner loadRecords uses.
        String sql = decodeString(2258, 11515)
                + (StringUtils.isNotBlank(idClause) ? decodeString(2293, 29189) + idClause : "")
                + decodeString(2274, 2855);
        // Bind order must match the placeholders of the assembled text: the date once, the two
        // trace codes, then the date four more times; no parameters are bound for the IDs.
        ParameterFactory params = new ParameterFactory();
        params.add(ParameterFactory.ofTimestamp(date));
        params.addStrings(Trace.TRAINING.code(), Trace.TRAINING_OR_ASSESSMENT.code());
        params.add(ParameterFactory.ofTimestamp(date));
        params.add(ParameterFactory.ofTimestamp(date));
        params.add(ParameterFactory.ofTimestamp(date));
        params.add(ParameterFactory.ofTimestamp(date));

        // Each row is turned into a CourseTarget by ListRowProcessor and appended to list, which
        // is returned after the query finishes.
        QueryRunner.execute(decodeString(2271, -18057), connection, sql, buildListCallback(list), params.toArray2());

        return list;
    }

    /**
     * Load a map of IDs to boolean flags.
     */
    public Map<String, Boolean> loadStatusMap() {
        // The map starts empty and is filled row by row through MapRowProcessor; the query binds
        // no parameters.
        Map<String, Boolean> map = Maps.newHashMap();

        String sql = decodeString(2269, -23939);
        QueryRunner.execute(decodeString(2277, -9481), connection, sql, buildCallback(map));

        return map;
    }

    /**
     * Build a row processor that fills the given map.
     */
    private RowProcessor buildCallback(final Map<String, Boolean> map) {
        return new MapRowProcessor(this, map);
    }

    /**
     * Load course targets, optionally restricted to specific IDs.
     *
     * @param ids Optional set of course target IDs to restrict to
     * @return List of course targets
     */
    public List<CourseTarget> loadRecords(Set<String> ids) {
        // Same shape as loadRecordsSince without the date filter, so only the two trace codes are
        // bound.
        List<CourseTarget> list = new ArrayList<>(500);

        boolean hasIds = ids != null && !ids.isEmpty();
        String idClause = "";
        if (hasIds) {
            // Invalid IDs are dropped by validIds before formatting, so only validated values
            // reach the query text.
            idClause = PluralFormatter.format(decodeString(2279, 14580), validIds(ids));
        }

        String sql = decodeString(2267, -7798)
                + (StringUtils.isNotBlank(idClause) ? decodeString(2293, 29189) + idClause : "")
                + decodeString(2291, 16069);

        ParameterFactory params = new ParameterFactory();
        params.addStrings(Trace.TRAINING.code(), Trace.TRAINING_OR_ASSESSMENT.code());

        QueryRunner.execute(decodeString(2252, -25127), connection, sql, buildListCallback(list), params.toArray2());

        return list;
    }

    /**
     * Builds a new set, so duplicates collapse and an empty input gives an empty set; every ID
     * list that is formatted into SQL text in this class passes through here first.
     */
    private Set<String> validIds(Collection<String> ids) {
        return ids.stream()
                .filter(Validate::isValidId)
                .collect(Collectors.toSet());
    }

    private RowProcessor buildListCallback(final List<CourseTarget> list) {
        return new ListRowProcessor(this, list);
    }

    /**
     * Log an error for an unsupported match type.
     */
    private void logError(CompletionStatus match) {
        // Reached from the default branch of evaluate, so any match type other than ANY or
        // EFFECTIVE is logged rather than thrown.
        logger.log(LogLevel.ERROR, decodeString(2273, 11756) + match);
    }

    /**
     * Load completion records for a course, queried in batches of 1000 IDs.
     *
     * @param course Course ID
     * @param ids IDs to search for
     * @return List of matching completion records
     */
    public List<CompletionRecord> loadCompletions(String course, Set<String> ids) {
        // Null or empty input returns an immutable empty list without building any query; callers
        // must not add to it.
        if (CollectionUtils.isEmpty(ids)) {
            return Collections.emptyList();
        }

        // The scope subquery is built once for the single course, and its bound values collect in
        // params, which every batch below reuses.
        DatabaseType type = DatabaseType.forConnection(connection);
        List<Object> params = Lists.newArrayList();
        CourseRepository courseRepository = new CourseRepository(connection);
        String subSelect = courseRepository.buildScopeQuery(
                session,
                type,
                true,
                true,
                Lists.newArrayList(new String[]{course}),
                null,
                false,
                params,
                false).toString();

        List<CompletionRecord> recs = new ArrayList<CompletionRecord>();
        // Valid IDs are queried 1000 at a time; for example, 2,500 valid IDs run three queries of
        // 1000, 1000 and 500 IDs and concatenate the results in that order.
        for (List<String> subList : Iterables.partition(validIds(ids), 1000)) {
            StringBuilder sb = new StringBuilder();
            sb.append(decodeString(2251, 6438))
                    .append(decodeString(2297, -13726) + subSelect + decodeString(2278, -4043))
                    .append(decodeString(2300, 12742))
                    .append(decodeString(2262, 10773))
                    .append(decodeString(2303, -15749))
                    .append(PluralFormatter.format(decodeString(2285, 31196), subList));

            // Only the scope subquery binds values, so the same params list fits every batch; the
            // IDs themselves are formatted into the text.
            recs.addAll(QueryRunner.queryList(decodeString(2280, 27563), connection, sb.toString(), CompletionService::mapRow, params));
        }
        return recs;
    }

    /**
     * Match completion records against the requirements of a course target.
     * 
     * @param course The course target with requirements
     * @param externalId Key of the returned map
     * @param results Completion records to choose from
     * @param cache Competency index, may be null
     * @return Map of matched records by requirement, keyed by {@code externalId}
     */
    public Map<String, Map<String, CompletionRecord>> matchRecords(
            CourseTarget course,
            String externalId,
            List<CompletionRecord> results,
            CompetencyIndex cache) {

        logger.debug(decodeString(2250, 30006) + course.id);

        // Requirements with no matching record get no entry here, so callers must treat a missing
        // key as unmatched.
        Map<String, CompletionRecord> reqMap = new HashMap<String, CompletionRecord>();
        CompetencyEntry competency = null;

        // Without a cache, competency stays null and every chosen record is marked as having no
        // competency detail.
        if (cache != null) {
            competency = cache.get(course.id);
        }

        final Map<String, Requirement> reqs = course.requirements;
        for (final Map.Entry<String, Requirement> entry : reqs.entrySet()) {

            String id = entry.getKey();
            final Requirement requirement = entry.getValue();

            // Find the best match for this requirement
            Predicate<CompletionRecord> target = requirement.matchType == CompletionStatus.ANY ? keyPredicate(id) : valuePredicate(id);
            CompletionRecord choice = selectBest(results, target);

            if (choice != null) {
                // withCompetency gives a record flagged by whether the user's competency entry
                // already has a detail for this requirement ID, and that record is what gets
                // stored.
                final CompletionRecord rec = choice.withCompetency(hasEntry(id, competency));
                reqMap.put(id, rec);
            }
        }

        // The result holds exactly one entry, keyed by externalId, so callers can merge results
        // from several users.
        Map<String, Map<String, CompletionRecord>> courseMap = new HashMap<String, Map<String, CompletionRecord>>();
        courseMap.put(externalId, reqMap);

        return courseMap;
    }

    /**
     * Check if a competency entry has a detail for the given ID.
     */
    private boolean hasEntry(String id, CompetencyEntry competency) {
        // A null entry counts as no detail, so callers need not check the cache themselves.
        return competency != null && competency.findDetail(id) != null;
    }

    /**
     * Select the greatest record accepted by the predicate.
     * 
     * @param results List of completion records to search
     * @param target Predicate to filter records
     * @return Best matching record or null if no matches
     */
    CompletionRecord selectBest(List<CompletionRecord> results, Predicate<CompletionRecord> target) {

        // The filter is lazy; isEmpty only looks for a first accepted record, and an empty subset
        // yields null.
        FluentIterable<CompletionRecord> subset = FluentIterable.from(results).filter(target);
        if (subset == null || subset.isEmpty()) {
            return null;
        } else {
            // Among the accepted records the greatest under RecordComparator wins.
            return getOrdering().max(subset);
        }
    }

    private Ordering<CompletionRecord> getOrdering() {
        // A new comparator is built on every call; it holds a reference to this service.
        return Ordering.from(new RecordComparator(this));
    }

    private Predicate<CompletionRecord> keyPredicate(String key) {
        return new KeyMatchPredicate(this, key);
    }

    private Predicate<CompletionRecord> valuePredicate(String value) {
        return new ValueMatchPredicate(this, value);
    }

    /**
     * Resolve the records of a single course target.
     */
    public Map<String, Map<String, CompletionRecord>> resolveRecord(
            CourseTarget course,
            Set<String> userIds,
            boolean tracking,
            boolean includeSubordinates) {

        // Returns null when resolveAll produced nothing for this target, for example when the
        // target fails RecordPredicate and resolveAll returns an empty map.
        return this.resolveAll(Collections.singletonList(course), userIds, tracking, includeSubordinates).get(course.id);
    }

    private static boolean hasAnyEntries(List<CourseTarget> courses) {
        // True as soon as one course target passes RecordPredicate; resolveAll uses this to skip
        // all queries otherwise.
        return FluentIterable.from(courses).anyMatch(new RecordPredicate());
    }

    /**
     * Resolve the completion records of the given users for a list of course targets.
     * 
     * @param courses List of course targets
     * @param userIds Set of users to check
     * @return Records keyed by course target ID, user ID and template ID
     */
    public Map<String, Map<String, Map<String, CompletionRecord>>> resolveAll(
            List<CourseTarget> courses,
            Set<String> userIds,
            boolean tracking,
            boolean includeSubordinates) {

        // Result nesting is course target ID, then user ID, then template ID.
        final Map<String, Map<String, Map<String, CompletionRecord>>> userResultTable = Maps.newHashMap();

        // When no target passes RecordPredicate, the result is empty and neither fetch query runs.
        if (!hasAnyEntries(courses)) {
            return userResultTable;
        }

        Set<String> ids = collectIds(courses);
        // Course rows are fetched once for all target IDs and users and then looked up in memory
        // for each training row.
        List<CompletionRecord> courseRecs = fetchCourseRecords(ids, userIds, tracking, includeSubordinates);

        // Group course records by their matching key.
        Multimap<RecordKey, CompletionRecord> lookup = Multimaps.index(courseRecs, keyFunction);

        List<CompletionRecord> records = fetchTrainingRecords(ids, userIds, tracking, includeSubordinates);
        for (CompletionRecord rec : records) {

            // Maps for the target and user are created before the date check, so users whose rows
            // all lack a completion date still appear with an empty template map.
            if (!userResultTable.containsKey(rec.courseTargetId)) {
                userResultTable.put(rec.courseTargetId, Maps.<String, Map<String, CompletionRecord>>newHashMap());
            }
            Map<String, Map<String, CompletionRecord>> externalTable = userResultTable.get(rec.courseTargetId);

            if (!externalTable.containsKey(rec.userId)) {
                externalTable.put(rec.userId, Maps.<String, CompletionRecord>newHashMap());
            }

            // Rows without a completion date contribute nothing beyond those empty maps.
            if (rec.completionDate == null) {
                continue;
            }

            // Candidates share the training row's key and must also pass MatchingRecordPredicate
            // for this row.
            Predicate<CompletionRecord> subPred = new MatchingRecordPredicate(this, rec);
            Iterable<CompletionRecord> courseRows = lookup.get(keyFunction.apply(rec));
            Iterable<CompletionRecord> finder = Iterables.filter(courseRows, subPred);

            // The last matching course record is used.
            CompletionRecord courseRec = Iterables.getLast(finder, null);

            // Merge the record with the matching course record.
            if (courseRec != null) {
                // The merged record takes user and template from the training row and all status,
                // location, date, catalog and target fields from the course row; the fourth
                // argument is always null here.
                CompletionRecord result = new CompletionRecord(
                        courseRec.resourceId,
                        rec.userId,
                        rec.templateId,
                        null,
                        courseRec.status,
                        courseRec.location,
                        courseRec.companyPath,
                        courseRec.completionDate,
                        courseRec.catalogItemId,
                        courseRec.requiredStatus,
                        courseRec.dueDate,
                        courseRec.courseTargetId);

                // The saved flag comes from the training row, which saveRecords later consults
                // before writing again.
                result.setSaved(rec.saved);
                // A later training row for the same user and template overwrites an earlier merged
                // result.
                externalTable.get(result.userId).put(result.templateId, result);
            }
        }

        return userResultTable;
    }

    /**
     * Fetch course records, querying the users in batches of 300.
     *
     * @param trainingIds course target IDs
     * @param userIds users to query, may be null
     */
    public List<CompletionRecord> fetchCourseRecords(Set<String> trainingIds, Set<String> userIds, boolean tracking, boolean includeSubordinates) {

        List<CompletionRecord> result = new ArrayList<CompletionRecord>();

        // A null user set becomes one batch passed as a null list to the scope query; otherwise
        // users go 300 at a time, so 650 users run three queries of 300, 300 and 50, and an empty
        // set runs none and returns an empty list.
        List<List<String>> batches = userIds == null ? Collections.singletonList((List<String>) null) : Lists.partition(Lists.newArrayList(userIds), 300);

        for (List<String> batch : batches) {

            // The scope subquery is rebuilt for each batch because the batch's users are part of
            // it, and its values collect in scopeParams.
            List<Object> params = new ArrayList<Object>();
            DatabaseType type = DatabaseType.forConnection(connection);
            List<Object> scopeParams = Lists.newArrayList();
            CourseRepository courseRepository = new CourseRepository(connection);
            String subSelect = courseRepository.buildScopeQuery(
                    session,
                    type,
                    true,
                    tracking,
                    batch,
                    null,
                    false,
                    scopeParams,
                    includeSubordinates).toString();

            StringBuilder sb = new StringBuilder();
            sb.append(decodeString(2248, 12902));
            sb.append(decodeString(2268, 19023) + subSelect + decodeString(2278, -4043));
            sb.append(decodeString(2275, 21821));
            sb.append(decodeString(2249, 9544));
            sb.append(decodeString(2302, -11632));
            sb.append(decodeString(2289, -8323));
            // Target IDs are validated and formatted into the text, so they add no bound
            // parameters.
            sb.append(PluralFormatter.format(decodeString(2253, 18997), validIds(trainingIds)));
            if (tracking) {
                // This fragment and the five tracking parameters added below go together; adding
                // one without the other would shift every placeholder after it.
                sb.append(decodeString(2288, -25657));
            }
            sb.append(decodeString(2261, 17609));

            // Scope parameters come first because the subquery appears before the tracking
            // fragment in the text.
            params.addAll(scopeParams);
            if (tracking) {
                // The five tracking values, in this order, are the EFFECTIVE code, the home item
                // code twice, the number -2 and the ANY code.
                params.add(ParameterFactory.ofString(CompletionStatus.EFFECTIVE.code()));
                params.add(ParameterFactory.ofString(NavItem.homeItem.getCode()));
                params.add(ParameterFactory.ofString(NavItem.homeItem.getCode()));
                params.add(ParameterFactory.ofInt(-2));
                params.add(ParameterFactory.ofString(CompletionStatus.ANY.code()));
            }

            String name = decodeString(2265, 16613);
            // StatusRowProcessor turns each row into a CompletionRecord; results from all batches
            // are appended in batch order.
            result.addAll(QueryRunner.queryList(name, connection, sb.toString(), new StatusRowProcessor(this), params));
        }

        return result;
    }

    /**
     * Fetch training records, querying the users in batches of 300.
     *
     * @param trainingIds course target IDs
     * @param userIds users to query, may be null
     */
    public List<CompletionRecord> fetchTrainingRecords(Set<String> trainingIds, Set<String> userIds, boolean tracking, boolean includeSubordinates) {

        List<CompletionRecord> recs = new ArrayList<CompletionRecord>();
        // Batching follows the same rule as fetchCourseRecords: null means one unrestricted batch,
        // an empty set means no queries.
        List<List<String>> batches = userIds == null ? Collections.singletonList((List<String>) null) : Lists.partition(Lists.newArrayList(userIds), 300);
        for (List<String> batch : batches) {

            List<Object> params = new ArrayList<Object>();
            DatabaseType type = DatabaseType.forConnection(connection);
            List<Object> scopeParams = Lists.newArrayList();
            CourseRepository courseRepository = new CourseRepository(connection);
            // Scope parameters are gathered per batch in scopeParams and bound first below.
            String subSelect = courseRepository.buildScopeQuery(
                    session,
                    type,
                    true,
                    tracking, batch,
                    null,
                    false,
                    scopeParams,
                    includeSubordinates).toString();

            StringBuilder sb = new StringBuilder();
            sb.append(decodeString(2264, 15379));
            sb.append(decodeString(2255, -26760) + subSelect + decodeString(2278, -4043));
            sb.append(decodeString(2256, -32316));
            sb.append(decodeString(2294, -8020));
            sb.append(decodeString(2299, -15823));
            sb.append(decodeString(2287, -28480));
            sb.append(PluralFormatter.format(decodeString(2253, 18997), validIds(trainingIds)));
            // The inner query gets a user restriction with one placeholder per user in the batch
            // only when the batch is non-empty.
            if (batch != null && !batch.isEmpty()) {
                sb.append(decodeString(2276, -30924) + UserQueries.placeholders(batch.size()));
            }
            if (tracking) {
                sb.append(decodeString(2270, 6972));
            }
            sb.append(decodeString(2290, -13240));

            // The query above is wrapped as a subquery of the outer query.
            StringBuilder outer = new StringBuilder();
            // The inner query becomes a subquery of this outer query, which adds the clause from
            // UserQueries.filterClause and, for non-empty batches, a second per-user clause.
            outer.append(decodeString(2263, 19758));
            outer.append(decodeString(2268, 19023) + sb.toString() + decodeString(2292, -31583));
            outer.append(decodeString(2286, -7989));
            outer.append(decodeString(2293, 29189) + UserQueries.filterClause(""));
            if (batch != null && !batch.isEmpty()) {
                outer.append(decodeString(2260, -19592) + PluralFormatter.format(decodeString(2301, -21730), batch.size()));
            }

            // Bind order mirrors the text: scope values, inner batch users, the five tracking
            // values, the current time, then the batch users again for the outer clause.
            params.addAll(scopeParams);
            if (batch != null && !batch.isEmpty()) {
                params.addAll(Arrays.asList(ParameterFactory.ofStrings(batch)));
            }
            if (tracking) {
                params.add(ParameterFactory.ofString(CompletionStatus.EFFECTIVE.code()));
                params.add(ParameterFactory.ofString(NavItem.homeItem.getCode()));
                params.add(ParameterFactory.ofString(NavItem.homeItem.getCode()));
                params.add(ParameterFactory.ofInt(-2));
                params.add(ParameterFactory.ofString(CompletionStatus.ANY.code()));
            }
            // The current time is taken once per batch, so batches run at different moments
            // compare against slightly different times.
            params.add(new TimestampParam(EKPDate.now()));
            if (batch != null && !batch.isEmpty()) {
                params.addAll(Arrays.asList(ParameterFactory.ofStrings(batch)));
            }

            String name = decodeString(2283, 3833);
            // DetailRowProcessor maps each row; batch results are concatenated in order.
            recs.addAll(QueryRunner.queryList(name, connection, outer.toString(), new DetailRowProcessor(this), params));
        }
        return recs;
    }

    /**
     * Tally the matched requirements of a course target per user.
     *
     * @param course course target
     * @param timestamp time against which expiration is checked
     * @return tallies keyed by user
     */
    public Map<String, CompletionTally> summarize(
            CourseTarget course,
            long timestamp,
            Map<String, Map<String, CompletionRecord>> userResults,
            Map<String, CompetencyIndex> competencyCache,
            boolean tracking,
            boolean includeSubordinates) {

        // Tallies are keyed by the external ID from the input map, one per user.
        final Map<String, CompletionTally> tables = new HashMap<String, CompletionTally>();

        Map<String, Map<String, CompletionRecord>> temp = userResults;
        // Custom filtering applies only with a session whose configuration enables custom
        // completion, and only when the target ID equals one of the two site-specific target IDs.
        if ( session != null && session.getSystem().getConfiguration().isCustomCompletionEnabled()  ) {
            CustomRecordFilter adapter = null;
            if (course.id.equals(FirstCustomFilter.targetId(session.getSiteId()))) {
                adapter = new FirstCustomFilter(connection, session.getSiteId());
            } else if (course.id.equals(SecondCustomFilter.targetId(session.getSiteId()))) {
                adapter = new SecondCustomFilter(connection, session.getSiteId());
            }
            if (adapter != null) {
                // The filtered map replaces the input for the rest of the method; without a
                // matching filter the input map is used unchanged.
                temp = adapter.filter(userResults);
            }
        }

        // The millisecond time becomes the reference point for every expiration check below.
        Timestamp inputDate = new Timestamp(timestamp);

        // Tally at the user level.
        for (Map.Entry<String, Map<String, CompletionRecord>> userEntry : temp.entrySet()) {

            String externalId = userEntry.getKey();

            // Every user in the map gets a tally, even one whose records all end up skipped or
            // expired.
            if (!tables.containsKey(externalId)) {
                tables.put(externalId, new CompletionTally(externalId));
            }

            CompletionTally userTally = tables.get(externalId);

            Map<String, CompletionRecord> rows = userEntry.getValue();
            for (Map.Entry<String, CompletionRecord> entry : rows.entrySet()) {

                String key = entry.getKey();
                CompletionRecord record = entry.getValue();

                // The user's competency entry for this target is looked up so isExpired can prefer
                // a saved expiry date over one computed from the record.
                CompetencyIndex userIndex = competencyCache == null ? null : competencyCache.get(record.userId);
                CompetencyEntry userEntry2 = userIndex == null ? null : userIndex.get(course.id);

                Requirement req = course.requirements.get(key);
                // Records keyed by something that is not a requirement of this target are ignored
                // entirely.
                if (req == null) {
                    continue;
                } else if (isExpired(req, record, inputDate, userEntry2 == null ? null : userEntry2.findDetail(key))) {
                    // Expired requirements are only listed; they add nothing to the counts or the
                    // latest date.
                    userTally.expiredKeys.add(key);
                    continue;
                }

                userTally.requirements.put(key, req);

                // With tracking off, every unexpired matched requirement counts as completed; with
                // tracking on, evaluate decides and may also add course gaps to failureTable.
                if (!tracking || evaluate(record, record.userId, req, includeSubordinates)) {
                    ++userTally.completedCount;
                }

                // requiredCount counts required requirements among matched, unexpired records
                // whether or not they were completed.
                if (req.required) {
                    ++userTally.requiredCount;
                }

                // Keep the latest completion date.
                if (userTally.lastCompletionDate == null || (record.completionDate != null && record.completionDate.after(userTally.lastCompletionDate))) {
                    userTally.lastCompletionDate = record.completionDate;
                }
            }
        }

        return tables;
    }

    /**
     * Check the completion result against the assessment table if tracking is enabled.
     */
    private boolean checkCourseStatus(
            CompletionRecord row,
            String externalId,
            Requirement req,
            CompletionCheck internalResult) {
        
        // With instance tracking off, the internal result is returned unchanged and the assessment
        // table is ignored.
        if (!isTrackingEnabled()) {
            return internalResult.complete;
        }
        
        // The assessment lookup applies only to required requirements, keyed by user and the
        // requirement's competency ID.
        if (assessmentTable != null && req != null && req.required) {
            SearchItem item = assessmentTable.get(externalId, req.competency.id);
            
            // A COURSE item makes the requirement count as met unless the internal result is
            // incomplete and the competency requires a retake, in which case queuePending decides.
            if (item != null && item.kind == ItemKind.COURSE) {
                if (!internalResult.complete && req.competency.retakeRequired) {
                    return queuePending(row, externalId, req, internalResult);
                }
                return true;
            }
        }
        
        // Without a table, a non-required requirement, or an item that is missing or of another
        // kind, the internal result stands.
        return internalResult.complete;
    }
    
    /**
     * Record the courses still to be completed, unless a renewed date falls after the start date.
     */
    private boolean queuePending(
            CompletionRecord row,
            String externalId,
            Requirement req,
            CompletionCheck internalResult) {
        
        // The recertification period must be non-null here, since it is dereferenced on every path
        // below.
        Restriction recertPeriod = req.competency.recertPeriod;
        Timestamp endDate = req.expirationDate;
        
        // When an expiration date exists and the result is renewable, a recurring period added to
        // that date landing after startDate counts as met; for example, a 90-day period added to a
        // date ten days before startDate lands 80 days after it.
        if (endDate != null && internalResult.renewable && recertPeriod.isRecurring() && recertPeriod.addTo(endDate).after(startDate)) {
            return true;
        }
        
        Timestamp eventDate = internalResult.completionDate;
        // The same test is repeated with the completion date from the internal result.
        if (eventDate != null && recertPeriod.isRecurring() && recertPeriod.addTo(eventDate).after(startDate)) {
            return true;
        }
        
        // Build course gaps for missing completions
        String courseId = req.competency.id;
        // The record's course IDs are used when present; otherwise the requirement's template ID
        // is the only course checked.
        List<String> courses = CollectionUtils.isEmpty(row.courseIds) 
            ? Lists.newArrayList(req.templateId) 
            : row.courseIds;
        
        List<CourseGap> table = Lists.newArrayList();
        
        for (String course : courses) {
            // isComplete runs a forced status computation per course, with subordinates included,
            // so each course adds a database-backed check.
            if (!isComplete(externalId, course)) {
                CourseGap gap = new CourseGap(
                    externalId, 
                    courseId, 
                    course, 
                    req.competency.title, 
                    recertPeriod.getAmount().intValue(), 
                    eventDate, 
                    endDate, 
                    recertPeriod.getUnit(), 
                    CompletionStatus.EFFECTIVE
                );
                // Each incomplete course gets a gap carrying the competency, its title, the period
                // amount and unit, the completion and expiration dates, and the EFFECTIVE status.
                table.add(gap);
            }
        }
        
        // The list is stored even when empty, replacing any earlier list for this user and
        // competency, and the method then reports the requirement as not met.
        failureTable.put(externalId, courseId, table);
        return false;
    }

    public CompletionCheck computeStatus(
            String externalId, 
            String compId, 
            Set<String> instanceIds, 
            Map<String, CompletionCheck> cache, 
            boolean includeSubordinates) {
        
        // Delegates to dataAccess; the instance set and cache arguments are passed through
        // unchanged.
        return dataAccess.computeStatus(externalId, compId, instanceIds, cache, includeSubordinates);
    }

    /**
     * Evaluate a completion record against a requirement.
     * 
     * @param record The completion record to evaluate
     * @param externalId User ID
     * @param req Requirement to check against
     * @return true if requirement is met, false otherwise
     */
    public boolean evaluate(
            CompletionRecord record, 
            String externalId, 
            Requirement req, 
            boolean includeSubordinates) {
        
        // flag only records a failed check; every successful path returns directly.
        boolean flag = false;
        
        switch (req.matchType) {
            case ANY:
                // ANY requirements pass without any status computation, so completionCheck is left
                // untouched.
                return true;
                
            case EFFECTIVE:
                // A record at the home item gets a forced status computation; if the check fails,
                // control falls to the tracking step after the switch.
                if (NavItem.homeItem.equals(record.location)) {
                    req.completionCheck = computeStatusForced(externalId, record.templateId, Sets.newHashSet(), Maps.newHashMap(), includeSubordinates);
                    flag = checkCourseStatus(record, externalId, req, req.completionCheck);
                    if (flag) {
                        return true;
                    }
                } else if (record.requiredStatus != null && record.status == record.requiredStatus.intValue()) {
                    return true;
                } else if (record.status == -2) {
                    req.completionCheck = computeStatus(externalId, record.templateId, Sets.newHashSet(), Maps.newHashMap(), includeSubordinates);
                    flag = checkCourseStatus(record, externalId, req, req.completionCheck);
                    if (flag) {
                        return true;
                    }
                }
                break;
                
            default:
                // Unsupported match types are logged and then treated like a failed EFFECTIVE
                // check.
                logError(req.matchType);
                break;
        }
        
        // With instance tracking off, any failed path above ends as not met.
        if (!isTrackingEnabled()) {
            return false;
        }
        
        // With tracking on, a failed path gets one more regular status computation;
        // completionCheck on the shared requirement is overwritten each time, so it holds the last
        // computation.
        req.completionCheck = computeStatus(externalId, record.templateId, Sets.newHashSet(), Maps.newHashMap(), includeSubordinates);
        return checkCourseStatus(record, externalId, req, req.completionCheck);
    }

    /**
     * Check if a requirement has expired.
     * 
     * @param req Requirement to check
     * @param record Completion record
     * @param timestamp Time to compare against
     * @param compDetail Competency detail, may be null
     * @return true if requirement is expired
     */
    boolean isExpired(
            Requirement req, 
            CompletionRecord record, 
            Timestamp timestamp, 
            CompetencyDetail compDetail) {
        
        // A requirement whose validity is disabled never expires, whatever the dates.
        if (!req.validity.isEnabled()) {
            return false;
        }
        
        if (compDetail == null) {
            // Without a saved detail, expiry is the completion date plus the validity period; for
            // example, a 30-day validity on a record completed 40 days before the reference time
            // is expired.
            return req.validity.addTo(record.completionDate).before(timestamp);
        }
        
        // With a saved detail, its expiry date alone decides, and the record's completion date is
        // ignored.
        return compDetail.getExpiryDate().before(timestamp);
    }

    public void refresh() {
        // Delegates to dataAccess; nothing held in this class is reset.
        dataAccess.refresh();
    }

    public void updateIndex(
            Set<String> licensed, 
            boolean deep, 
            ImmutableMultimap<String, String> index) {
        
        // Delegates to dataAccess with the same arguments.
        dataAccess.updateIndex(licensed, deep, index);
    }

    public CompletionCheck computeStatusForced(
            String externalId, 
            String compId, 
            Set<String> courses, 
            Map<String, CompletionCheck> seen, 
            boolean includeSubordinates) {
        
        // Passes true as the final argument to the forced computation.
        return dataAccess.computeStatusForced(externalId, compId, courses, seen, includeSubordinates, true);
    }

    public CompletionCheck computeStatusLight(
            String externalId, 
            String compId, 
            Set<String> courses, 
            Map<String, CompletionCheck> seen, 
            boolean includeSubordinates) {
        
        // Same as computeStatusForced but through the light variant of dataAccess.
        return dataAccess.computeStatusLight(externalId, compId, courses, seen, includeSubordinates, true);
    }

    /**
     * Check if a user has completed a specific course.
     *
     * @param externalId User ID
     * @param compId Course ID
     * @return True if the user has satisfied the requirements. False otherwise.
     */
    public boolean isComplete(String externalId, String compId) {
        // Each call starts from a fresh course set and cache and always includes subordinates, so
        // repeated calls recompute from the database.
        return computeStatusForced(externalId, compId, Sets.newHashSet(), Maps.newHashMap(), true).complete;
    }

    /**
     * Get the users who completed the course target.
     */
    public Set<String> getCompletedKeys(CourseTarget course, Map<String, CompletionTally> tally) {
        // Builds the full value map, including formatted results, only to return its keys.
        return buildValueMap(course, tally).keySet();
    }

    /**
     * Build a map of the users who completed the course target to their result values.
     */
    public Map<String, String> buildValueMap(
            CourseTarget course,
            Map<String, CompletionTally> table) {

        // The calculator is created per call and used only to format each passing user's result.
        SummaryCalculator calculator = new SummaryCalculator(session, connection);
        Map<String, String> results = new HashMap<String, String>();

        // With no requirements or no tallies the result is empty.
        if (!course.requirements.isEmpty() && !table.isEmpty()) {
            // required is the number of requirements of the target, not the number a user matched.
            int required = course.requirements.size();

            for (String externalId : table.keySet()) {

                CompletionTally result = table.get(externalId);

                // The minimum count is capped at the number of requirements.
                boolean condition1 = course.requireAll && result.completedCount != required;
                // Otherwise a user passes with at least minimumRequired required matches and at
                // least minimumCompleted completions, capped at the requirement count; with 4
                // requirements and a minimum of 6, 4 completions suffice.
                boolean condition2 = !course.requireAll && (result.requiredCount < course.minimumRequired
                        || result.completedCount < (course.minimumCompleted > required ? required : course.minimumCompleted));

                if (condition1 || condition2) {
                    continue;
                }

                // The first element of the formatted pair is stored, with null turned into an
                // empty string.
                results.put(externalId, Strings.nullToEmpty(calculator.formatResult(result, course).first));
            }
        }

        return results;
    }

    /**
     * Expand user IDs to the IDs of their groups.
     */
    private Set<String> expandIds(Set<String> ids) {
        // Collects the group IDs of every given user, then returns the grant names loaded for the
        // union of those groups.
        Set<String> eligible = Sets.newHashSet();
        for (String userId : ids) {
            eligible.addAll(UserQueries.findGroupIds(connection, userId));
        }
        
        return Sets.newHashSet(CompetencyDao.loadGrantNames(connection, Lists.newArrayList(eligible)));
    }

    private static Set<String> collectIds(List<CourseTarget> list) {
        // Duplicate target IDs collapse into one entry.
        return list.stream()
                .map(CompletionService::getRecordId)
                .collect(Collectors.toSet());
    }

    /**
     * Compute completion for course targets and map each target ID to the users who completed it.
     */
    public Multimap<String, String> buildMultimap(
            Connection connection,
            long date,
            Set<String> targets,
            Set<String> groups,
            boolean overdue,
            boolean master) {

        // Null or empty targets load every course target.
        List<CourseTarget> courses = loadRecords(targets);

        // Outside master mode, only targets that EnrollmentFilter accepts for the grant names
        // reached through the given IDs are kept.
        if (!master) {
            Set<String> eligible = expandIds(groups);

            courses = FluentIterable.from(courses).filter(new EnrollmentFilter(this, eligible)).toList();
        }

        // The connection parameter shadows the field, so the calculator and the competency batch
        // use the parameter while every other call here uses the field.
        SummaryCalculator calculator = new SummaryCalculator(session, connection);

        Set<String> ids = collectIds(courses);
        CompetencyBatch batch = new CompetencyBatch(connection);

        // The same IDs passed as groups serve as the user set for both the competency index and
        // resolveAll.
        Map<String, CompetencyIndex> cache = batch.loadIndex(ids, groups);
        // Tracking is always on here, and master mode doubles as the includeSubordinates flag.
        Map<String, Map<String, Map<String, CompletionRecord>>> results = resolveAll(courses, groups, true, master);

        Multimap<String, String> multimap = LinkedListMultimap.create();
        for (CourseTarget course : courses) {
            Map<String, Map<String, CompletionRecord>> userResult = results.get(course.id);
            // Targets for which resolveAll found no training rows are skipped.
            if (userResult == null) {
                continue;
            }

            // Saving comes before summarizing because saveRecordEntry adds newly saved details to
            // the cache, and summarize reads expiry dates from that cache.
            saveRecord(course, userResult, master, cache);

            Map<String, CompletionTally> failureTally = summarize(course, date, userResult, cache, true, master);
            Set<String> coursesFinished = getCompletedKeys(course, failureTally);

            calculator.record(course, failureTally, overdue, coursesFinished);
            // LinkedListMultimap keeps insertion order, and a target with no completing users adds
            // no key.
            multimap.get(course.id).addAll(coursesFinished);
        }

        return multimap;
    }

    /**
     * Check whether the saved competency detail of a record is still current.
     *
     * @return false if the record is newer than the saved detail or its resource differs
     */
    private boolean shouldSkip(
            CompetencyBatch batch,
            CourseTarget course,
            CompletionRecord record,
            Map<String, CompetencyIndex> cache,
            Map<String, String> resourceIds) {

        // A missing index, entry or detail ends the chain with a null detail.
        CompetencyIndex compTable = cache == null ? null : cache.get(record.userId);
        CompetencyEntry compEntry = compTable == null ? null : compTable.get(course.id);
        CompetencyDetail userDetail = compEntry == null ? null : compEntry.findDetail(record.templateId);

        Timestamp recordDate = userDetail == null ? null : userDetail.getCompletionDate();
        // A saved detail older than the record's completion date means the record is newer, so it
        // is not skipped and gets saved again.
        if (recordDate != null && record.completionDate != null && recordDate.before(record.completionDate)) {
            return false;
        }

        // With resource IDs given, a record whose resource differs from the one recorded for the
        // detail's key is marked stale in the batch and not skipped.
        if (userDetail != null && resourceIds != null && !resourceIds.isEmpty()
                && record.resourceId != null && !record.resourceId.equals(resourceIds.get(userDetail.getResourceKey()))) {
            batch.markStale(record.userId, course.id, record.templateId);
            return false;
        }

        // true means the saved detail is still current, so saveRecords leaves the record alone.
        return true;
    }

    public void saveRecord(
            CourseTarget course,
            Map<String, Map<String, CompletionRecord>> results,
            boolean master,
            Map<String, CompetencyIndex> cache) {
        
        // No batch is passed, so saveRecords creates and flushes its own; the empty resource map
        // turns off the resource comparison in shouldSkip.
        saveRecords(null, course, results, master, cache, Collections.emptyMap());
    }

    /**
     * Save the competencies of matched records.
     * 
     * @param batch Batch to use (null to create and flush a new one)
     * @param course Course target being processed
     * @param userResult Completion records for this course target
     * @param cache Competency index by user
     * @param resourceIds Resource IDs by course target and user
     */
    public void saveRecords(
            CompetencyBatch batch,
            CourseTarget course,
            Map<String, Map<String, CompletionRecord>> userResult,
            boolean master,
            Map<String, CompetencyIndex> cache,
            Map<String, Map<String, Map<String, String>>> resourceIds) {

        // Only a batch created here is flushed here; a caller's batch is left for the caller to
        // flush.
        boolean externalBatch = batch != null;
        if (batch == null) {
            batch = new CompetencyBatch(connection);
        }

        Set<String> coursesToLoad = new HashSet<String>();

        // Only requirements whose validity is both enabled and recurring are saved.
        for (Requirement req : course.requirements.values()) {
            if (!isActive(req)) {
                continue;
            }

            for (String userID : userResult.keySet()) {

                // Records are looked up by the requirement's template ID, matching how resolveAll
                // keys merged records.
                CompletionRecord rec = userResult.get(userID).get(req.templateId);
                if (rec == null) {
                    continue;
                }

                // A target missing from resourceIds gives an empty map; a target present without
                // the user gives null, which shouldSkip also treats as no resource check.
                Map<String, String> resourceId = !resourceIds.isEmpty() && resourceIds.get(course.id) != null
                        ? resourceIds.get(course.id).get(rec.userId)
                        : Collections.emptyMap();

                // Unsaved records are always saved; shouldSkip, and its possible markStale side
                // effect, runs only for records already saved.
                if (!rec.saved || !shouldSkip(batch, course, rec, cache, resourceId)) {
                    saveRecordEntry(course, master, cache, batch, req, rec);
                    // The set collects user IDs whose records were written, despite its name.
                    coursesToLoad.add(userID);
                }
            }
        }

        if (!externalBatch) {
            batch.flush();
        }

        // Completions are updated only after the batch is flushed here, and only for users with at
        // least one written record.
        if (!coursesToLoad.isEmpty()) {
            CompetencyDao dao = new CompetencyDao(session, connection);
            dao.updateCompletions(coursesToLoad, course.id, session.getUserId(), session.getUser().getLocale());
        }
    }

    private void saveRecordEntry(
            CourseTarget course,
            boolean master,
            Map<String, CompetencyIndex> cache,
            CompetencyBatch batch,
            Requirement req,
            CompletionRecord rec) {

        // The item carries either the record alone or the record with matched transcript entries,
        // depending on its resource ID.
        RecordMatch item = buildRecordItem(rec, req);
        Resolver resolver = new Resolver(
                batch,
                this,
                item,
                settings);

        CompetencyIndex competencyTable = cache == null ? null : cache.get(rec.userId);
        CompetencyEntry entry = competencyTable == null ? null : competencyTable.get(course.id);
        // The detail is matched by template and completion date so its expiry date can be handed
        // to the resolver.
        CompetencyDetail matchingEntry = entry == null ? null : entry.findMatchingDetail(rec.templateId, rec.completionDate);

        Map<String, Timestamp> mappedCertDates = Maps.newHashMap();
        // The expiry date is keyed by the target ID and passed only when a matching detail exists;
        // otherwise the resolver gets an empty map.
        if (matchingEntry != null) {
            mappedCertDates.put(course.id, matchingEntry.getExpiryDate());
        }

        // Only the second element of the resolver's result is used, as the saved detail.
        CompetencyDetail savedEntry = resolver.resolve(course, rec.completionDate, mappedCertDates, master).second;
        // On success the record is marked saved, keeps the detail, and the cache is updated so
        // later requirements and summarize see it; a null result leaves the record unsaved.
        if (savedEntry != null) {
            rec.saved = true;
            rec.competencyDetail = savedEntry;

            // Add the saved value to the cache.
            batch.addToCache(cache, Lists.newArrayList(savedEntry));
        }
    }

    /**
     * Build a RecordMatch item from a completion record and requirement.
     * Records without a resource ID get the matching transcript entries of the linked catalog courses.
     */
    private RecordMatch buildRecordItem(CompletionRecord rec, Requirement req) {

        // Only records without a resource ID are expanded through the catalog link.
        if (rec.resourceId == null) {
            CatalogLinkDao linkDao = new CatalogLinkDao(session, connection);
            CatalogLink catalogLink = linkDao.find(rec.catalogItemId);

            List<TranscriptEntry> entries = Lists.newArrayList();
            // Without a catalog link, the item gets an empty entry list.
            if (catalogLink != null) {
                CourseRepository courseRepository = new CourseRepository(connection);
                // The user's enrollments are loaded once and searched for every linked course.
                List<TranscriptEntry> enrollments = courseRepository.findEnrollments(rec.userId);

                for (String catalogId : catalogLink.getCourseIds()) {
                    boolean requireEqualProgress = req.matchType != CompletionStatus.ANY;
                    // A linked course with no matching enrollment adds a null element, so the list
                    // has one element per linked course.
                    entries.add(findMatchingItem(catalogId, enrollments, requireEqualProgress));
                }
            }
            
            return new RecordMatch(rec, entries, rec.userId);

        } else {
            // Records with a resource ID are matched directly, without transcript entries.
            return new RecordMatch(rec, rec.userId);
        }
    }

    /**
     * Find the last transcript entry for the course ID.
     *
     * @param requireEqualProgress only accept entries whose counts are equal
     * @return Matching transcript entry or null
     */
    private TranscriptEntry findMatchingItem(
            String courseId, 
            List<TranscriptEntry> enrollments, 
            boolean requireEqualProgress) {
        
        TranscriptEntry result = null;
        
        // Every enrollment is scanned, so the last matching one in list order wins.
        for (TranscriptEntry entry : enrollments) {
            if (entry.getCourseId().equals(courseId)) {
                // With equal progress required, only entries whose completed count equals the
                // total count qualify; without it any entry for the course qualifies.
                if (!requireEqualProgress || entry.getCompletedCount().intValue() == entry.getTotalCount().intValue()) {
                    result = entry;
                }
            }
        }
        
        return result;
    }

    public boolean isActive(Requirement req) {
        // Requires a non-null requirement and validity that is both enabled and recurring;
        // saveRecords writes only such requirements.
        return req != null 
            && req.validity != null 
            && req.validity.isEnabled() 
            && req.validity.isRecurring();
    }

    private static String getRecordId(CourseTarget course) {
        return course.id;
    }
    
    /**
     * Map a ResultSet row to a CompletionRecord.
     */
    private static CompletionRecord mapRow(ResultSet rs) throws SQLException {

        // Column names come from the string table, so each getter depends on the matching entry.
        String userId = rs.getString(decodeString(2272, -21694));
        String templateId = rs.getString(decodeString(2285, 31196));
        int status = rs.getInt(decodeString(2284, 26976));
        Timestamp completionDate = rs.getTimestamp(decodeString(2295, -14655));
        NavItem location = NavItem.fromCode(rs.getString(decodeString(2259, -2862)));
        String resourceId = rs.getString(decodeString(2266, 26222));
        String catalogItemId = rs.getString(decodeString(2257, 8776));
        // getInt returns 0 for a SQL NULL, so requiredStatus from this mapper is never null and
        // evaluate's exact-match test compares against 0 in that case.
        Integer requiredStatus = rs.getInt(decodeString(2281, -12303));
        Timestamp dueDate = rs.getTimestamp(decodeString(2298, 15403));
        String companyPath = rs.getString(decodeString(2254, -9099));
        Timestamp updatedDate = rs.getTimestamp(decodeString(2296, 26805));

        // The 11-argument constructor leaves the course target ID unset, unlike the merged records
        // built in resolveAll.
        CompletionRecord cr = new CompletionRecord(
                resourceId,
                userId,
                templateId,
                null,
                status,
                location,
                companyPath,
                completionDate,
                catalogItemId,
                requiredStatus,
                dueDate);
        // The updated date is set after construction because the constructor takes no such
        // argument.
        cr.updatedDate = updatedDate;
        return cr;
    }
    

    /**
     * Set to a three-element array by the static initializer and replaceable through
     * setStringTable.
     */
    private static String[] stringTable;
    /**
     * Holds the 56 encoded entries built once at class load; decodeString reads them by index.
     */
    private static final String[] encodedStrings;
    /**
     * Lazily filled cache parallel to encodedStrings; a slot stays null until its entry is first
     * decoded.
     */
    private static final String[] decodedStrings;

    // Builds the encoded string table.
    static {
        // One slot per encoded entry, matching the 56 IDs that decodeString accepts; n is the next
        // free slot.
        String[] a = new String[56];
        int n = 0;
        String data = "";
        int len = "".length();
        int segmentLength = '\u008d';
        setStringTable(new String[3]);
        int offset = -1;
        int key = 191;
        boolean secondBlock = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 8;
                        break;
                    case 1:
                        mask = 146;
                        break;
                    case 2:
                        mask = 185;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    case 4:
                        mask = 19;
                        break;
                    case 5:
                        mask = 191;
                        break;
                    default:
                        mask = 126;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            a[n++] = new String(chars).intern();
            offset += segmentLength;
            if (offset < len) {
                segmentLength = data.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            len = "".length();
            segmentLength = '\u00d0';
            offset = -1;
            key = 190;
            secondBlock = true;
        }
        // Both tables must be in place before any decodeString call, which includes every query
        // method in this class.
        encodedStrings = a;
        decodedStrings = new String[56];
        // keyFunction is assigned here, so it is set before any instance method can use it in
        // resolveAll.
        keyFunction = new KeyFunction();
    }

    public static void setStringTable(String[] table) {
        stringTable = table;
    }

    public static String[] getStringTable() {
        return stringTable;
    }

    // Decodes and caches an entry of the string table.
    private static String decodeString(int id, int blockOffset) {
        // Maps each ID to its table slot; the 56 IDs from 2248 to 2303 cover slots 0 to 55 once
        // each, for example 2303 gives 0x8FF ^ 0x8FE, which is 1.
        int index = (id ^ 0x8fe) & 0xffff;
        // A cached entry is returned without looking at blockOffset, so callers pass the same
        // blockOffset every time they use a given ID.
        if (decodedStrings[index] != null) {
            return decodedStrings[index];
        }
        // toCharArray yields a copy, so decoding in place leaves the encoded entry untouched.
        char[] data = encodedStrings[index].toCharArray();
        int offset;
        // The low byte of the first encoded character picks a fixed offset from this table before
        // that character itself is changed by the loop below; only 255 reaches the default.
        switch (data[0] & 0xff) {
            case 0:
                offset = 245;
                break;
            case 1:
                offset = 182;
                break;
            case 2:
                offset = 227;
                break;
            case 3:
                offset = 162;
                break;
            case 4:
                offset = 147;
                break;
            case 5:
                offset = 18;
                break;
            case 6:
                offset = 70;
                break;
            case 7:
                offset = 183;
                break;
            case 8:
                offset = 136;
                break;
            case 9:
                offset = 44;
                break;
            case 10:
                offset = 56;
                break;
            case 11:
                offset = 64;
                break;
            case 12:
                offset = 109;
                break;
            case 13:
                offset = 129;
                break;
            case 14:
                offset = 10;
                break;
            case 15:
                offset = 126;
                break;
            case 16:
                offset = 218;
                break;
            case 17:
                offset = 68;
                break;
            case 18:
                offset = 128;
                break;
            case 19:
                offset = 166;
                break;
            case 20:
                offset = 49;
                break;
            case 21:
                offset = 143;
                break;
            case 22:
                offset = 157;
                break;
            case 23:
                offset = 144;
                break;
            case 24:
                offset = 92;
                break;
            case 25:
                offset = 204;
                break;
            case 26:
                offset = 228;
                break;
            case 27:
                offset = 15;
                break;
            case 28:
                offset = 217;
                break;
            case 29:
                offset = 165;
                break;
            case 30:
                offset = 102;
                break;
            case 31:
                offset = 96;
                break;
            case 32:
                offset = 40;
                break;
            case 33:
                offset = 78;
                break;
            case 34:
                offset = 127;
                break;
            case 35:
                offset = 104;
                break;
            case 36:
                offset = 175;
                break;
            case 37:
                offset = 240;
                break;
            case 38:
                offset = 1;
                break;
            case 39:
                offset = 114;
                break;
            case 40:
                offset = 193;
                break;
            case 41:
                offset = 118;
                break;
            case 42:
                offset = 173;
                break;
            case 43:
                offset = 50;
                break;
            case 44:
                offset = 142;
                break;
            case 45:
                offset = 116;
                break;
            case 46:
                offset = 12;
                break;
            case 47:
                offset = 33;
                break;
            case 48:
                offset = 234;
                break;
            case 49:
                offset = 91;
                break;
            case 50:
                offset = 65;
                break;
            case 51:
                offset = 108;
                break;
            case 52:
                offset = 24;
                break;
            case 53:
                offset = 25;
                break;
            case 54:
                offset = 134;
                break;
            case 55:
                offset = 101;
                break;
            case 56:
                offset = 171;
                break;
            case 57:
                offset = 93;
                break;
            case 58:
                offset = 158;
                break;
            case 59:
                offset = 31;
                break;
            case 60:
                offset = 198;
                break;
            case 61:
                offset = 187;
                break;
            case 62:
                offset = 221;
                break;
            case 63:
                offset = 6;
                break;
            case 64:
                offset = 188;
                break;
            case 65:
                offset = 21;
                break;
            case 66:
                offset = 177;
                break;
            case 67:
                offset = 55;
                break;
            case 68:
                offset = 169;
                break;
            case 69:
                offset = 85;
                break;
            case 70:
                offset = 160;
                break;
            case 71:
                offset = 139;
                break;
            case 72:
                offset = 220;
                break;
            case 73:
                offset = 95;
                break;
            case 74:
                offset = 2;
                break;
            case 75:
                offset = 86;
                break;
            case 76:
                offset = 178;
                break;
            case 77:
                offset = 133;
                break;
            case 78:
                offset = 201;
                break;
            case 79:
                offset = 82;
                break;
            case 80:
                offset = 206;
                break;
            case 81:
                offset = 249;
                break;
            case 82:
                offset = 30;
                break;
            case 83:
                offset = 231;
                break;
            case 84:
                offset = 7;
                break;
            case 85:
                offset = 149;
                break;
            case 86:
                offset = 150;
                break;
            case 87:
                offset = 42;
                break;
            case 88:
                offset = 226;
                break;
            case 89:
                offset = 164;
                break;
            case 90:
                offset = 103;
                break;
            case 91:
                offset = 11;
                break;
            case 92:
                offset = 251;
                break;
            case 93:
                offset = 125;
                break;
            case 94:
                offset = 197;
                break;
            case 95:
                offset = 69;
                break;
            case 96:
                offset = 225;
                break;
            case 97:
                offset = 247;
                break;
            case 98:
                offset = 168;
                break;
            case 99:
                offset = 167;
                break;
            case 100:
                offset = 254;
                break;
            case 101:
                offset = 9;
                break;
            case 102:
                offset = 28;
                break;
            case 103:
                offset = 117;
                break;
            case 104:
                offset = 230;
                break;
            case 105:
                offset = 190;
                break;
            case 106:
                offset = 174;
                break;
            case 107:
                offset = 52;
                break;
            case 108:
                offset = 123;
                break;
            case 109:
                offset = 73;
                break;
            case 110:
                offset = 0;
                break;
            case 111:
                offset = 237;
                break;
            case 112:
                offset = 195;
                break;
            case 113:
                offset = 246;
                break;
            case 114:
                offset = 72;
                break;
            case 115:
                offset = 202;
                break;
            case 116:
                offset = 222;
                break;
            case 117:
                offset = 138;
                break;
            case 118:
                offset = 115;
                break;
            case 119:
                offset = 186;
                break;
            case 120:
                offset = 106;
                break;
            case 121:
                offset = 151;
                break;
            case 122:
                offset = 233;
                break;
            case 123:
                offset = 23;
                break;
            case 124:
                offset = 36;
                break;
            case 125:
                offset = 153;
                break;
            case 126:
                offset = 59;
                break;
            case 127:
                offset = 100;
                break;
            case 128:
                offset = 216;
                break;
            case 129:
                offset = 248;
                break;
            case 130:
                offset = 148;
                break;
            case 131:
                offset = 219;
                break;
            case 132:
                offset = 131;
                break;
            case 133:
                offset = 27;
                break;
            case 134:
                offset = 84;
                break;
            case 135:
                offset = 185;
                break;
            case 136:
                offset = 4;
                break;
            case 137:
                offset = 184;
                break;
            case 138:
                offset = 51;
                break;
            case 139:
                offset = 54;
                break;
            case 140:
                offset = 252;
                break;
            case 141:
                offset = 34;
                break;
            case 142:
                offset = 19;
                break;
            case 143:
                offset = 239;
                break;
            case 144:
                offset = 210;
                break;
            case 145:
                offset = 181;
                break;
            case 146:
                offset = 98;
                break;
            case 147:
                offset = 90;
                break;
            case 148:
                offset = 62;
                break;
            case 149:
                offset = 200;
                break;
            case 150:
                offset = 192;
                break;
            case 151:
                offset = 119;
                break;
            case 152:
                offset = 3;
                break;
            case 153:
                offset = 26;
                break;
            case 154:
                offset = 63;
                break;
            case 155:
                offset = 207;
                break;
            case 156:
                offset = 176;
                break;
            case 157:
                offset = 156;
                break;
            case 158:
                offset = 132;
                break;
            case 159:
                offset = 215;
                break;
            case 160:
                offset = 77;
                break;
            case 161:
                offset = 67;
                break;
            case 162:
                offset = 243;
                break;
            case 163:
                offset = 17;
                break;
            case 164:
                offset = 43;
                break;
            case 165:
                offset = 135;
                break;
            case 166:
                offset = 87;
                break;
            case 167:
                offset = 80;
                break;
            case 168:
                offset = 170;
                break;
            case 169:
                offset = 238;
                break;
            case 170:
                offset = 94;
                break;
            case 171:
                offset = 89;
                break;
            case 172:
                offset = 71;
                break;
            case 173:
                offset = 203;
                break;
            case 174:
                offset = 8;
                break;
            case 175:
                offset = 81;
                break;
            case 176:
                offset = 75;
                break;
            case 177:
                offset = 155;
                break;
            case 178:
                offset = 111;
                break;
            case 179:
                offset = 121;
                break;
            case 180:
                offset = 159;
                break;
            case 181:
                offset = 60;
                break;
            case 182:
                offset = 39;
                break;
            case 183:
                offset = 161;
                break;
            case 184:
                offset = 241;
                break;
            case 185:
                offset = 205;
                break;
            case 186:
                offset = 244;
                break;
            case 187:
                offset = 140;
                break;
            case 188:
                offset = 172;
                break;
            case 189:
                offset = 232;
                break;
            case 190:
                offset = 255;
                break;
            case 191:
                offset = 13;
                break;
            case 192:
                offset = 235;
                break;
            case 193:
                offset = 120;
                break;
            case 194:
                offset = 79;
                break;
            case 195:
                offset = 242;
                break;
            case 196:
                offset = 214;
                break;
            case 197:
                offset = 250;
                break;
            case 198:
                offset = 163;
                break;
            case 199:
                offset = 32;
                break;
            case 200:
                offset = 236;
                break;
            case 201:
                offset = 37;
                break;
            case 202:
                offset = 83;
                break;
            case 203:
                offset = 141;
                break;
            case 204:
                offset = 145;
                break;
            case 205:
                offset = 16;
                break;
            case 206:
                offset = 20;
                break;
            case 207:
                offset = 66;
                break;
            case 208:
                offset = 196;
                break;
            case 209:
                offset = 213;
                break;
            case 210:
                offset = 45;
                break;
            case 211:
                offset = 29;
                break;
            case 212:
                offset = 146;
                break;
            case 213:
                offset = 38;
                break;
            case 214:
                offset = 5;
                break;
            case 215:
                offset = 194;
                break;
            case 216:
                offset = 208;
                break;
            case 217:
                offset = 211;
                break;
            case 218:
                offset = 223;
                break;
            case 219:
                offset = 154;
                break;
            case 220:
                offset = 229;
                break;
            case 221:
                offset = 152;
                break;
            case 222:
                offset = 179;
                break;
            case 223:
                offset = 76;
                break;
            case 224:
                offset = 107;
                break;
            case 225:
                offset = 105;
                break;
            case 226:
                offset = 88;
                break;
            case 227:
                offset = 191;
                break;
            case 228:
                offset = 46;
                break;
            case 229:
                offset = 180;
                break;
            case 230:
                offset = 137;
                break;
            case 231:
                offset = 53;
                break;
            case 232:
                offset = 74;
                break;
            case 233:
                offset = 113;
                break;
            case 234:
                offset = 209;
                break;
            case 235:
                offset = 199;
                break;
            case 236:
                offset = 253;
                break;
            case 237:
                offset = 35;
                break;
            case 238:
                offset = 130;
                break;
            case 239:
                offset = 122;
                break;
            case 240:
                offset = 124;
                break;
            case 241:
                offset = 41;
                break;
            case 242:
                offset = 61;
                break;
            case 243:
                offset = 97;
                break;
            case 244:
                offset = 14;
                break;
            case 245:
                offset = 212;
                break;
            case 246:
                offset = 112;
                break;
            case 247:
                offset = 189;
                break;
            case 248:
                offset = 57;
                break;
            case 249:
                offset = 48;
                break;
            case 250:
                offset = 110;
                break;
            case 251:
                offset = 47;
                break;
            case 252:
                offset = 58;
                break;
            case 253:
                offset = 22;
                break;
            case 254:
                offset = 224;
                break;
            default:
                offset = 99;
        }
        // The low byte of blockOffset minus the offset, wrapped into 0 to 255, seeds the key for
        // even positions.
        int lowerXorKey = (blockOffset & 255) - offset;
        if (lowerXorKey < 0) {
            lowerXorKey += 256;
        }
        // Bits 8 to 15 of blockOffset minus the same offset seed the key for odd positions; for
        // -18057, masking with 65535 gives 47479, whose bytes are 185 above and 119 below.
        int upperXorKey = ((blockOffset & 65535) >>> 8) - offset;
        if (upperXorKey < 0) {
            upperXorKey += 256;
        }

        // Even and odd positions each use their own rolling key.
        for (int i = 0; i < data.length; i++) {
            if (i % 2 == 0) {
                data[i] = (char) (data[i] ^ lowerXorKey);
                // After each character the key is rotated right by three bits within a byte and
                // mixed with the decoded character, so each output depends on the earlier
                // characters of the same parity.
                lowerXorKey = ((lowerXorKey >>> 3 | lowerXorKey << 5) ^ data[i]) & 255;
            } else {
                data[i] = (char) (data[i] ^ upperXorKey);
                upperXorKey = ((upperXorKey >>> 3 | upperXorKey << 5) ^ data[i]) & 255;
            }
        }

        // The decoded text is interned and cached, so later calls for this ID return the same
        // instance.
        decodedStrings[index] = new String(data).intern();
        return decodedStrings[index];
    }
    
}
