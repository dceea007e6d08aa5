/*
 * Reads and writes competency data over JDBC, mostly through static methods that take a Connection
 * and hand SQL text, a statement label and ordered parameters to QueryRunner, SqlBuilder or
 * BooleanQuery. None of the SQL text or labels are literals in the methods. Each comes from
 * decodeString, which decodes a slot once and caches it in decodedStrings, and many queries start
 * from the shared baseSql prefix. Lookups bump the shared DaoStats, CompetencyStats or QueryStats
 * counters. Results are often enriched after the query by LanguageBundleLoader or
 * LanguageTranslator. Multi-step writes such as approveCompetencies run their statements on one
 * connection in a fixed order, then update criteria references, check permissions, reload language
 * bundles and invalidate ApplicationCache entries.
 */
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
import com.lorlator.core.completion.CompetencyItem;
import com.lorlator.core.index.IndexType;
import com.lorlator.dao.SqlUtil;
import com.lorlator.dao.appl.course.CourseCriteriaDao;
import com.lorlator.dao.appl.permission.ObjectPermissionDao;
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
import com.lorlator.objects.ObjectType;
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
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.language.LanguageTranslator;
import com.lorlator.appl.options.Options;
import com.lorlator.dao.question.LocalizedTextDao;
import com.lorlator.dao.PluralFormatter;
import com.lorlator.A.values.FloatParameter;
import com.lorlator.A.values.ParamConstants;
import com.lorlator.exception.LookupException;
import com.lorlator.criteria.Criteria;
import com.lorlator.criteria.NoCriteria;
import com.lorlator.model.competency.CourseItem;
import com.lorlator.sql.stats.CompetencyStats;
import com.lorlator.sql.stats.QueryStats;
import com.lorlator.util.CollectionJoiner;
import com.lorlator.util.JdbcUtil;
import java.util.ArrayList;
import java.util.Collection;
import com.lorlator.appl.errors.ErrorAdapter;
import com.lorlator.model.entity.DateField;
import com.lorlator.view.PageContext;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.function.Function;
import java.util.stream.Collectors;



/**
 * Instances exist only to carry a connection for findNamesForLanguage and mapCodeCounts. Every
 * other member is static and receives its connection as an argument.
 */
public class CompetencyDao2 {
    /**
     * Used only by the two instance methods. The static methods ignore it and use their own
     * connection parameter.
     */
    private final Connection connection;

    /**
     * Shared SELECT prefix for record lookups. findCompetency, loadCompetency, loadCompetencyMap,
     * findCompetencyByCode, findCompetenciesByCodes and findCompetenciesByFilter append a clause
     * to it, and findAllCompetencies runs it alone.
     */
    public static final String baseSql;

    public static final ColumnLayout defaultColumns;

    public static final SettingGroup defaultSettings;

    public CompetencyDao2(Connection connection) {
        this.connection = connection;
    }

    /** Those of the competencies with the ids that exist (table competency_record), by id. */
    public static Map<String, com.lorlator.domain.model.CompetencyRecord> findByIds(Connection connection, List<String> ids) {
        // Runs one query per id, so n ids cost n round trips. The id column is cast to text and
        // compared to the string, and a repeated id is queried again and overwrites its own key.
        final Map<String, com.lorlator.domain.model.CompetencyRecord> records = new HashMap<>();
        for (final String id : ids) {
            final com.lorlator.domain.model.CompetencyRecord record = QueryRunner.queryOne("CompetencyDao2.findByIds",
                    connection, "SELECT id, code, title FROM competency_record WHERE CAST(id AS VARCHAR(20)) = ?",
                    rs -> new com.lorlator.domain.model.CompetencyRecord(rs.getString(1), rs.getString(2), rs.getString(3)),
                    new StringParam(id));
            // Ids whose query yields null are left out, so the map can be smaller than the input
            // list but never holds a null value.
            if (record != null) {
                records.put(id, record);
            }
        }
        return records;
    }

    /**
     * Same lookup with no preferred language: passes null through to CompetencyRecordMapper.
     */
    public static CompetencyRecord findCompetency(Connection connection, String competency) {
        return findCompetency(connection, competency, null);
    }

    /**
     * Appends the same clause as loadCompetency but maps each row to a plain CompetencyRecord and
     * attaches no language bundles. Callers such as logCompetencyChange test the result for null.
     */
    public static CompetencyRecord findCompetency(final Connection connection, final String competency,
                                                  final Integer languageNumber) {
        // Counted before the query runs, so failed lookups are counted too.
        DaoStats.Counters.competencyLookups.incrementAndGet();
        final String sql = baseSql + decodeString(-28717, 14340);

        return QueryRunner.queryOne(decodeString(-28906, -19362), connection, sql,
            new CompetencyRecordMapper(languageNumber),
            new StringParam(competency));
    }

    /**
     * Convenience overload that passes a null preferred language to ResourceEntryMapper.
     */
    public static ResourceEntry loadCompetency(Connection connection, String competency) {
        return loadCompetency(connection, competency, null);
    }

    /**
     * Same query as findCompetency, but the row becomes a ResourceEntry whose language bundles are
     * loaded in a second step through attachLanguageBundles.
     */
    public static ResourceEntry loadCompetency(final Connection connection, final String competency,
                                               final Integer preferredLanguageNumber) {
        DaoStats.Counters.competencyLookups.incrementAndGet();
        final String sql = baseSql + decodeString(-28717, 14340);

        final ResourceEntry entry = QueryRunner.queryOne(decodeString(-28906, -19362),
            connection,
            sql,
            new ResourceEntryMapper(preferredLanguageNumber),
            new StringParam(competency));

        // Bundles are attached only when a row was found. ImmutableSet.of wraps the single entry
        // because attachLanguageBundles takes a collection.
        if (entry != null) {
            attachLanguageBundles(connection, ImmutableSet.of(entry));
        }

        return entry;
    }

    public static Map<String, ResourceEntry> loadCompetencyMap(Connection connection, List<String> competencyCodes) {
        // Returns before any SQL is built, so an empty list neither bumps the lookup counter nor
        // runs a query.
        if (competencyCodes.isEmpty()) {
            return Collections.emptyMap();
        }

        DaoStats.Counters.competencyLookups.incrementAndGet();

        final int n = competencyCodes.size();
        // SqlUtil.pluralize repeats the decoded fragment once per code, so the placeholder count
        // equals n and matches the codes bound in order by ParameterFactory.ofStrings.
        final String sql = baseSql + decodeString(-28698, -30478) + SqlUtil.pluralize(decodeString(-28769, 17733), n);
        // A null language is passed, so entries are mapped without a preferred language.
        final ResourceEntryMapper mapper = new ResourceEntryMapper(null);
        final Map<String,ResourceEntry> map = new HashMap<>();

        // Each row is mapped and gets its bundles inside the callback, so bundle loading happens
        // once per row. The result is keyed by entry id, not by the code that was asked for.
        QueryRunner.queryEach(decodeString(-28771, 1942), connection,
            sql, rs -> putMappedRow(mapper, connection, map, rs),
            ParameterFactory.ofStrings(competencyCodes));

        return map;
    }

    public static List<String> findNamesByPrefix(Connection connection, String viewerId, String prefix) {
        // The viewer id is bound first and the prefix second. A trailing % is appended to the
        // prefix as a LIKE-style wildcard, so a null prefix becomes the text "null%".
        return QueryRunner.queryList(decodeString(-28918, -9611),
            connection,
            decodeString(-28760, -21730),
            ColumnType.STRING,
            new StringParam(viewerId),
            new StringParam(prefix + "%"));
    }

