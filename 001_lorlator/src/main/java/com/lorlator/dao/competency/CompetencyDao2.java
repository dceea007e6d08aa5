package com.lorlator.dao.competency;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.lorlator.appl.ApplicationException;
import com.lorlator.appl.article.ArticleSettings;
import com.lorlator.appl.cache.ApplicationCache;
import com.lorlator.appl.criteria.CriteriaField;
import com.lorlator.appl.language.LanguageBundleLoader;
import com.lorlator.appl.language.SystemLanguage;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.permission.PermissionChecker;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.rules.criteria.RuleCriteriaDao;
import com.lorlator.appl.settings.SettingGroup;
import com.lorlator.log.Logger;
import com.lorlator.log.TransactionType;
import com.lorlator.core.ProcessContext;
import com.lorlator.core.index.IndexType;
import com.lorlator.dao.SqlUtil;
import com.lorlator.dao.appl.course.CourseCriteriaDao;
import com.lorlator.dao.appl.permission.PermissionDao;
import com.lorlator.dao.question.LanguageBundle;
import com.lorlator.dao.question.LanguageFilter;
import com.lorlator.clock.BooleanQuery;
import com.lorlator.clock.Clock;
import com.lorlator.clock.ColumnType;
import com.lorlator.clock.DaoStats;
import com.lorlator.clock.NullableParam;
import com.lorlator.clock.SqlBuilder;
import com.lorlator.model.competency.CompetencyRecord;
import com.lorlator.model.competency.CompletionStatus;
import com.lorlator.model.competency.ResourceEntry;
import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.IntegerParameter;
import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.types.ObjectType;
import com.lorlator.util.Pair;
import com.lorlator.util.Restriction;
import com.lorlator.util.TextUtils;
import com.lorlator.util.Validate;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class CompetencyDao2 {
    private final Connection connection;

    public static final String baseSql;

    public static final ColumnLayout defaultColumns;

    public static final SettingGroup defaultSettings;

    public CompetencyDao2(Connection connection) {
        this.connection = connection;
    }

    public static CompetencyRecord findCompetency(Connection connection, String competency) {
        return findCompetency(connection, competency, null);
    }

    public static CompetencyRecord findCompetency(final Connection connection, final String competency,
                                                  final Integer languageNumber) {
        // Counted on every call, whether or not a row is found.
        DaoStats.Counters.competencyLookups.incrementAndGet();
        final String sql = baseSql + decodeString(-28717, 14340);

        return QueryRunner.queryOne(decodeString(-28906, -19362), connection, sql,
            new CompetencyRecordMapper(languageNumber),
            new StringParam(competency));
    }

    public static ResourceEntry loadCompetency(Connection connection, String competency) {
        return loadCompetency(connection, competency, null);
    }

    public static ResourceEntry loadCompetency(final Connection connection, final String competency,
                                               final Integer preferredLanguageNumber) {
        DaoStats.Counters.competencyLookups.incrementAndGet();
        final String sql = baseSql + decodeString(-28717, 14340);

        final ResourceEntry entry = QueryRunner.queryOne(decodeString(-28906, -19362),
            connection,
            sql,
            new ResourceEntryMapper(preferredLanguageNumber),
            new StringParam(competency));

        // Bundles are attached only when a row was found; a miss returns null.
        if (entry != null) {
            attachLanguageBundles(connection, ImmutableSet.of(entry));
        }

        return entry;
    }

    public static Map<String, ResourceEntry> loadCompetencyMap(Connection connection, List<String> competencyCodes) {
        // An empty list returns an immutable map without querying or counting a lookup. Non-empty
        // input returns a mutable HashMap.
        if (competencyCodes.isEmpty()) {
            return Collections.emptyMap();
        }

        DaoStats.Counters.competencyLookups.incrementAndGet();

        final int n = competencyCodes.size();
        // One placeholder per code; for example, 3 codes yield 3 placeholders bound from
        // competencyCodes in list order.
        final String sql = baseSql + decodeString(-28698, -30478) + SqlUtil.pluralize(decodeString(-28769, 17733), n);
        final ResourceEntryMapper mapper = new ResourceEntryMapper(null);
        final Map<String,ResourceEntry> map = new HashMap<>();

        QueryRunner.query(decodeString(-28771, 1942), connection,
            sql, rs -> putMappedRow(mapper, connection, map, rs),
            ParameterFactory.ofStrings(competencyCodes));

        return map;
    }

    public static List<String> findNamesByPrefix(Connection connection, String viewerId, String prefix) {
        return QueryRunner.queryList(decodeString(-28918, -9611),
            connection,
            decodeString(-28760, -21730),
            ColumnType.STRING,
            new StringParam(viewerId),
            new StringParam(prefix + "%"));
    }

    public static void saveCompetency(Connection connection, String url, String competencyName,
                                      CompetencyRecord record, ProcessContext processContext,
                                      ApplicationCache applicationCache, ArticleSettings articleSettings) {
        // The parameter order must match the placeholders in the statement. The record's nested
        // approval, revision, publication and reviewer objects must be non-null.
        QueryRunner.update(decodeString(-28701, -21737), connection,
            decodeString(-28752, 19168),
            ParameterFactory.ofString(record.getCode()),
            ParameterFactory.ofString(competencyName),
            ParameterFactory.ofString(record.getName()),
            ParameterFactory.ofString(record.getDescription()),
            ParameterFactory.ofString(record.getCategory()),
            ParameterFactory.ofString(record.getParentCode()),
            ParameterFactory.ofString(record.getOwnerId()),
            ParameterFactory.ofString(record.getReview().getKey()),
            ParameterFactory.ofString(record.getStartDate()),
            ParameterFactory.ofString(record.getLevel()),
            ParameterFactory.ofString(record.getSortOrder()),
            ParameterFactory.ofString(record.getLanguage()),
            ParameterFactory.ofString(url),
            ParameterFactory.ofTimestamp(Clock.now()),
            ParameterFactory.ofString(record.getVersion()),
            ParameterFactory.ofString(record.getNotes()),
            ParameterFactory.ofString(record.getApproval().getAuthor()),
            ParameterFactory.ofString(record.getApproval().getState().getKey()),
            ParameterFactory.ofString(record.getSource()),
            ParameterFactory.ofString(record.getRevision().getAuthor()),
            ParameterFactory.ofString(record.getRevision().getState().getKey()),
            ParameterFactory.ofString(record.getPublication().getAuthor()),
            ParameterFactory.ofString(record.getPublication().getState().getKey()),
            ParameterFactory.ofString(record.getRegion()),
            ParameterFactory.ofString(record.getFinalApproval().getAuthor()),
            ParameterFactory.ofString(record.isPublished() ? "R" : record.getFinalApproval().getState().getKey()),
            ParameterFactory.ofString(record.getReviewer().getAuthor()),
            ParameterFactory.ofString(record.getReviewer().getState().getKey()),
            ParameterFactory.ofString(record.getSecondary().getKey()),
            ParameterFactory.ofString(record.getExpiry()),
            ParameterFactory.ofString(record.getAdmin() != null ? record.getAdmin().getKey() : null));

        try {
            applyLanguage(connection,
                url,
                competencyName,
                processContext,
                applicationCache,
                articleSettings,
                record);
        } catch (ApplicationException e) {
            throw new RuntimeException(e);
        }
    }

    private static void applyLanguage(Connection connection, String url, String name,
                                      ProcessContext processContext, ApplicationCache applicationCache,
                                      ArticleSettings articleSettings, CompetencyRecord record)
            throws ApplicationException {

        LanguageBundleLoader languageBundleLoader = new LanguageBundleLoader(connection,
            processContext, null,
            applicationCache,
            articleSettings);

        // No English locale is supplied here. The title set from the record is replaced by name on
        // the next line.
        LanguageBundle languageBundle = toApprovalRecord(record, null);

        languageBundle.setTitle(name);

        languageBundleLoader.load(languageBundle, url);
    }

    /**
     * Builds a bundle carrying the record's code, locale, title and description. The flag is
     * passed as true.
     */
    private static LanguageBundle toApprovalRecord(CompetencyRecord record, String englishLocale) {
        LanguageBundle approvalRecord = new LanguageBundle(englishLocale,
            record.getCode(),
            record.getLocale(),
            true,
            null);

        approvalRecord.setTitle(record.getTitle());
        approvalRecord.setDescription(record.getDescription());

        return approvalRecord;
    }

    /** Returns the row count of the last statement. */
    public static int approveCompetencies(Connection connection, Logger auditLogger,
                                          ApplicationCache applicationCache, ArticleSettings articleSettings,
                                          String... objectNames) {
        final List<String> competencyNames = ImmutableList.copyOf(objectNames);
        final int n = objectNames.length;
        final NullableParam[] totalParams = ParameterFactory.ofStringArray(objectNames);
        final List<Pair<String, ObjectType>> auditTargets = Lists.newArrayList();

        // Logging runs before any update, so the title lookup in logCompetencyChange sees each row
        // before the statements below touch it.
        for (String objectName : objectNames) {
            logCompetencyChange(connection, objectName, auditLogger);
            auditTargets.add(Pair.of(objectName,
                ObjectType.COMPETENCY_APPROVAL));
        }

        // Every statement below gets the same totalParams array, so each SQL must contain exactly
        // n placeholders in the order of objectNames.
        QueryRunner.update(decodeString(-28677, -28944), connection,
            decodeString(-28682, 12639) + SqlUtil.pluralize(decodeString(-28791, 6581), n),
            totalParams);

        QueryRunner.update(decodeString(-28727, 16954), connection,
            decodeString(-28681, 6302) + SqlUtil.pluralize(decodeString(-28791, 6581), n),
            totalParams);

        QueryRunner.update(decodeString(-28679, 13094), connection,
            decodeString(-28770, -15873) + SqlUtil.pluralize(decodeString(-28791, 6581), n),
            totalParams);

        QueryRunner.update(decodeString(-28919, 32204), connection,
            decodeString(-28776, -15601) + SqlUtil.pluralize(decodeString(-28791, 6581), n),
            totalParams);

        QueryRunner.update(decodeString(-28740, -21987), connection,
            decodeString(-28676, -10082) + SqlUtil.pluralize(decodeString(-28791, 6581), n),
            totalParams);

        QueryRunner.update(decodeString(-28925, 21433), connection,
            decodeString(-28733, -27587) + SqlUtil.pluralize(decodeString(-28791, 6581), n),
            totalParams);

        QueryRunner.update(decodeString(-28708, 22085), connection,
            decodeString(-28685, -4610) + SqlUtil.pluralize(decodeString(-28791, 6581), n),
            totalParams);

        // This statement closes its own parenthesis and uses a different placeholder fragment, but
        // it still binds the same n parameters.
        QueryRunner.update(decodeString(-28723, -2996), connection,
            decodeString(-28700, -3571) + SqlUtil.pluralize(decodeString(-28737, -23413), n) + ")",
            totalParams);

        new CourseCriteriaDao(connection).updateReferences(CriteriaField.COMPETENCY, competencyNames);
        new RuleCriteriaDao(connection).updateReferences(CriteriaField.COMPETENCY, competencyNames);
        new CriteriaDao(connection).updateReferences(CriteriaField.COMPETENCY, competencyNames);

        QueryRunner.update(decodeString(-28767, -15988), connection,
            decodeString(-28779, 19331) + SqlUtil.pluralize(decodeString(-28791, 6581), n),
            totalParams);

        QueryRunner.update(decodeString(-28924, 1300), connection,
            decodeString(-28792, 24916) + SqlUtil.pluralize(decodeString(-28791, 6581), n),
            totalParams);

        QueryRunner.update(decodeString(-28772, 17643), connection,
            decodeString(-28782, 29105) + SqlUtil.pluralize(decodeString(-28791, 6581), n),
            totalParams);

        PermissionChecker.check(new PermissionDao(connection), auditTargets);

        // The updates above have already been issued on the connection when this throws. Whether
        // they are kept depends on the connection's transaction handling.
        try {
            LanguageBundleLoader languageBundleLoader =
                new LanguageBundleLoader(connection, null, null, applicationCache, articleSettings);
            languageBundleLoader.loadAll(objectNames);
        } catch (ApplicationException e) {
            throw new RuntimeException(e);
        }

        // Cache entries are dropped only after the bundles are reloaded, one entry per name.
        for (String objectName : objectNames) {
            applicationCache.invalidate(IndexType.COMPETENCY, objectName);
        }

        // Only this last statement's row count is returned; the counts of the earlier updates are
        // discarded.
        return QueryRunner.update(decodeString(-28759, -16668), connection,
            decodeString(-28907, 17014) + SqlUtil.pluralize(decodeString(-28758, 7369), n),
            totalParams);
    }

    private static void logCompetencyChange(Connection connection, String url, Logger auditLogger) {
        // With no logger this does nothing, not even the lookup.
        if (auditLogger != null) {
            String ref = "";

            // A missing record leaves ref as the empty string, and the action is still logged.
            CompetencyRecord competencyRecord = findCompetency(connection, url);

            if (competencyRecord != null) {
                ref = competencyRecord.getTitle();
            }

            auditLogger.logAction(connection, TransactionType.COMPETENCY, url, decodeString(-28725, 2869) + ref + "'");
        }
    }

    /**
     * Single-name form of approveCompetencies; the row count is discarded.
     */
    public static void approveCompetency(Connection connection, String objectName, Logger auditLogger,
                                         ApplicationCache applicationCache, ArticleSettings articleSettings) {
        approveCompetencies(connection, auditLogger, applicationCache, articleSettings, objectName);
    }

    public static void approveCompetenciesById(Connection connection, int n, Logger auditLogger,
                                               ApplicationCache applicationCache, ArticleSettings articleSettings) {
        // n is passed straight through as the lookup key for findNamesById.
        final List<String> ids = findNamesById(connection, n);

        // This skips approveCompetencies entirely when no names match, so it never runs with zero
        // placeholders.
        if (ids.isEmpty()) return;

        String[] names = ids.toArray(new String[0]);

        approveCompetencies(connection, auditLogger, applicationCache, articleSettings, names);
    }

    public static List<String> findNamesById(Connection connection, int n) {
        return QueryRunner.queryList(decodeString(-28757, 20474), connection,
            decodeString(-28683, -27597),
            ColumnType.STRING,
            new IntParam(n));
    }

    public static List<String> findAllNames(Connection connection) {
        return QueryRunner.queryAll(decodeString(-28718, -2437), connection,
            decodeString(-28908, -6861),
            ColumnType.STRING);
    }

    /**
     * Unlike the static methods, this uses the connection given to the constructor.
     */
    public List<String> findNamesForLanguage(SystemLanguage language, PermittedObjectPool objectPool) {
        final SqlBuilder subSql = new SqlBuilder(decodeString(-28686, -2107));

        subSql.where(new LanguageFilter(connection)
            .forLanguage(decodeString(-28766, -4160), language));

        final String articles = objectPool.getPermittedIds(ObjectType.COMPETENCY);

        // A blank id list from the pool adds no restriction to the query.
        if (StringUtils.isNotBlank(articles)) {
            subSql.append(decodeString(-28693, 13916)).append(articles).append(")");
        }

        return subSql.build().list(decodeString(-28738, -11416), connection, ColumnType.STRING);
    }

    /**
     * Delegates with includeNulls set to false.
     */
    public static List<CompetencyRef> findCompetencyRefs(Connection connection, String name) {
        return findCompetencyRefs(connection, name, false);
    }

    public static List<CompetencyRef> findCompetencyRefs(Connection connection, String objectName,
                                                         boolean includeNulls) {
        return QueryRunner.queryList(decodeString(-28774, -31924), connection,
            decodeString(-28729, -18584),
            new CompetencyRefMapper(includeNulls),
            new StringParam(objectName));
    }

    public static List<String> findNamesBetween(Connection connection, String lower, String upper) {
        SqlBuilder builder = BooleanQuery.create();
        builder.append(decodeString(-28690, -13347));
        // Parameters are bound in append order: lower first, then upper.
        builder.appendWithParams(decodeString(-28789, 10906), new NullableParam[]{ParameterFactory.ofString(lower)});
        builder.appendWithParams(decodeString(-28928, 25335), new NullableParam[]{ParameterFactory.ofString(upper)});

        // build() is called twice; the SQL and params must come from equivalent builds of the same
        // builder.
        return QueryRunner.queryList(decodeString(-28684, -1016), connection,
            builder.build().getSql(),
            ColumnType.STRING,
            builder.build().getParams());
    }

    public static List<String> findNamesByCode(Connection connection, String approverId) {
        return QueryRunner.queryList(decodeString(-28761, -27412),
            connection,
            decodeString(-28926, 13804),
            ColumnType.STRING,
            ParameterFactory.ofString(approverId));
    }

    public static List<String> findNamesByCodes(Connection connection, List<String> approverIds) {
        // Placeholder count equals approverIds.size(), bound in list order.
        final String query = decodeString(-28923, 17542) +
            SqlUtil.pluralize(decodeString(-28695, -12470), approverIds.size());

        return QueryRunner.queryList(decodeString(-28762, -206),
            connection,
            query,
            ColumnType.STRING,
            ParameterFactory.ofStrings(approverIds));
    }

    public static List<String> findEffectiveNames(Connection connection, String timestamps,
                                                  Timestamp effectiveOn, String userId) {
        // effectiveOn is bound three times and the home item code twice. Each value must stay at
        // the position its placeholder expects.
        return QueryRunner.queryList(decodeString(-28713, -6017), connection,
            decodeString(-28735, 28070),
            ColumnType.STRING,
            ParameterFactory.ofString(userId),
            ParameterFactory.ofTimestamp(effectiveOn),
            ParameterFactory.ofTimestamp(effectiveOn),
            ParameterFactory.ofString(timestamps),
            ParameterFactory.ofTimestamp(effectiveOn),
            ParameterFactory.ofString(CompletionStatus.EFFECTIVE.getValue()),
            ParameterFactory.ofString(NavItem.homeItem.getCode()),
            ParameterFactory.ofString(NavItem.homeItem.getCode()),
            ParameterFactory.ofString(CompletionStatus.ANY.getValue()));
    }

    public static Map<String, List<CompetencyRef>> findRefsByCodes(Connection connection,
                                                           Set<String> childCodes, boolean isEnglish) {
        Map<String, List<CompetencyRef>> multimap = Maps.newHashMap();

        // Null or empty codes return an empty mutable map without querying.
        if (!Validate.isEmpty(childCodes)) {
            // One placeholder per child code, bound in the set's iteration order.
            final String byPks = decodeString(-28696, -30684) +
                SqlUtil.pluralize(decodeString(-28781, -28604), childCodes.size()) + decodeString(-28746, -15935);

            CompetencyRefMapper mapper = new CompetencyRefMapper(isEnglish);

            // Rows are grouped by key into lists held in the map.
            QueryRunner.query(decodeString(-28898, 12763), connection,
                byPks,
                rs -> groupRowsByKey(mapper, multimap, rs),
                ParameterFactory.ofStrings(childCodes));
        }

        return multimap;
    }

    public static void recordChange(Connection connection, String code, String competencyName, String approver,
                                    boolean qualified, CompletionStatus completionStatus, Restriction restriction) {
        // Passes the current time as the expiry.
        recordChange(connection, code, competencyName, approver, qualified, completionStatus, restriction,
            Clock.now());
    }

    /** A null timestamp is replaced by the current time. */
    public static void recordChange(Connection connection, String code, String compName, String approver,
                                    boolean passed, CompletionStatus completionStatus, Restriction restriction,
                                    Timestamp expiry) {
        // The version is read by a separate query before this insert runs.
        QueryRunner.update(decodeString(-28920, 1397), connection,
            decodeString(-28709, -10956),
            new StringParam(compName),
            new StringParam(code),
            new StringParam(approver),
            new IntParam(nextVersion(connection, code)),
            new StringParam(TextUtils.formatBoolean(passed)),
            new StringParam(completionStatus.getValue()),
            new IntegerParameter(restriction.getLimit()),
            new StringParam(restriction.getState().getKey()),
            NullableParam.of(expiry == null ? Clock.now() : expiry));
    }

    /**
     * Returns the queried value plus one; for example, 3 yields 4.
     */
    private static int nextVersion(Connection connection, String competency) {
        return QueryRunner.queryOne(decodeString(-28674, 26445), connection,
            decodeString(-28790, 30791),
            ColumnType.INTEGER,
            new StringParam(competency)) + 1;
    }

    public static Multimap<String, String> findEffectiveMultimap(Connection connection, boolean proctored) {
        // HashMultimap keeps each key/value pair once, so duplicate rows collapse into a single
        // entry.
        Multimap<String, String> multimap = HashMultimap.create();

        // The effective status value is concatenated into the SQL text, not bound as a parameter.
        String sql = decodeString(-28710, 14418) + CompletionStatus.EFFECTIVE.getValue() + decodeString(-28913, -4785);

        QueryRunner.query(decodeString(-28722, -12165), connection,
            sql, rs -> putStringPair(multimap, proctored, rs));

        return multimap;
    }

    public static void insertCompetency(Connection connection, String code, String approver,
                                        int versionNumber, String url, boolean qualified,
                                        CompletionStatus completionStatus, Restriction restriction) {
        // Parameter order must match the placeholders: version, url, qualified flag, status,
        // limit, restriction state, approver, code.
        QueryRunner.update(decodeString(-28905, 28055), connection,
            decodeString(-28786, 3373),
            new IntParam(versionNumber),
            new StringParam(url),
            new StringParam(TextUtils.formatBoolean(qualified)),
            new StringParam(completionStatus.getValue()),
            new IntegerParameter(restriction.getLimit()),
            new StringParam(restriction.getState().getKey()),
            new StringParam(approver),
            new StringParam(code));
    }

    public static void renameCompetency(Connection connection, String url, String objectName, Logger auditLogger) {
        // Binds objectName first and url second.
        QueryRunner.update(decodeString(-28680, 20535), connection,
            decodeString(-28773, 18646),
            new StringParam(objectName),
            new StringParam(url));

        // The audit entry is written only after the update and only when a logger is given.
        if (auditLogger != null) {
            auditLogger.logUpdate(connection, TransactionType.COMPETENCY, url, decodeString(-28796, 28091) + objectName);
        }
    }
}