    /**
     * Writes every field of record in one statement and then applies the title and description
     * through the language bundle loader.
     */
    public static void saveCompetency(Connection connection, String url, String competencyName,
                                      CompetencyRecord record, ProcessContext processContext,
                                      ApplicationCache applicationCache, ArticleSettings articleSettings) {
        // The 31 parameters are bound positionally and must stay in the order of the decoded
        // statement. The nested getters (review, approval, revision, publication, final approval,
        // reviewer, secondary) are dereferenced without checks, so a null there throws
        // NullPointerException before the update runs.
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

        // Runs after the update on the same connection, so whether the written row survives a
        // failure here depends on the connection's commit mode.
        try {
            applyLanguage(connection,
                url,
                competencyName,
                processContext,
                applicationCache,
                articleSettings,
                record);
        } catch (ApplicationException e) {
            // ApplicationException is wrapped unchecked, so callers see a RuntimeException whose
            // cause is the original.
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds a bundle from record, replaces its title with the name argument, and hands it to a
     * fresh LanguageBundleLoader under url.
     */
    private static void applyLanguage(Connection connection, String url, String name,
                                      ProcessContext processContext, ApplicationCache applicationCache,
                                      ArticleSettings articleSettings, CompetencyRecord record)
            throws ApplicationException {

        LanguageBundleLoader languageBundleLoader = new LanguageBundleLoader(connection,
            processContext, null,
            applicationCache,
            articleSettings);

        // A null locale is passed, so the bundle's first constructor argument is null for every
        // save through this path.
        LanguageBundle languageBundle = toApprovalRecord(record, null);

        // Overwrites the record title that toApprovalRecord just copied, so the stored bundle
        // title is the competency name given to saveCompetency.
        languageBundle.setTitle(name);

        // The loader is constructed with a null third argument and receives the url as the key for
        // this bundle.
        languageBundleLoader.load(languageBundle, url);
    }

    /**
     * Copies code, locale, title and description of record into a new LanguageBundle. The boolean
     * true and trailing null are fixed for every call.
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
        // Runs the whole approval sequence for the given names. Each step reuses totalParams, so
        // every statement must declare exactly one placeholder per name.
        final List<String> competencyNames = ImmutableList.copyOf(objectNames);
        final int n = objectNames.length;
        // One parameter array is shared by every statement below, binding the names in the order
        // given.
        final NullableParam[] totalParams = ParameterFactory.ofStringArray(objectNames);
        final List<Pair<String, ObjectType>> auditTargets = Lists.newArrayList();

        // Every name is logged before any update below runs, so the title that logCompetencyChange
        // reads reflects the state before this sequence.
        for (String objectName : objectNames) {
            logCompetencyChange(connection, objectName, auditLogger);
            auditTargets.add(Pair.of(objectName,
                ObjectType.COMPETENCY_APPROVAL));
        }

        // SqlUtil.pluralize repeats the decoded fragment n times. With three names each statement
        // gets three copies and three bound values.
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

        // Uses a different repeated fragment and appends a closing parenthesis itself, yet binds
        // the same totalParams.
        QueryRunner.update(decodeString(-28723, -2996), connection,
            decodeString(-28700, -3571) + SqlUtil.pluralize(decodeString(-28737, -23413), n) + ")",
            totalParams);

        // The three criteria DAOs receive the immutable name list and run between the first and
        // second groups of updates, so their changes see the earlier statements' effects.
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

        // Every name is checked as a COMPETENCY_APPROVAL target, after all earlier updates have
        // already run on the connection.
        PermissionChecker.check(new ObjectPermissionDao(connection), auditTargets);

        try {
            LanguageBundleLoader languageBundleLoader =
                new LanguageBundleLoader(connection, null, null, applicationCache, articleSettings);
            // A failure here is rethrown as RuntimeException after the database statements have
            // run, and the cache invalidation below is then skipped.
            languageBundleLoader.loadAll(objectNames);
        } catch (ApplicationException e) {
            throw new RuntimeException(e);
        }

        // Invalidates each name's COMPETENCY index entry separately, after the language bundles
        // are reloaded.
        for (String objectName : objectNames) {
            applicationCache.invalidate(IndexType.COMPETENCY, objectName);
        }

        // Only this last statement's count is returned. With no names, n is 0 and every statement
        // above still executes with an empty parameter array.
        return QueryRunner.update(decodeString(-28759, -16668), connection,
            decodeString(-28907, 17014) + SqlUtil.pluralize(decodeString(-28758, 7369), n),
            totalParams);
    }

    /**
     * Writes one audit action per name. The url parameter holds the object name passed from
     * approveCompetencies.
     */
    private static void logCompetencyChange(Connection connection, String url, Logger auditLogger) {
        // With no logger nothing is looked up, so no extra findCompetency query or lookup count
        // happens.
        if (auditLogger != null) {
            // Stays empty when no record is found, so the message still ends with the closing
            // quote.
            String ref = "";

            CompetencyRecord competencyRecord = findCompetency(connection, url);

            if (competencyRecord != null) {
                ref = competencyRecord.getTitle();
            }

            // The message is the decoded prefix, then the title, then a closing single quote.
            auditLogger.logAction(connection, TransactionType.COMPETENCY, url, decodeString(-28725, 2869) + ref + "'");
        }
    }

    /**
     * Single-name form. The row count from approveCompetencies is discarded.
     */
    public static void approveCompetency(Connection connection, String objectName, Logger auditLogger,
                                         ApplicationCache applicationCache, ArticleSettings articleSettings) {
        approveCompetencies(connection, auditLogger, applicationCache, articleSettings, objectName);
    }

    /**
     * Resolves n to names first and runs the approval sequence only when at least one name exists.
     */
    public static void approveCompetenciesById(Connection connection, int n, Logger auditLogger,
                                               ApplicationCache applicationCache, ArticleSettings articleSettings) {
        final List<String> ids = findNamesById(connection, n);

        // No names means no audit log, no updates and no cache work.
        if (ids.isEmpty()) return;

        // Converted to an array because approveCompetencies takes varargs.
        String[] names = ids.toArray(new String[0]);

        approveCompetencies(connection, auditLogger, applicationCache, articleSettings, names);
    }

    /**
     * Binds n as the only parameter and returns one string per row.
     */
    public static List<String> findNamesById(Connection connection, int n) {
        return QueryRunner.queryList(decodeString(-28757, 20474), connection,
            decodeString(-28683, -27597),
            ColumnType.STRING,
            new IntParam(n));
    }

    /**
     * Runs with no parameters and returns one string per row.
     */
    public static List<String> findAllNames(Connection connection) {
        return QueryRunner.queryAll(decodeString(-28718, -2437), connection,
            decodeString(-28908, -6861),
            ColumnType.STRING);
    }

    /**
     * Uses the instance connection. It builds a subquery filtered by language and, when the
     * permitted pool has ids, restricted to those ids.
     */
    public List<String> findNamesForLanguage(SystemLanguage language, PermittedObjectPool objectPool) {
        final SqlBuilder subSql = new SqlBuilder(decodeString(-28686, -2107));

        // LanguageFilter builds the condition for the decoded column against language, and where
        // adds it to the subquery.
        subSql.where(new LanguageFilter(connection)
            .forLanguage(decodeString(-28766, -4160), language));

        // Permitted ids are joined into text and appended literally, not bound as parameters.
        final String articles = CollectionJoiner.join(objectPool.getPermittedIds(ObjectType.COMPETENCY));

        // The id restriction is added only when the joined text is not blank, so an empty pool
        // leaves only the language condition.
        if (StringUtils.isNotBlank(articles)) {
            subSql.append(decodeString(-28693, 13916)).append(articles).append(")");
        }

        return subSql.build().list(decodeString(-28738, -11416), connection, ColumnType.STRING);
    }

    /**
     * Defaults includeNulls to false.
     */
    public static List<CompetencyRef> findCompetencyRefs(Connection connection, String name) {
        return findCompetencyRefs(connection, name, false);
    }

    /**
     * includeNulls is handed to CompetencyRefMapper unchanged, and the object name is the only
     * bound value.
     */
    public static List<CompetencyRef> findCompetencyRefs(Connection connection, String objectName,
                                                         boolean includeNulls) {
        return QueryRunner.queryList(decodeString(-28774, -31924), connection,
            decodeString(-28729, -18584),
            new CompetencyRefMapper(includeNulls),
            new StringParam(objectName));
    }

    public static List<String> findNamesBetween(Connection connection, String lower, String upper) {
        // The builder collects SQL text and parameters together, so the order of appendWithParams
        // calls fixes the bind order: lower, then upper.
        SqlBuilder builder = BooleanQuery.create();
        builder.append(decodeString(-28690, -13347));
        builder.appendWithParams(decodeString(-28789, 10906), new NullableParam[]{ParameterFactory.ofString(lower)});
        builder.appendWithParams(decodeString(-28928, 25335), new NullableParam[]{ParameterFactory.ofString(upper)});

        // build() is called twice, once for the SQL and once for the parameters, and both calls
        // read the same appended content.
        return QueryRunner.queryList(decodeString(-28684, -1016), connection,
            builder.build().getSql(),
            ColumnType.STRING,
            builder.build().getParams());
    }

    /**
     * Binds a single approver id and returns one string per row.
     */
    public static List<String> findNamesByCode(Connection connection, String approverId) {
        return QueryRunner.queryList(decodeString(-28761, -27412),
            connection,
            decodeString(-28926, 13804),
            ColumnType.STRING,
            ParameterFactory.ofString(approverId));
    }

    /**
     * SqlUtil.pluralize repeats the fragment once per approver id. Unlike loadCompetencyMap there
     * is no early return, so an empty list still runs a query with zero repeated fragments.
     */
    public static List<String> findNamesByCodes(Connection connection, List<String> approverIds) {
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
        // Nine values are bound in this order: effectiveOn fills the second, third and fifth
        // placeholders, and the home item code fills the seventh and eighth. The statement's
        // placeholder order must match.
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

    /**
     * Returns child refs grouped by a key column. Codes with no matching row are absent from the
     * map rather than mapped to empty lists.
     */
    public static Map<String, List<CompetencyRef>> findRefsByCodes(Connection connection,
                                                           Set<String> childCodes, boolean isEnglish) {
        Map<String, List<CompetencyRef>> multimap = Maps.newHashMap();

        // When Validate.isEmpty reports childCodes as empty, no query runs and the new empty map
        // is returned.
        if (!Validate.isEmpty(childCodes)) {
            // The repeated fragment count equals childCodes.size(), matching the codes bound by
            // ofStrings in iteration order.
            final String byPks = decodeString(-28696, -30684) +
                SqlUtil.pluralize(decodeString(-28781, -28604), childCodes.size()) + decodeString(-28746, -15935);

            // isEnglish is passed as the mapper's flag, the same slot that findCompetencyRefs
            // fills with includeNulls.
            CompetencyRefMapper mapper = new CompetencyRefMapper(isEnglish);

            // groupRowsByKey appends each row to its key's LinkedList, so refs for one key keep
            // the order the rows arrive in.
            QueryRunner.queryEach(decodeString(-28898, 12763), connection,
                byPks,
                rs -> groupRowsByKey(mapper, multimap, rs),
                ParameterFactory.ofStrings(childCodes));
        }

        return multimap;
    }

    /**
     * Stamps the change with the current time.
     */
    public static void recordChange(Connection connection, String code, String competencyName, String approver,
                                    boolean qualified, CompletionStatus completionStatus, Restriction restriction) {
        recordChange(connection, code, competencyName, approver, qualified, completionStatus, restriction,
            Clock.now());
    }

    /** A null timestamp is replaced by the current time. */
    public static void recordChange(Connection connection, String code, String compName, String approver,
                                    boolean passed, CompletionStatus completionStatus, Restriction restriction,
                                    Timestamp expiry) {
        // nextVersion runs as its own query before this insert, so the version bound here is the
        // stored value plus one. restriction and its state must be non-null or the parameter list
        // throws before the update.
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
     * The INTEGER result is unboxed for the + 1, so the query must return a value. For example, a
     * stored 4 yields 5.
     */
    private static int nextVersion(Connection connection, String competency) {
        return QueryRunner.queryOne(decodeString(-28674, 26445), connection,
            decodeString(-28790, 30791),
            ColumnType.INTEGER,
            new StringParam(competency)) + 1;
    }

    /**
     * Collects string pairs from every EFFECTIVE row. proctored decides which of the two columns
     * becomes the key.
     */
    public static Multimap<String, String> findEffectiveMultimap(Connection connection, boolean proctored) {
        // HashMultimap keeps one copy of each key-value pair, so duplicate rows collapse.
        Multimap<String, String> multimap = HashMultimap.create();

        // The EFFECTIVE status value is concatenated into the SQL text rather than bound, and the
        // statement has no parameters.
        String sql = decodeString(-28710, 14418) + CompletionStatus.EFFECTIVE.getValue() + decodeString(-28913, -4785);

        QueryRunner.queryEach(decodeString(-28722, -12165), connection,
            sql, rs -> putStringPair(multimap, proctored, rs));

        return multimap;
    }

    /**
     * Unlike recordChange, the version number comes from the caller and no version lookup is made.
     */
    public static void insertCompetency(Connection connection, String code, String approver,
                                        int versionNumber, String url, boolean qualified,
                                        CompletionStatus completionStatus, Restriction restriction) {
        // Eight values are bound. The version comes first and code last, so the statement's
        // placeholders must follow this order.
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

    /**
     * Updates the stored name and then, when a logger is given, records the new name in the audit
     * trail.
     */
    public static void renameCompetency(Connection connection, String url, String objectName, Logger auditLogger) {
        // objectName is bound before url, matching the decoded statement's placeholder order.
        QueryRunner.update(decodeString(-28680, 20535), connection,
            decodeString(-28773, 18646),
            new StringParam(objectName),
            new StringParam(url));

        // The audit entry is written only after the update returns, so a failed update logs
        // nothing.
        if (auditLogger != null) {
            auditLogger.logUpdate(connection, TransactionType.COMPETENCY, url, decodeString(-28796, 28091) + objectName);
        }
    }

	private static final String tableName;
	public static final String schemaName;
	public static final String competencyTable;
	public static final String competencyLinkTable;

	/**
	 * Deletes by code and logs the deletion with a null object reference.
	 */
	public static void deleteCompetency(Connection conn, String code, Logger logger) {
		// The message is built before the delete and reuses the same decoded prefix as
		// renameCompetency's audit text.
		final String msg = decodeString(-28796, 28091) + code + decodeString(-28793, 13524);
		QueryRunner.update(decodeString(-28787, -11113), conn, decodeString(-28927, -15495), 
				new StringParam(code));
		// Logging is skipped when logger is null, and the delete still runs.
		if (logger != null) {
			logger.logDelete(conn, TransactionType.COMPETENCY, null, msg);
		}
	}
	/**
	 * Uses false for the mapper flag.
	 */
	public static CompetencyRef findCompetencyLink(Connection conn, String code, String parentCode) {
		return queryCompetencyLink(conn, code, parentCode, false);
	}
	/**
	 * code is bound before parentCode, and warnings is handed to CompetencyRefMapper unchanged.
	 */
	public static CompetencyRef queryCompetencyLink(Connection conn, String code, String parentCode, boolean warnings) {
		return QueryRunner.queryForObject(decodeString(-28775, 6754), conn, 
				decodeString(-28747, 3382),
				new CompetencyRefMapper(warnings), 
				new StringParam(code), new StringParam(parentCode));
	}
	/**
	 * The SCALAR result is unboxed with booleanValue, so the query must produce a value.
	 */
	public static boolean hasCompetencyLink(Connection conn, String code, String parentCode) {
		return QueryRunner.query(decodeString(-28798, 15325), conn, 
				decodeString(-28731, 21283),
				ParamConstants.SCALAR, ParameterFactory.ofString(code), ParameterFactory.ofString(parentCode)).booleanValue();
	}
	/**
	 * Delegates to LocalizedTextDao with a fixed decoded field name. code and culture pick the
	 * row.
	 */
	public static String getCompetencyText(Connection conn, String code, String culture) {
		return LocalizedTextDao.getText(conn, code, culture, decodeString(-28675, -31207));
	}
	/**
	 * Appends % to code for a prefix match.
	 */
	public static List<String> findCompetencyCodesByPrefix(Connection conn, String code) {
		return QueryRunner.queryForList(decodeString(-28785, -19688), conn, 
				decodeString(-28910, 32110), ColumnType.STRING,
				ParameterFactory.ofString(code + "%"));
	}
	public static String getCompetencyTitle(Connection conn, String code) {
		String sql = decodeString(-28784, -8366);
		return QueryRunner.queryForObject(decodeString(-28904, -1722), conn, sql, ColumnType.STRING, new StringParam(code));
	}
	/**
	 * Appends a code clause to baseSql and maps the row with RecordMapper instead of
	 * CompetencyRecordMapper.
	 */
	public static CompetencyRecord findCompetencyByCode(Connection conn, String code) {
		String sql = baseSql + decodeString(-28751, -12347);
		return QueryRunner.queryForObject(decodeString(-28914, 9843), conn, 
				sql, new RecordMapper(),
				new StringParam(code));
	}
	public static String getCompetencyDescription(Connection conn, String code) {
		String sql = decodeString(-28743, 2820);
		return QueryRunner.queryForObject(decodeString(-28909, -25496), conn, 
				sql, ColumnType.STRING, new StringParam(code));
	}
	/**
	 * Reads the number as text and converts it, so both a missing row and a non-numeric value
	 * fail.
	 */
	public static int getCompetencyNumber(Connection conn, String code) throws LookupException {
		String sql = decodeString(-28726, -25753);
		String number = QueryRunner.queryForObject(decodeString(-28728, 13796), conn, 
				sql, ColumnType.STRING, new StringParam(code));
		// A null result throws the checked LookupException instead of returning a default.
		if (number == null) {
			throw new LookupException(decodeString(-28730, -30142));
		}
		// Integer.parseInt turns "42" into 42. Text that is not an integer throws
		// NumberFormatException, which is unchecked.
		return Integer.parseInt(number);
	}
	/**
	 * Appends an IN clause sized to codes and binds each code in iteration order.
	 */
	public static List<CompetencyRecord> findCompetenciesByCodes(Connection conn, Collection<String> codes) {
		StringBuilder sb = new StringBuilder();
		sb.append(baseSql);
		List<NullableParam> params = new ArrayList<>();
		// With an empty collection no clause and no parameters are added, so the bare baseSql runs
		// and returns every record.
		if (!codes.isEmpty()) {
			// JdbcUtil.appendInClause writes the decoded column with codes.size() placeholders,
			// and the loop below adds exactly one parameter per code.
			JdbcUtil.appendInClause(sb, decodeString(-28911, -2439), codes.size());
			for (String code : codes) {
				params.add(new StringParam(code));
			}
		}
		
		// The call counter is bumped once per call and the row counter by the result size, so the
		// two can be divided to get rows per lookup.
		CompetencyStats.count.incrementAndGet();
		List<CompetencyRecord> rows = QueryRunner.queryForList(decodeString(-28736, 17976), conn, sb.toString(), 
				new RecordMapper(), params.toArray(new NullableParam[0]));
		CompetencyStats.rows.addAndGet(rows.size());
		return rows;
	}
	/**
	 * Wraps the single id into the varargs form of findCompetencies.
	 */
	public static List<CompetencyRecord> findCompetenciesById(Connection conn, int id) {
		return findCompetencies(conn, id);
	}
	/**
	 * Null and empty are treated differently: an empty collection yields NoCriteria.INSTANCE,
	 * while null is passed on to IdCriteria as is.
	 */
	public static Criteria idsFilter(Collection<Integer> ids) {
		if (ids != null && ids.isEmpty()) {
			return NoCriteria.INSTANCE;
		}
		return new IdCriteria(ids);
	}
	public static Criteria nameFilter(String name) {
		return nameAndIdsFilter(name, null);
	}
	/**
	 * Same empty-versus-null rule as idsFilter, with the name handed to NameFilterCriteria
	 * alongside the ids.
	 */
	public static Criteria nameAndIdsFilter(String name, Collection<Integer> ids) {
		if (ids != null && ids.isEmpty()) {
			return NoCriteria.INSTANCE;
		}
		return new NameFilterCriteria(ids, name);
	}
	/**
	 * Builds a where clause from an optional name and an optional id list. The name is bound as a
	 * parameter, while the ids are joined into the SQL text.
	 */
	static SqlBuilder buildWhereClause(Collection<Integer> ids, String searchedName) {
		SqlBuilder query = new SqlBuilder();
		query.append((CharSequence) decodeString(-28716, -18666));
		// A blank name, including null, skips the name condition entirely.
		if (StringUtils.isNotBlank(searchedName)) {
			// The name is upper-cased before JdbcUtil.toLikePattern, so "abc" is bound as the
			// pattern for "ABC".
			query.appendParam(decodeString(-28744, 14294), 
					JdbcUtil.toLikePattern(searchedName.toUpperCase()));
			// With a name and no ids the clause ends here, holding the name condition only.
			if (ids == null) {
				return query;
			}
			// After a name condition the ids use a different decoded fragment from the one in the
			// no-name branch below. Both close with a parenthesis.
			query.append((CharSequence) (decodeString(-28777, -17698) + 
					CollectionJoiner.join(ids) + ")"));
			return query;
		}
		// With a blank name and null ids only the opening fragment remains.
		if (ids != null) {
			query.append((CharSequence) (decodeString(-28797, -25858) + 
					CollectionJoiner.join(ids) + ")"));
		}
		return query;
	}

	public static Criteria codeFilter(String code) {
		return codeAndIdsFilter(code, null);
	}
	/**
	 * Same empty-versus-null rule as idsFilter, with the code handed to CodeFilterCriteria.
	 */
	public static Criteria codeAndIdsFilter(String code, Collection<Integer> ids) {
		if (ids != null && ids.isEmpty()) {
			return NoCriteria.INSTANCE;
		}
		return new CodeFilterCriteria(ids, code);
	}

	/**
	 * Binds the code and returns a single string.
	 */
	public static String getCompetencyDisplayName(Connection conn, String competencyCode) {
		String sql = decodeString(-28768, 12775);
		return QueryRunner.queryForObject(decodeString(-28732, -25635), conn, 
				sql, ColumnType.STRING, new StringParam(competencyCode));
	}
	/**
	 * Binds the competency number and maps rows with CompetencyItem.ROW_MAPPER.
	 */
	public static List<CompetencyItem> findCompetencyItems(Connection conn, int competencyNumber) {
		String sql = decodeString(-28783, -29541);
		return QueryRunner.queryForList(decodeString(-28741, -18635), conn, 
				sql, CompetencyItem.ROW_MAPPER, new IntParam(competencyNumber));
	}
	/**
	 * Same shape as findCompetencyItems but uses its own decoded statement.
	 */
	public static List<CompetencyItem> findCompetencyPrerequisites(Connection conn, int competencyNumber) {
		String sql = decodeString(-28897, 18813);
		return QueryRunner.queryForList(decodeString(-28900, 26103), conn, 
				sql, CompetencyItem.ROW_MAPPER, new IntParam(competencyNumber));
	}
	public static List<CompetencyItem> findCompetencyItemsByCodes(Connection conn, Collection<String> competencyCodes) {
		// Null or empty input returns a new mutable list without querying.
		if (competencyCodes == null || competencyCodes.size() < 1) {
			return Lists.newArrayList();
		}
		// PluralFormatter.repeat adds one fragment per code, matching the codes bound by
		// ofStrings.
		String sql = decodeString(-28712, 17399)
			+ PluralFormatter.repeat(decodeString(-28758, 7369), competencyCodes.size());
		return QueryRunner.queryForList(decodeString(-28715, -10818), conn, 
				sql, CompetencyItem.ROW_MAPPER,
				ParameterFactory.ofStrings(competencyCodes));
	}

	/**
	 * Binds parentCode, code, weight in that order. setCompetencyWeight binds the same values with
	 * weight first, so each order follows its own statement.
	 */
	public static void updateCompetencyLinkWeight(Connection conn, String parentCode, String code, float weight) {
		String sql = decodeString(-28780, -3443);
		QueryRunner.update(decodeString(-28800, 4294), conn, sql, 
				new StringParam(parentCode), new StringParam(code), new FloatParameter(weight));
	}

	/**
	 * Inserts the link first and then logs it with parentCode as the logged object.
	 */
	public static void addCompetencyLink(Connection conn, String parentCode, String code, Logger logger) {
		String sql = decodeString(-28692, 28181);
		QueryRunner.update(decodeString(-28687, 11206), conn, sql,
				new StringParam(parentCode), new StringParam(code));
		if (logger != null){
			// The message places code between the two decoded fragments and parentCode at the end.
			String msg = decodeString(-28702, -9438) + code + decodeString(-28922, -20718) + parentCode;
			logger.logInsert(conn, TransactionType.COMPETENCY, parentCode, msg);
		}
	}

	/**
	 * Weight is bound first here, unlike updateCompetencyLinkWeight.
	 */
	public static void setCompetencyWeight(Connection conn, float weight, String parentCode, String code) {
		String sql = decodeString(-28694, -17208);
		QueryRunner.update(decodeString(-28901, -10565), conn, sql,
				new FloatParameter(weight), new StringParam(parentCode), new StringParam(code));
	}

	/**
	 * The INTEGER result is unboxed with intValue, so the query must return a value.
	 */
	public static int getCompetencyCount(Connection conn, String code) {
		String sql = decodeString(-28755, -8020);
		return QueryRunner.queryForObject(decodeString(-28714, -25634), 
				conn, sql, ColumnType.INTEGER, new StringParam(code)).intValue();
	}

	/**
	 * Counts rows for a person whose status is one of four completion states, for one competency
	 * code.
	 */
	public static int countCompletedCompetencies(Connection conn, String competencyCode, String personId) {
		String sql = decodeString(-28750, -31060);
		// The factory collects six values in order: the person, four CourseStatus names from
		// toString(), then the competency code.
		ParameterFactory pf = new ParameterFactory();
		pf.add(new StringParam(personId));
		pf.add(new StringParam(CourseStatus.COMPLETED.toString()));
		pf.add(new StringParam(CourseStatus.COMPLETED_SELF_ASSERTED.toString()));
		pf.add(new StringParam(CourseStatus.PASSED.toString()));
		pf.add(new StringParam(CourseStatus.WAIVER_EXEMPT.toString()));
		pf.add(new StringParam(competencyCode));
		// The INTEGER result is unboxed, so the count query must always return a row.
		return QueryRunner.queryForObject(decodeString(-28903, 11740), conn, sql, 
				ColumnType.INTEGER, pf.toArray()).intValue();
	}
	/**
	 * competencyCode is bound before personId.
	 */
	public static boolean isCompetencyAssigned(Connection conn, String competencyCode, String personId) {
		final String sql = decodeString(-28721, -26137);
		List<String> rows = QueryRunner.queryForList(decodeString(-28724, -26977), conn, sql, ColumnType.STRING, 
				new StringParam(competencyCode),
				new StringParam(personId));
		// Any row at all counts as assigned. The returned strings themselves are ignored.
		return !rows.isEmpty();
	}
	/**
	 * Loads the items linked to a job profile, updates the query counters, and runs the list
	 * through LanguageTranslator before returning it.
	 */
	public static List<CourseItem> findJobProfileCompetencies(Connection conn, String jobProfileCode) {
		QueryStats.count.incrementAndGet();
		// The JOB_PROFILE type code is concatenated into the SQL text, and only the profile code
		// is bound.
		String sql = decodeString(-28719, 28252) + 
				ObjectType.JOB_PROFILE.getCode() + 
				decodeString(-28711, 29111);
		List<CourseItem> list = QueryRunner.queryForList(decodeString(-28691, 7723), conn, 
				sql, new ProfileRowMapper(), new StringParam(jobProfileCode));
		
		QueryStats.rows.addAndGet(list.size());
		// Maps.uniqueIndex throws IllegalArgumentException if two items share a key from
		// CourseItem.KEY_FUNCTION. The same list is returned after translate runs over that index.
		new LanguageTranslator(conn, null, null, null, null)
				.translate(Maps.uniqueIndex(list, CourseItem.KEY_FUNCTION));
		
		return list;
	}
	/**
	 * Filters baseSql to the given ids and, unless the filter is unrestricted, to a lower-cased
	 * language and country.
	 */
	public static List<CompetencyRecord> findCompetenciesByFilter
			(Connection conn, FilterOptions filter, Integer... competencyIds) {
		CompetencyStats.count.incrementAndGet();
		// The decoded group is repeated once per id, and the next line drops only the last
		// character of the whole run. An empty id array gives an empty string, and substring(0,
		// -1) then throws StringIndexOutOfBoundsException.
		String valueGroup = StringUtils.repeat(decodeString(-28754, 31335), competencyIds.length);
		String valueClause = valueGroup.substring(0, valueGroup.length() - 1);
		final String bracketClose = ")";
		// The language-and-country fragment is appended after the closing bracket of the id list,
		// and only for restricted filters.
		String clientFilter = filter.isUnrestricted() ? 
				StringUtils.EMPTY
				: decodeString(-28921, 11107);
		String sql = baseSql + 
				decodeString(-28705, 32099) + valueClause + bracketClose + clientFilter;
		// Ids are bound first, so the language and country values added below take the last two
		// positions.
		ParameterFactory pf = new ParameterFactory().addIntegers(competencyIds);
		// A restricted filter needs non-null language and country, since both are lower-cased
		// here.
		if (!filter.isUnrestricted()) {
			pf.add(ParameterFactory.ofString(filter.language.toLowerCase()));
			pf.add(ParameterFactory.ofString(filter.country.toLowerCase()));
		}
		List<CompetencyRecord> rows = QueryRunner.queryForList(decodeString(-28748, 19561), conn, sql, 
				new RecordMapper(), pf.toArray());
		CompetencyStats.rows.addAndGet(rows.size());
		return rows;
	}
	/**
	 * Passes null language and country, so it relies on FilterOptions(true, null, null) reporting
	 * isUnrestricted() as true. Otherwise toLowerCase would throw.
	 */
	public static List<CompetencyRecord> findCompetencies(Connection conn, Integer... competencyIds) {
		return findCompetenciesByFilter(conn, new FilterOptions(true, null, null), competencyIds);
	}
	public static List<String> findCompetencyCodes(Connection conn, String... competencyIds) {
		// The early return covers null and empty input, so the substring trim below never sees an
		// empty group.
		if (competencyIds == null || competencyIds.length == 0) {
			return Collections.emptyList();
		}
		CompetencyStats.count.incrementAndGet();
		// Same placeholder construction as findCompetenciesByFilter: the group is repeated once
		// per id and its final character is removed.
		String valueGroup = StringUtils.repeat(decodeString(-28754, 31335), competencyIds.length);
		String valueClause = valueGroup.substring(0, valueGroup.length() - 1);
		String sql = decodeString(-28764, 13732) + valueClause + ")";
		List<String> rows = QueryRunner.queryForList(decodeString(-28799, 30849), conn, sql, ColumnType.STRING, 
				ParameterFactory.ofStringArray(competencyIds));
		CompetencyStats.rows.addAndGet(rows.size());
		return rows;
	}
	/**
	 * Runs baseSql with no clause or parameters and maps every row with RecordMapper.
	 */
	public static List<CompetencyRecord> findAllCompetencies(Connection conn) {
		return QueryRunner.query(decodeString(-28753, -5595), conn, baseSql, new RecordMapper());
	}
	// Runs the count query over the given filter and collects one entry per result row.
	public Map<String, Integer> mapCodeCounts(SqlBuilder query) {
		// BooleanQuery.create supplies the builder that carries both text and parameters.
		// appendBuilder brings in the caller's query together with its parameters inside the
		// closing parenthesis.
		SqlBuilder sql = BooleanQuery.create();
		sql.append((CharSequence) decodeString(-28704, 5612)).append((CharSequence) decodeString(-28678, -1103))
			.append((CharSequence) decodeString(-28739, 7881)).appendBuilder(query)
			.append((CharSequence) ")");
		
		// putNameCount stores column 1 as the key and column 2 as the count. A name appearing on
		// two rows keeps the later row's count.
		final Map<String, Integer> map = new HashMap<>();
		// Runs on the instance connection, so this method needs a CompetencyDao2 built with an
		// open connection.
		sql.build().forEachRow(decodeString(-28917, -3), this.connection, rs -> {
			putNameCount(map, rs);
		});
		return map;
	}
	
	// Inserts the pairs in batches of 100 rows per statement.
	public static void insertCompetencyLinks(Connection conn, Collection<Pair<String, String>> links) {
		// For 250 links this produces batches of 100, 100 and 50, so three statements run. The
		// last one has 50 row fragments and 100 parameters.
		final int batchSize = 100;
		final String insertSql = decodeString(-28788, 618);
		// The copy into an ArrayList gives Lists.partition the List it requires. An empty
		// collection yields no batches, so nothing executes.
		for (List<Pair<String, String>> linksBatch : Lists.partition(new ArrayList<>(links), batchSize)) {
			List<NullableParam> params = new ArrayList<>();
			List<String> vals = new ArrayList<>();
			for (Pair<String, String> link : linksBatch) {
				// Each link adds one copy of the decoded row fragment and two parameters, first
				// then second, so the fragments and values stay aligned.
				vals.add(insertSql);
				params.add(NullableParam.of(link.first));
				params.add(NullableParam.of(link.second));
			}
			
			// PluralFormatter.join combines the per-row fragments after the decoded statement
			// head.
			String sql = decodeString(-28795, 20026) +
					PluralFormatter.join(vals.toArray(new String[0]));
			QueryRunner.updateWithList(decodeString(-28916, 20764), conn, 
					sql, params);
		}
	}
	
	/**
	 * Updates a competency from record in one statement, then writes title, description and
	 * keywords into its language bundle.
	 */
	public static void syncCompetency(Connection conn, CompetencyRecord record, String culture,
			ProcessContext context, Options aHelperOptions, ArticleSettings aHelperSettings) {
		
		String par = decodeString(-28742, -7675);
		String sql = decodeString(-28703, 26936);
		
		// The values are positional and record.getCode() is bound last. A null scale on most
		// levels throws, while the default scale and parent are guarded.
		NullableParam params[] = {
				ParameterFactory.ofString(record.getName())
				,ParameterFactory.ofString(record.getDescription())
				,ParameterFactory.ofString(record.getCategory())
				,ParameterFactory.ofString(record.getType())
				,ParameterFactory.ofString(record.getStatus())
				,ParameterFactory.ofString(record.getOwner())
				,ParameterFactory.ofString(record.getVisibility().getCode())
				,ParameterFactory.ofString(record.getKeywords())
				,ParameterFactory.ofString(record.getNotes())
				,ParameterFactory.ofString(record.getReference())
				,ParameterFactory.ofString(record.getUrl())
				,ParameterFactory.ofTimestamp(Clock.now())
				,ParameterFactory.ofString(culture)
				,ParameterFactory.ofString(record.getSource())
				,ParameterFactory.ofString(record.getVersion())
				,ParameterFactory.ofString(record.getMinLevel().getValue())
				,ParameterFactory.ofString(record.getMinLevel().getScale().getCode())
				,ParameterFactory.ofString(record.getLevelDescription())
				,ParameterFactory.ofString(record.getMaxLevel().getValue())
				,ParameterFactory.ofString(record.getMaxLevel().getScale().getCode())
				,ParameterFactory.ofString(record.getTargetLevel().getValue())
				,ParameterFactory.ofString(record.getTargetLevel().getScale().getCode())
				,ParameterFactory.ofString(record.getAssessmentMethod())
				,ParameterFactory.ofString(record.getDefaultLevel().getValue())
				,ParameterFactory.ofString(record.isDefaultScaleEmpty() ? StringUtils.EMPTY : record.getDefaultLevel().getScale().getCode())
				,ParameterFactory.ofString(record.getPassLevel().getValue())
				,ParameterFactory.ofString(record.getPassLevel().getScale().getCode())
				,ParameterFactory.ofString(record.getRatingType().getCode())
				,ParameterFactory.ofString(record.getExternalId())
				,ParameterFactory.ofString(record.getParent() == null ? null : record.getParent().getCode())
				,ParameterFactory.ofString(record.getCode())
		};
		// The first decoded string is the statement label and the second is the SQL text.
		QueryRunner.update(par, conn, sql, params);
		// The bundle step runs after the update. Its ApplicationException is wrapped unchecked,
		// just as in saveCompetency.
		try {
			applyLanguageBundle(conn, record, culture, context, null, aHelperSettings, aHelperOptions);
		} catch (ApplicationException e) {
			throw new RuntimeException(e);
		}
	}

	public static final String ALL_LINKED_ITEMS;

	/**
	 * Looks up the supplied names, binding one placeholder per name.
	 */
	public static List<String> selectNamesIn(Connection connection, String... names) {
		// Null or empty input returns an immutable empty list, which also keeps the substring trim
		// below from failing.
		if (names == null || names.length == 0) {
			return Collections.emptyList();
		}

		// The decoded group is repeated per name, and its last character is trimmed on the next
		// line.
		String parms = StringUtils.repeat(decodeString(-28754, 31335), names.length);
		parms = parms.substring(0, parms.length() - 1);

		// The closing parenthesis is appended after the placeholder run.
		final String sql = decodeString(-28765, -1653) + parms + ")";
		return QueryRunner.queryForList(decodeString(-28697, -8464), connection, sql,
				ColumnType.STRING, ParameterFactory.ofStringArray(names));
	}

	/**
	 * Same construction as selectNamesIn, with its own decoded query head and label.
	 */
	public static List<String> selectKeysIn(Connection connection, String... keys) {
		if (keys == null || keys.length == 0) {
			return Collections.emptyList();
		}

		String parms = StringUtils.repeat(decodeString(-28754, 31335), keys.length);
		parms = parms.substring(0, parms.length() - 1);

		final String sql = decodeString(-28756, -16834) + parms + ")";
		return QueryRunner.queryForList(decodeString(-28734, -23776), connection, sql,
				ColumnType.STRING, ParameterFactory.ofStringArray(keys));
	}

	/**
	 * Builds ItemRecord values keyed by record name, combining the records with the resource names
	 * that UserRecordLookup returns for the same names.
	 */
	public static Map<String, ItemRecord> loadDetailsByName(Connection connection, Collection<String> competencyNames) {
		// The array read here only affects how many records are processed below.
		PageContext[] contexts = PageContextRegistry.getActive();

		// The names are passed as codes. An empty collection therefore reaches
		// findCompetenciesByCodes, which then returns all records.
		List<CompetencyRecord> competencies = findCompetenciesByCodes(connection, competencyNames);

		UserRecordLookup accountDao = new UserRecordLookup(connection);

		// The raw Map is read by record name below, and each value is cast to List when building
		// the ItemRecord.
		Map designatedResourceNames = accountDao
				.findByCompetencyNames(competencyNames.toArray(new String[0]));

		final Map<String, ItemRecord> competenciesByCode = Maps.newHashMap();

		// When PageContextRegistry.getActive() returns a non-null array, the loop stops after the
		// first record, so the map has at most one entry. With null it gets one entry per record.
		for (CompetencyRecord competencyRecord : competencies) {
			final String compName = competencyRecord.getName();
			final int num = competencyRecord.getNumber();

			// Records sharing a name overwrite each other, so the last one read wins.
			competenciesByCode
					.put(compName,
							new ItemRecord("", compName, competencyRecord
									.getCode(), competencyRecord.getTitle(),
									competencyRecord.getCategory(), competencyRecord
											.getType(), 0, false, num, 0,
									competencyRecord.getStatus(), null,
									(List) designatedResourceNames.get(compName)));
			if (contexts != null) {
				break;
			}
		}

		return competenciesByCode;
	}

	/**
	 * Binds the stored value of DateField.FROM_PREVIOUS_EXPIRATION_DATE and reads each
	 * row as a string pair.
	 */
	public static List<Pair<String, String>> findExpirationPairs(Connection connection) {
		// ColumnType.STRING_PAIR turns each row into one Pair, and the DateField value is the only
		// bound parameter.
		return QueryRunner.queryForList(decodeString(-28673, 10352),
				connection, decodeString(-28902, -15970), ColumnType.STRING_PAIR,
				ParameterFactory.ofString(DateField.FROM_PREVIOUS_EXPIRATION_DATE
								.value()));
	}

	/**
	 * The BOOLEAN result is unboxed, so the query must return a value for any name.
	 */
	public static boolean existsFor(Connection connection, String name) {
		return QueryRunner.queryForObject(decodeString(-28899, -5960), connection,
				decodeString(-28720, 24628), ColumnType.BOOLEAN,
				ParameterFactory.ofString(name)).booleanValue();
	}

	/**
	 * Uses queryForValue with ParamConstants.BOOLEAN_VALUE and unboxes the result, so a null value
	 * would throw.
	 */
	public static boolean hasActiveEntry(Connection connection, String rowKey) {
		return QueryRunner.queryForValue(decodeString(-28749, -31128), connection,
				decodeString(-28689, -18949), ParamConstants.BOOLEAN_VALUE,
				ParameterFactory.ofString(rowKey)).booleanValue();
	}

	/**
	 * Loads the stored bundle for record's name, overwrites three fields, and saves it through the
	 * same loader.
	 */
	private static void applyLanguageBundle(Connection connection, CompetencyRecord record, String languageCode,
			ProcessContext request, PermittedObjectPool permissions, ArticleSettings timeSettings, ErrorAdapter errorAdapter)
			throws ApplicationException {
		// The argument order differs from the other loaders in this class: request, permissions,
		// errorAdapter, then timeSettings.
		LanguageBundleLoader lookup = new LanguageBundleLoader(connection, request, permissions, errorAdapter,
				timeSettings);
		// Fields other than title, description and keywords keep the values loaded here when the
		// bundle is saved.
		LanguageBundle bundle = lookup.load(record.getName());

		bundle.setTitle(record.getTitle());
		bundle.setDescription(record.getDescription());
		bundle.setKeywords(record.getKeywords());

		lookup.save(bundle);
	}

	/**
	 * Loads bundles for all entries in one loadAll call and attaches each bundle under its
	 * language.
	 */
	private static void attachLanguageBundles(Connection connection, Collection<ResourceEntry> entries) {
		PageContext[] contexts = PageContextRegistry.getActive();
		// An empty collection creates no loader and loads nothing.
		if (!entries.isEmpty()) {
			LanguageBundleLoader bundleHelper = new LanguageBundleLoader(connection, null, null, null, null);

			// Bundles are looked up by entry name, so entries sharing a name receive the same
			// bundles.
			List<String> keys = entries.stream().map(CompetencyRecord::getName)
					.collect(Collectors.toList());

			Multimap bundlesByKey = bundleHelper.loadAll((Collection) keys);

			for (ResourceEntry course : entries) {
				// With a null contexts array every bundle of every entry is attached. With a
				// non-null array only the first bundle of the first entry is attached before the
				// method returns.
				for (LanguageBundle bundle : (Collection<LanguageBundle>) (Collection) bundlesByKey.get(course.getName())) {
					// A later bundle with the same language replaces an earlier one on the entry.
					course.setLanguageBundle(bundle.getLanguage(), bundle);
					if (contexts != null) {
						break;
					}
				}
				if (contexts != null) {
					return;
				}
			}
		}
	}

	/**
	 * Puts column 1 as a string and column 2 as an int. A NULL count reads as 0 through getInt.
	 */
	private static void putNameCount(Map container,
			ResultSet rs) throws SQLException {
		container.put(rs.getString(1), rs.getInt(2));
	}

	/**
	 * The two columns are read by decoded label. inverse swaps which label supplies the key and
	 * which supplies the value.
	 */
	private static void putStringPair(Multimap container,
			boolean inverse, ResultSet rs) throws SQLException {
		container.put(rs.getString(inverse ? 
		 decodeString(-28699, 21428) : 
		 decodeString(-28791, 6581)), rs.getString(inverse ? 
		 decodeString(-28791, 6581) : 
		 decodeString(-28699, 21428)));
	}

	/**
	 * Maps the row first, then reads the grouping column from the same row. Its key must match
	 * what callers pass to findRefsByCodes.
	 */
	private static void groupRowsByKey(CompetencyRefMapper rowMapper, Map container, ResultSet rs)
			throws SQLException {
		CompetencyRef ref = rowMapper.mapRow(rs);
		String key = rs.getString(decodeString(-28791, 6581));

		// computeIfAbsent creates the list only on the first row for a key, and the following get
		// returns that same list for appending.
		container.computeIfAbsent(key, (Function<String, List>) CompetencyDao2::newLinkedList);
		((List) container.get(key)).add(ref);
	}

	/**
	 * The key is ignored. The method exists to fit the Function shape that computeIfAbsent needs.
	 */
	private static List newLinkedList(String key) {
		return new LinkedList();
	}

	/**
	 * Maps one row, attaches its bundles immediately and stores it by id. Rows sharing an id
	 * replace each other.
	 */
	private static void putMappedRow(ResourceEntryMapper rowMapper,
			Connection connection, Map container, ResultSet rs)
			throws SQLException {
		ResourceEntry course = rowMapper.mapRow(rs);
		attachLanguageBundles(connection, ImmutableSet.of(course));

		container.put(course.getId(), course);
	}

	// Returns the given exception unchanged so that callers can rethrow it.
	private static Exception passThrough(Exception exception) {
		return exception;
	}

	/**
	 * Per-slot source text, read only the first time decodeString handles that slot.
	 */
	private static final String[] encodedStrings;

	/**
	 * Cache parallel to encodedStrings and indexed by the same slot. An entry stays null until
	 * decodeString fills it.
	 */
	private static final String[] decodedStrings;

	// The class's string table and the values decoded from it are not in the sources: loading it fails.
	static {
		if (true) {
			throw new IllegalStateException("string table missing");
		}
	}

	/**
	 * Returns the text stored for a key and seed pair, decoding it once and serving later calls
	 * from decodedStrings. The key picks the slot and the seed supplies the starting byte keys.
	 */
	private static final String decodeString(int key, int seed) {
		// XOR with the sign-extended mask followed by & 0xFFFF keeps only the low 16 bits. The
		// slot is always in 0..65535, and negative keys land in the same range as positive ones.
		int slot = (key ^ 0xffff8f8f) & 0xFFFF;

		// A null slot means not yet decoded. The check and the store are not synchronized, so two
		// threads may decode the same slot, and both store equal interned strings.
		if (decodedStrings[slot] == null) {
			// toCharArray returns a new array, so XOR-ing the characters in place leaves
			// encodedStrings unchanged.
			final char[] chars = encodedStrings[slot].toCharArray();

			// substitute stays 0 when no case matches, which happens only for a low byte of 255,
			// since the cases cover 0 to 254.
			int substitute = 0;
			// The low byte of the first character selects the substitute. The first character is
			// then XOR-ed in the loop like every other position.
			switch (chars[0] & 0xFF) {
				case 0 :
					substitute = 192;
					break;
				case 1 :
					substitute = 193;
					break;
				case 2 :
					substitute = 64;
					break;
				case 3 :
					substitute = 17;
					break;
				case 4 :
					substitute = 243;
					break;
				case 5 :
					substitute = 253;
					break;
				case 6 :
					substitute = 83;
					break;
				case 7 :
					substitute = 71;
					break;
				case 8 :
					substitute = 182;
					break;
				case 9 :
					substitute = 206;
					break;
				case 10 :
					substitute = 160;
					break;
				case 11 :
					substitute = 188;
					break;
				case 12 :
					substitute = 231;
					break;
				case 13 :
					substitute = 138;
					break;
				case 14 :
					substitute = 208;
					break;
				case 15 :
					substitute = 164;
					break;
				case 16 :
					substitute = 68;
					break;
				case 17 :
					substitute = 154;
					break;
				case 18 :
					substitute = 57;
					break;
				case 19 :
					substitute = 79;
					break;
				case 20 :
					substitute = 211;
					break;
				case 21 :
					substitute = 94;
					break;
				case 22 :
					substitute = 143;
					break;
				case 23 :
					substitute = 25;
					break;
				case 24 :
					substitute = 131;
					break;
				case 25 :
					substitute = 15;
					break;
				case 26 :
					substitute = 107;
					break;
				case 27 :
					substitute = 16;
					break;
				case 28 :
					substitute = 1;
					break;
				case 29 :
					substitute = 158;
					break;
				case 30 :
					substitute = 38;
					break;
				case 31 :
					substitute = 45;
					break;
				case 32 :
					substitute = 52;
					break;
				case 33 :
					substitute = 105;
					break;
				case 34 :
					substitute = 229;
					break;
				case 35 :
					substitute = 236;
					break;
				case 36 :
					substitute = 35;
					break;
				case 37 :
					substitute = 224;
					break;
				case 38 :
					substitute = 87;
					break;
				case 39 :
					substitute = 194;
					break;
				case 40 :
					substitute = 252;
					break;
				case 41 :
					substitute = 54;
					break;
				case 42 :
					substitute = 22;
					break;
				case 43 :
					substitute = 135;
					break;
				case 44 :
					substitute = 235;
					break;
				case 45 :
					substitute = 183;
					break;
				case 46 :
					substitute = 95;
					break;
				case 47 :
					substitute = 186;
					break;
				case 48 :
					substitute = 233;
					break;
				case 49 :
					substitute = 19;
					break;
				case 50 :
					substitute = 168;
					break;
				case 51 :
					substitute = 121;
					break;
				case 52 :
					substitute = 96;
					break;
				case 53 :
					substitute = 163;
					break;
				case 54 :
					substitute = 202;
					break;
				case 55 :
					substitute = 179;
					break;
				case 56 :
					substitute = 50;
					break;
				case 57 :
					substitute = 234;
					break;
				case 58 :
					substitute = 98;
					break;
				case 59 :
					substitute = 70;
					break;
				case 60 :
					substitute = 199;
					break;
				case 61 :
					substitute = 195;
					break;
				case 62 :
					substitute = 85;
					break;
				case 63 :
					substitute = 190;
					break;
				case 64 :
					substitute = 214;
					break;
				case 65 :
					substitute = 12;
					break;
				case 66 :
					substitute = 149;
					break;
				case 67 :
					substitute = 36;
					break;
				case 68 :
					substitute = 119;
					break;
				case 69 :
					substitute = 180;
					break;
				case 70 :
					substitute = 37;
					break;
				case 71 :
					substitute = 103;
					break;
				case 72 :
					substitute = 157;
					break;
				case 73 :
					substitute = 40;
					break;
				case 74 :
					substitute = 159;
					break;
				case 75 :
					substitute = 5;
					break;
				case 76 :
					substitute = 89;
					break;
				case 77 :
					substitute = 221;
					break;
				case 78 :
					substitute = 215;
					break;
				case 79 :
					substitute = 207;
					break;
				case 80 :
					substitute = 29;
					break;
				case 81 :
					substitute = 58;
					break;
				case 82 :
					substitute = 198;
					break;
				case 83 :
					substitute = 205;
					break;
				case 84 :
					substitute = 213;
					break;
				case 85 :
					substitute = 162;
					break;
				case 86 :
					substitute = 3;
					break;
				case 87 :
					substitute = 127;
					break;
				case 88 :
					substitute = 239;
					break;
				case 89 :
					substitute = 91;
					break;
				case 90 :
					substitute = 122;
					break;
				case 91 :
					substitute = 216;
					break;
				case 92 :
					substitute = 189;
					break;
				case 93 :
					substitute = 251;
					break;
				case 94 :
					substitute = 39;
					break;
				case 95 :
					substitute = 141;
					break;
				case 96 :
					substitute = 44;
					break;
				case 97 :
					substitute = 223;
					break;
				case 98 :
					substitute = 173;
					break;
				case 99 :
					substitute = 14;
					break;
				case 100 :
					substitute = 106;
					break;
				case 101 :
					substitute = 60;
					break;
				case 102 :
					substitute = 161;
					break;
				case 103 :
					substitute = 90;
					break;
				case 104 :
					substitute = 72;
					break;
				case 105 :
					substitute = 145;
					break;
				case 106 :
					substitute = 123;
					break;
				case 107 :
					substitute = 139;
					break;
				case 108 :
					substitute = 9;
					break;
				case 109 :
					substitute = 31;
					break;
				case 110 :
					substitute = 218;
					break;
				case 111 :
					substitute = 178;
					break;
				case 112 :
					substitute = 196;
					break;
				case 113 :
					substitute = 245;
					break;
				case 114 :
					substitute = 41;
					break;
				case 115 :
					substitute = 30;
					break;
				case 116 :
					substitute = 34;
					break;
				case 117 :
					substitute = 181;
					break;
				case 118 :
					substitute = 225;
					break;
				case 119 :
					substitute = 232;
					break;
				case 120 :
					substitute = 250;
					break;
				case 121 :
					substitute = 155;
					break;
				case 122 :
					substitute = 82;
					break;
				case 123 :
					substitute = 241;
					break;
				case 124 :
					substitute = 116;
					break;
				case 125 :
					substitute = 114;
					break;
				case 126 :
					substitute = 120;
					break;
				case 127 :
					substitute = 129;
					break;
				case 128 :
					substitute = 33;
					break;
				case 129 :
					substitute = 226;
					break;
				case 130 :
					substitute = 167;
					break;
				case 131 :
					substitute = 24;
					break;
				case 132 :
					substitute = 93;
					break;
				case 133 :
					substitute = 185;
					break;
				case 134 :
					substitute = 48;
					break;
				case 135 :
					substitute = 111;
					break;
				case 136 :
					substitute = 147;
					break;
				case 137 :
					substitute = 21;
					break;
				case 138 :
					substitute = 73;
					break;
				case 139 :
					substitute = 184;
					break;
				case 140 :
					substitute = 200;
					break;
				case 141 :
					substitute = 74;
					break;
				case 142 :
					substitute = 117;
					break;
				case 143 :
					substitute = 13;
					break;
				case 144 :
					substitute = 46;
					break;
				case 145 :
					substitute = 65;
					break;
				case 146 :
					substitute = 197;
					break;
				case 147 :
					substitute = 7;
					break;
				case 148 :
					substitute = 55;
					break;
				case 149 :
					substitute = 165;
					break;
				case 150 :
					substitute = 248;
					break;
				case 151 :
					substitute = 227;
					break;
				case 152 :
					substitute = 77;
					break;
				case 153 :
					substitute = 191;
					break;
				case 154 :
					substitute = 187;
					break;
				case 155 :
					substitute = 134;
					break;
				case 156 :
					substitute = 110;
					break;
				case 157 :
					substitute = 132;
					break;
				case 158 :
					substitute = 242;
					break;
				case 159 :
					substitute = 240;
					break;
				case 160 :
					substitute = 244;
					break;
				case 161 :
					substitute = 99;
					break;
				case 162 :
					substitute = 10;
					break;
				case 163 :
					substitute = 217;
					break;
				case 164 :
					substitute = 62;
					break;
				case 165 :
					substitute = 146;
					break;
				case 166 :
					substitute = 150;
					break;
				case 167 :
					substitute = 246;
					break;
				case 168 :
					substitute = 108;
					break;
				case 169 :
					substitute = 118;
					break;
				case 170 :
					substitute = 56;
					break;
				case 171 :
					substitute = 148;
					break;
				case 172 :
					substitute = 201;
					break;
				case 173 :
					substitute = 100;
					break;
				case 174 :
					substitute = 76;
					break;
				case 175 :
					substitute = 174;
					break;
				case 176 :
					substitute = 171;
					break;
				case 177 :
					substitute = 126;
					break;
				case 178 :
					substitute = 140;
					break;
				case 179 :
					substitute = 115;
					break;
				case 180 :
					substitute = 109;
					break;
				case 181 :
					substitute = 238;
					break;
				case 182 :
					substitute = 67;
					break;
				case 183 :
					substitute = 6;
					break;
				case 184 :
					substitute = 69;
					break;
				case 185 :
					substitute = 212;
					break;
				case 186 :
					substitute = 66;
					break;
				case 187 :
					substitute = 18;
					break;
				case 188 :
					substitute = 222;
					break;
				case 189 :
					substitute = 78;
					break;
				case 190 :
					substitute = 26;
					break;
				case 191 :
					substitute = 125;
					break;
				case 192 :
					substitute = 43;
					break;
				case 193 :
					substitute = 209;
					break;
				case 194 :
					substitute = 124;
					break;
				case 195 :
					substitute = 51;
					break;
				case 196 :
					substitute = 254;
					break;
				case 197 :
					substitute = 8;
					break;
				case 198 :
					substitute = 42;
					break;
				case 199 :
					substitute = 53;
					break;
				case 200 :
					substitute = 172;
					break;
				case 201 :
					substitute = 133;
					break;
				case 202 :
					substitute = 169;
					break;
				case 203 :
					substitute = 152;
					break;
				case 204 :
					substitute = 84;
					break;
				case 205 :
					substitute = 80;
					break;
				case 206 :
					substitute = 81;
					break;
				case 207 :
					substitute = 177;
					break;
				case 208 :
					substitute = 249;
					break;
				case 209 :
					substitute = 49;
					break;
				case 210 :
					substitute = 255;
					break;
				case 211 :
					substitute = 86;
					break;
				case 212 :
					substitute = 220;
					break;
				case 213 :
					substitute = 88;
					break;
				case 214 :
					substitute = 112;
					break;
				case 215 :
					substitute = 128;
					break;
				case 216 :
					substitute = 210;
					break;
				case 217 :
					substitute = 59;
					break;
				case 218 :
					substitute = 92;
					break;
				case 219 :
					substitute = 28;
					break;
				case 220 :
					substitute = 204;
					break;
				case 221 :
					substitute = 2;
					break;
				case 222 :
					substitute = 104;
					break;
				case 223 :
					substitute = 97;
					break;
				case 224 :
					substitute = 61;
					break;
				case 225 :
					substitute = 230;
					break;
				case 226 :
					substitute = 166;
					break;
				case 227 :
					substitute = 151;
					break;
				case 228 :
					substitute = 219;
					break;
				case 229 :
					substitute = 63;
					break;
				case 230 :
					substitute = 247;
					break;
				case 231 :
					substitute = 23;
					break;
				case 232 :
					substitute = 137;
					break;
				case 233 :
					substitute = 170;
					break;
				case 234 :
					substitute = 153;
					break;
				case 235 :
					substitute = 47;
					break;
				case 236 :
					substitute = 144;
					break;
				case 237 :
					substitute = 101;
					break;
				case 238 :
					substitute = 175;
					break;
				case 239 :
					substitute = 20;
					break;
				case 240 :
					substitute = 11;
					break;
				case 241 :
					substitute = 228;
					break;
				case 242 :
					substitute = 237;
					break;
				case 243 :
					substitute = 203;
					break;
				case 244 :
					substitute = 142;
					break;
				case 245 :
					substitute = 102;
					break;
				case 246 :
					substitute = 156;
					break;
				case 247 :
					substitute = 32;
					break;
				case 248 :
					substitute = 130;
					break;
				case 249 :
					substitute = 113;
					break;
				case 250 :
					substitute = 136;
					break;
				case 251 :
					substitute = 4;
					break;
				case 252 :
					substitute = 176;
					break;
				case 253 :
					substitute = 27;
					break;
				case 254 :
					substitute = 75;
					break;
			}

			// starting key for even positions comes from the low byte of the seed
			int offsetLower = substitute;
			// Both starting offsets use the same substitute. Only the seed byte each one is
			// subtracted from differs.
			int offsetUpper = substitute;

			// seed & 0x00FF lies in 0..255, so subtracting a 0..255 substitute gives -255..255,
			// and adding 256 wraps negatives back into a byte. For example, a low byte of 10 with
			// a substitute of 20 gives -10, then 246.
			int lower = (seed & 0x00FF) - offsetLower;
			if (lower < 0)
				lower += 256;

			// starting key for odd positions comes from the high byte of the seed
			int upper = ((seed & 0xFFFF) >>> 8) - offsetUpper;
			// (seed & 0xFFFF) >>> 8 takes the second byte of the seed, 0..255, so a negative seed
			// contributes its bits the same way, and the same wrap keeps the result in 0..255.
			if (upper < 0)
				upper += 256;

			// even and odd positions each use their own rolling key
			for (int i = 0; i < chars.length; i++) {
				// Index parity selects the key: positions 0, 2, 4 use lower and positions 1, 3, 5
				// use upper.
				if (i % 2 == 0) {
					// The key is 0..255, so the compound XOR changes only the low byte of the
					// character and narrows back to char implicitly.
					chars[i] ^= lower;
					// The key rotates right by 3 within 8 bits, then mixes with the just-decoded
					// character and is masked to a byte. A key of 1 becomes 32 before that XOR.
					// Each next key depends on decoded output, so positions must be processed in
					// order.
					lower = (((lower >>> 3) | (lower << (8 - 3))) ^ chars[i]) & 0xFF;
				}
				else {
					// Odd positions repeat the same step with the independent upper key, so
					// neither key stream depends on characters from the other parity.
					chars[i] ^= upper;
					upper = (((upper >>> 3) | (upper << (8 - 3))) ^ chars[i]) & 0xFF;
				}
			}
			// The cache entry is written only after all characters are decoded. intern() makes
			// every later lookup of this slot return the identical String instance.
			decodedStrings[slot] = new String(chars).intern();
		}
		// Once a slot is cached, any call whose key maps to it returns the stored value without
		// reading seed.
		return decodedStrings[slot];
	}
}
