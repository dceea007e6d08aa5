/*
 * Loads, creates, links and updates job profiles and the rows around them over JDBC: profile rows,
 * the competency links of a profile, catalog access, per-user lists of learning items still open
 * for assessment, paged and filtered profile lists, and the language bundles that hold a profile's
 * translated name and description. Most methods build SQL text, bind values in placeholder order
 * through NullableParam, StringParam or ParameterFactory, and hand the rows to a mapper or
 * collector class that turns them into JobProfile, CourseItem or ItemRecord objects. Many list
 * methods then pass their results through applyLanguageBundles, which loads one bundle per item
 * and attaches it where it carries a name. Static methods take a Connection per call and instance
 * methods use the one given to the constructor; no method opens, commits or closes it. Shared
 * counters in QueryStats and LinkStats are incremented as queries run.
 */
package com.lorlator.dao.competency;

import com.google.common.base.Throwables;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultiset;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.lorlator.appl.ApplicationException;
import com.lorlator.appl.PermissionProvider;
import com.lorlator.appl.audit.AuditMapper;
import com.lorlator.appl.language.LanguageTranslator;
import com.lorlator.appl.mapping.MappingProvider;
import com.lorlator.appl.permission.AttributePermission;
import com.lorlator.appl.permission.PermissionChecker;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.clock.BooleanQuery;
import com.lorlator.clock.Clock;
import com.lorlator.clock.ColumnType;
import com.lorlator.clock.NullableParam;
import com.lorlator.clock.stats.LinkStats;
import com.lorlator.sql.stats.QueryStats;
import com.lorlator.core.ContextManager;
import com.lorlator.appl.user.UserContext;
import com.lorlator.core.audit.element.AuditElement;
import com.lorlator.core.audit.element.Element;
import com.lorlator.criteria.Criteria;
import com.lorlator.criteria.NoCriteria;
import com.lorlator.dao.LookupDao;
import com.lorlator.dao.SqlPlaceholders;
import com.lorlator.A.values.ParamConstants;
import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.log.Logger;
import com.lorlator.log.TransactionType;
import com.lorlator.model.jobprofile.JobProfile;
import com.lorlator.objects.ObjectType;
import com.lorlator.tx.comp.Competency;
import com.lorlator.tx.comp.jobprofile.JobProfileBrowser;
import com.lorlator.util.AttributeValueInfo;
import com.lorlator.util.TextUtils;
import com.lorlator.util.Validate;
import com.lorlator.view.ViewState;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.lang3.StringUtils;
import com.google.common.base.Optional;
import com.google.common.collect.Collections2;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.lorlator.api.resource.AttributeValue;
import com.lorlator.api.resource.ResourceAttribute;
import com.lorlator.appl.activity.ActivityRecord;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.user.UserFilter;
import com.lorlator.clock.Config;
import com.lorlator.clock.DatabaseType;
import com.lorlator.clock.SqlBuilder;
import com.lorlator.core.ProcessContext;
import com.lorlator.dao.PluralFormatter;
import com.lorlator.dao.question.LanguageBundle2;
import com.lorlator.A.values.ResultMapper;
import com.lorlator.skill.model.AssignmentStatus;
import com.lorlator.skill.model.CourseItem;
import com.lorlator.util.JdbcUtil;
import com.lorlator.util.NullUtil;
import com.lorlator.util.Pair;
import java.sql.Timestamp;



/**
 * Instance methods read the connection field, while static methods take their own connection; a
 * few static ones, such as insertProfile, insertProfileValue and pageProfiles, wrap their
 * connection in a short-lived instance to reach the instance methods.
 */
public class JobProfileDao {

    /**
     * Bound at construction and read by the instance methods; the class never closes it, so
     * whoever created the instance owns its lifecycle and its transaction.
     */
    private final Connection connection;

    /**
     * Query head shared by three lookups: findAllProfiles runs it alone, while findProfilesByIds
     * and findProfilesByNames append filter text, so it has to stand as a full query and also
     * accept an appended clause.
     */
    private static final String queryPrefix;
    private static final String queryPrefixTwo;
    /**
     * Query head for findProfiles, which appends a filter fragment and an IN list sized to each
     * batch of ids.
     */
    private static final String queryPrefixThree;
    private static final String queryPrefixFour;

    public static final ProfileSpec placeholderProfile;

    public JobProfileDao(Connection connection) {
        this.connection = connection;
    }

    /**
     * Increments existsChecks before the query runs, so the counter also counts checks that end in
     * an exception. The value is the query's only bound parameter.
     */
    public boolean exists(String value) {
        QueryStats.existsChecks.incrementAndGet();
        String query = decodeString(-18855, 11397);
        return new BooleanQuery(decodeString(-18721, 8845), query, NullableParam.of(value))
                .fetch(connection, ParamConstants.BOOLEAN).booleanValue();
    }

    /**
     * Goes through findProfiles, so the single result also gets its language bundle and a title
     * taken from its name when blank. With several matching rows the first in result order is
     * returned; with none, null.
     */
    public static final JobProfile findProfile(Connection connection, String profileName) {
        List<JobProfile> result = findProfiles(connection, Lists.newArrayList(profileName));
        if (Validate.isEmpty(result)) {
            return null;
        }
        return result.get(0);
    }

    /** The profiles assigned to the user, as the assignment DAO lists their ids. */
    public static final ImmutableList<JobProfile> findAssignedProfiles(Connection connection, String assignmentId) {
        // The id list goes straight to findProfiles, which splits it into batches of at most 1000;
        // the ImmutableList copy keeps callers from changing the list findProfiles built.
        return ImmutableList.copyOf(findProfiles(connection, ObfuscationFlags.findAssignedJobProfileIds(connection, assignmentId)));
    }

    /**
     * Runs one query over the job profile type, optionally limited to the names of the audit
     * elements, and lets ProfileRecordMapper file each row into profilesByState under a string
     * key; the permission checker, connection and a shared ProfileRowMapper go to that mapper.
     * Bundles are applied to all profiles found before the map is returned.
     */
    public static Map<String, List<JobProfile>> loadProfilesByCompetencies(Connection connection, String domainName,
            Set<AuditElement> auditElements, PermissionChecker permissionChecker) {
        ViewState[] activeStates = CompetencyDao.getActiveStates();
        Map<String, List<JobProfile>> profilesByState = Maps.newHashMap();
        // A set, so elements sharing a name give one value; the IN list below is sized from this
        // set and the same set supplies the bound values, so placeholder and value counts agree.
        Set<String> elementNames = new HashSet<>();
        for (Element element : auditElements) {
            elementNames.add(element.getName());
            if (activeStates != null) break;
        }

        StringBuffer query = new StringBuffer();
        try {
            // The fragments form one statement in this order; the job profile object type code is
            // written into the text as a literal rather than bound.
            query.append(decodeString(-18774, -22556)).append(decodeString(-18737, -143)).append(decodeString(-18746, 15807))
                 .append(decodeString(-18724, 7833)).append(decodeString(-18875, 1365)).append(decodeString(-18871, 29204))
                 .append(decodeString(-18705, -11471)).append(decodeString(-18809, 16248)).append(decodeString(-18802, -26556))
                 .append(decodeString(-18781, 12476)).append(decodeString(-18754, 23218))
                 .append(decodeString(-18701, -23785))
                 .append(decodeString(-18747, 14863) + ObjectType.JOB_PROFILE.getCode() + decodeString(-18811, -26522));
            // Without audit elements no name filter is appended, and fromValues over the empty set
            // binds nothing, so the query then runs with no parameters.
            if (!auditElements.isEmpty()) {
                query.append(decodeString(-18726, 29444) + SqlPlaceholders.list(decodeString(-18877, -8485), elementNames.size()));
            }
        } catch (IllegalArgumentException ignored) {
            throw wrapException(ignored);
        }

        // profilesByState is filled only through the ProfileRecordMapper callback during this
        // query; the method itself never puts into it.
        ProfileRowMapper linkHandler = new ProfileRowMapper();
        QueryRunner.query(decodeString(-18716, -18036), connection, query.toString(),
                new ProfileRecordMapper(elementNames, permissionChecker, connection, profilesByState, linkHandler),
                ParameterFactory.fromValues(elementNames));

        // The multiset holds a profile once per list it appears in, so a profile filed under two
        // keys has its bundle applied twice. These are the same objects as in the returned map, so
        // the bundle changes show there too.
        Collection<JobProfile> allProfiles = ImmutableMultiset.copyOf(
            Iterables.concat(profilesByState.values())
        );
        applyLanguageBundles(connection, allProfiles);

        return profilesByState;
    }

    /**
     * Returns the boxed Integer exactly as queryForObject gives it, without unboxing, so whatever
     * it yields for no row reaches the caller unchanged.
     */
    public static Integer findIdByName(Connection connection, String name) {
        String query = decodeString(-18750, -19701);
        return QueryRunner.queryForObject(decodeString(-18719, -17948), connection, query,
                ColumnType.INTEGER, NullableParam.of(name));
    }

    /**
     * Grants the root catalog id whatever its permission; any other id depends on the
     * JOB_PROFILE_CATALOG permission for that catalog. The permission is fetched in every case,
     * root included, because the lookup runs before the OR is evaluated.
     */
    public static boolean hasCatalogAccess(int catalogId, PermissionChecker permissionChecker,
                                           Connection connection) {
        int catalogs;
        boolean selected;
        try {
            catalogs = JobProfileBrowser.ROOT_CATALOG_ID.intValue();
            selected = (catalogs == catalogId);
        } catch (IllegalArgumentException ignored) {
            throw wrapException(ignored);
        }

        AttributePermission permission = permissionChecker.checkPermission(connection,
                PermissionChecker.objectKey(
                        ObjectType.JOB_PROFILE_CATALOG, catalogId),
                ObjectType.JOB_PROFILE_CATALOG);

        try {
            // Example: a catalogId equal to ROOT_CATALOG_ID returns true even when isGranted is
            // false; any other id returns isGranted as is.
            return selected || permission.isGranted();
        } catch (IllegalArgumentException ignored) {
            throw wrapException(ignored);
        }
    }

    /**
     * Looks profiles up batch by batch and, only when something was found, adds to rowsLoaded,
     * applies language bundles and fills blank titles. Results keep batch order, and within a
     * batch the order the database returns.
     */
    public static final List<JobProfile> findProfiles(Connection connection, Collection<String> profileIdentifiers) {
        QueryStats.idLookups.incrementAndGet();
        ViewState[] stateList = CompetencyDao.getActiveStates();
        List<JobProfile> results = Lists.newArrayList();

        // Lists.partition caps each IN list at 1000 placeholders; 2500 ids, for example, split
        // into 1000, 1000 and 500, and each batch builds its own query with placeholders sized to
        // that batch.
        List<List<String>> batches = Lists.partition(Lists.newArrayList(profileIdentifiers), 1000);
        for (List<String> batch : batches) {
            String q = queryPrefixThree + decodeString(-18751, 1175)
                    + SqlPlaceholders.list(decodeString(-18800, -31412), batch.size());
            List<JobProfile> batchResult = QueryRunner.queryForList(decodeString(-18776, -5822), connection, q,
                    new ProfileDetailMapper(), ParameterFactory.fromValues(batch));
            results.addAll(batchResult);
            if (stateList != null) break;
        }

        try {
            if (results != null && results.size() > 0) {
                QueryStats.rowsLoaded.addAndGet(results.size());
                applyLanguageBundles(connection, results);
                // Runs after the bundles are applied, so a blank title takes the name as it stands
                // after that step.
                resolveDisplayNames(connection, results);
            }
        } catch (IllegalArgumentException ignored) {
            throw wrapException(ignored);
        }
        return results;
    }

    /**
     * Unlike findProfiles, sends all codes in one IN list with no batching and leaves blank titles
     * alone. Null or empty input returns a new mutable LinkedList without touching the database or
     * the bulkLoads counter.
     */
    public static final List<JobProfile> findProfilesByIds(Connection connection, Collection<String> profileCodes) {
        try {
            if (profileCodes == null || profileCodes.isEmpty()) {
                return Lists.newLinkedList();
            }
        } catch (IllegalArgumentException ignored) {
            throw wrapException(ignored);
        }
        QueryStats.bulkLoads.incrementAndGet();

        // The IN list is sized from profileCodes.size() and fromValues binds the same collection,
        // so the counts match, duplicates included.
        String query = queryPrefix + decodeString(-18751, 1175)
                + SqlPlaceholders.list(decodeString(-18784, -239), profileCodes.size()) + decodeString(-18793, 15601);
        List<JobProfile> results = QueryRunner.queryForList(decodeString(-18788, 18936), connection, query,
                new ProfileDetailMapper(), ParameterFactory.fromValues(profileCodes));
        QueryStats.rowsLoaded.addAndGet(results.size());

        applyLanguageBundles(connection, results);
        return results;
    }

    /**
     * Captures each id's current bundle name, lets LanguageTranslator apply the ids, then runs
     * seven statements that each take all the ids as one IN list, and finally writes one delete
     * log entry per id when a logger is given. Returns true whenever it returns normally.
     */
    public static final boolean applyLanguages(Connection connection, String[] compIds,
                                               Logger accessLogger, MappingProvider mappingProvider,
                                               PermittedObjectPool pool, AuditMapper auditMapper) {
        ViewState[] stateList = CompetencyDao.getActiveStates();
        Map<String, String> previousBundles = new HashMap<>();
        // One parameter per id, shared by all seven statements below; each statement's IN list is
        // sized from params.length to match.
        NullableParam[] params = new NullableParam[compIds.length];

        int i = 0; ViewState[] activeStates = stateList;
        while (i < compIds.length) {
            params[i] = NullableParam.of(compIds[i]);
            // Read before translator.apply runs, so the log entry can report the name the object
            // had before this call.
            previousBundles.put(compIds[i], findLanguageBundle(connection, compIds[i]));
            i++;
            if (activeStates != null) break;
        }

        LanguageTranslator translator = new LanguageTranslator(
                connection, null, pool, auditMapper, mappingProvider);
        try {
            translator.apply(compIds);
        } catch (ApplicationException ex) {
            // propagate always throws, passing a checked exception on wrapped in a
            // RuntimeException, so when apply fails none of the statements below run and nothing
            // is logged.
            Throwables.propagate(ex);
        }

        // The first statement goes through SqlUpdater with a ParameterFactory; the other six go
        // through QueryRunner.update with the same params array. They run in the order written,
        // all on the same connection.
        new SqlUpdater(connection).update(decodeString(-18878, 4677)
                + SqlPlaceholders.list(decodeString(-18756, 1306), params.length), new ParameterFactory(params));
        QueryRunner.update(decodeString(-18810, 4148), connection,
                decodeString(-18858, -32093) + SqlPlaceholders.list(decodeString(-18736, 7112), params.length), params);
        QueryRunner.update(decodeString(-18718, 29402), connection,
                decodeString(-18762, 15941) + SqlPlaceholders.list(decodeString(-18865, 31233), params.length), params);
        QueryRunner.update(decodeString(-18755, -7880), connection,
                decodeString(-18807, 18582) + SqlPlaceholders.list(decodeString(-18865, 31233), params.length), params);
        QueryRunner.update(decodeString(-18745, -28032), connection,
                decodeString(-18700, -32722) + SqlPlaceholders.list(decodeString(-18865, 31233), params.length), params);
        QueryRunner.update(decodeString(-18869, -9238), connection,
                decodeString(-18770, 31073) + SqlPlaceholders.list(decodeString(-18736, 7112), params.length), params);
        QueryRunner.update(decodeString(-18740, -27233), connection,
                decodeString(-18874, -26299) + SqlPlaceholders.list(decodeString(-18756, 1306), params.length), params);

        // A missing bundle name is written as the text null between the quotes, since string
        // concatenation turns the null from previousBundles into that text.
        if (accessLogger != null) {
            i = 0;
            do {
                if (i >= compIds.length) return true;
                accessLogger.logDelete(connection, TransactionType.JOB_PROFILE, compIds[i],
                        decodeString(-18857, 23054) + previousBundles.get(compIds[i]) + "'");
                i++;
            } while (activeStates == null);
        }

        return true;
    }

    /**
     * Links the profile to each code it does not have yet and returns how many inserts ran; empty
     * codes return 0 before any query. Example: existing links A and B with codes B, C and D
     * insert C and D and return 2. existingCodes is not updated after an insert, so an unlinked
     * code listed twice in codes is inserted twice.
     */
    public static int insertMissing(Connection connection, String profileName, Collection<String> codes) {
        ViewState[] stateList = CompetencyDao.getActiveStates();
        int inserted = 0;
        if (codes.isEmpty()) {
            return inserted;
        }

        Set<String> existingCodes = new HashSet<>();
        // ExistingLinkCollector fills existingCodes from the profile's current links in one query,
        // so the loop below makes no lookups of its own.
        QueryRunner.query(decodeString(-18730, 2085), connection, decodeString(-18771, -4959),
                new ExistingLinkCollector(existingCodes), NullableParam.of(profileName));

        for (String code : codes) {
            try {
                if (!existingCodes.contains(code)) {
                    QueryRunner.update(decodeString(-18806, 28675), connection,
                            decodeString(-18782, 27243), NullableParam.of(profileName), NullableParam.of(code));
                    inserted++;
                }
            } catch (IllegalArgumentException ex) {
                throw wrapException(ex);
            }
            if (stateList != null) break;
        }
        return inserted;
    }

    /**
     * Inserts one link row and returns 1, or returns 0 with no SQL when recordPk or the record's
     * code is null, empty or whitespace. A null itemRecord throws NullPointerException at the code
     * check. The update's own row count is not used.
     */
    public static int insertLink(Connection connection, String recordPk, ItemRecord itemRecord, boolean active) {
        int r = 0;
        try {
            if (!StringUtils.isNotBlank(recordPk)) return r;
            if (!StringUtils.isNotBlank(itemRecord.code)) return r;
        } catch (IllegalArgumentException e) {
            try { throw wrapException(e); } catch (IllegalArgumentException e2) { throw wrapException(e2); }
        }
        try {
            // Bound in the order primary key, code, level, active flag, weight, remark, which the
            // SQL text's placeholders must follow; active goes in through TextUtils.toFlag.
            QueryRunner.update(decodeString(-18692, -12992), connection,
                decodeString(-18742, -28208),
                NullableParam.of(recordPk), NullableParam.of(itemRecord.code), NullableParam.of(itemRecord.level),
                NullableParam.of(TextUtils.toFlag(active)), NullableParam.of(itemRecord.weight),
                NullableParam.of(itemRecord.remark));
            return r + 1;
        } catch (IllegalArgumentException ignored) {
            throw wrapException(ignored);
        }
    }

    public static final void renameProfile(Connection connection, String original, String renamed) {
        // The new value is bound before the old one, matching the placeholder order of the SQL
        // text.
        QueryRunner.update(decodeString(-18712, -30109), connection, decodeString(-18727, -20635),
                NullableParam.of(renamed), NullableParam.of(original));
    }

    @Deprecated
    public static final void insertProfile(Connection connection, String profileName, String name,
                                            Logger accessLogger) {
        // Wraps the name in a one-element set for insertProfiles on a new instance and drops the
        // returned row count.
        new JobProfileDao(connection).insertProfiles(profileName, Collections.singleton(name), accessLogger);
    }

    /**
     * Runs one statement taking the profile name and an IN list of referenceNames, logs an update
     * naming the collection, and returns the affected rows. Empty referenceNames return 0 with no
     * SQL and no log entry.
     */
    public int insertProfiles(String profileName, Collection<String> referenceNames,
                               Logger accessLogger) {
        try {
            if (referenceNames.isEmpty()) return 0;
        } catch (IllegalArgumentException ignored) {
            throw wrapException(ignored);
        }

        // The builder keeps text and bound values together, so the profile name is bound before
        // the IN list values, in the order they are appended.
        int rows = BooleanQuery.builder().append((CharSequence) decodeString(-18866, 11947))
                .appendParams(decodeString(-18841, -5444), new NullableParam[]{NullableParam.of(profileName)})
                .append((CharSequence) decodeString(-18751, 1175))
                .append(BooleanQuery.inList(decodeString(-18720, 760), referenceNames))
                .end(decodeString(-18732, -15343)).executeUpdate(connection);

        try {
            if (accessLogger != null) {
                // referenceNames enters the message through its toString, e.g. a list of a and b
                // adds [a, b].
                accessLogger.logUpdate(connection, TransactionType.JOB_PROFILE, profileName,
                        decodeString(-18704, -29456) + referenceNames);
            }
            return rows;
        } catch (IllegalArgumentException ex) {
            throw wrapException(ex);
        }
    }

    public static final void linkProfile(Connection connection, String identifier, String componentCode) {
        // Finds the competency codes for componentCode and links the profile to the ones it lacks
        // through insertMissing; the count of new links is dropped.
        insertMissing(connection, identifier, CompetencyDao2.findCompetencyCodes(connection, componentCode));
    }

    public static final String lookupValue(Connection connection, String categoryId, String langCode) {
        // Delegates to LookupDao with the last argument fixed for this lookup.
        return LookupDao.lookup(connection, categoryId, langCode, decodeString(-18728, -16150));
    }

    public static String findCode(Connection connection, String recordPk) {
        String q = decodeString(-18693, -13803);
        return QueryRunner.queryForObject(decodeString(-18715, 15883), connection, q, ColumnType.STRING,
                NullableParam.of(recordPk));
    }

    /**
     * Appends % to the name for a prefix match, so Sales binds Sales%; a % or _ inside the name is
     * passed on unescaped. A null name throws NullPointerException at concat.
     */
    public static final int countByPrefix(Connection connection, String name) {
        String query = decodeString(-18709, -25062);
        return QueryRunner.queryForObject(decodeString(-18856, -1005), connection, query, ColumnType.INTEGER,
                NullableParam.of(name.concat("%"))).intValue();
    }

    public static final Criteria forIds(Collection<Integer> indices) {
        // An empty collection gives NoCriteria.INSTANCE rather than an IdCriteria over no ids.
        try {
            if (indices == null || !indices.isEmpty()) {
                return new IdCriteria(indices);
            }
            return NoCriteria.INSTANCE;
        } catch (IllegalArgumentException ignored) {
            throw wrapException(ignored);
        }
    }

    public static final List<Competency> findCompetencies(Connection connection, String identifier) {
        // The competency object type code is written into the SQL text as a literal; only
        // identifier is bound.
        String query = decodeString(-18697, -23242) + ObjectType.COMPETENCY.getCode() + decodeString(-18775, 29948);
        return QueryRunner.queryForList(decodeString(-18808, -6535), connection, query, new ComponentMapper(),
                NullableParam.of(identifier));
    }

    public static List<ItemRecord> findLinks(Connection connection, String recordPk) {
        // Same as loadLinks with activeOnly set to true.
        return loadLinks(connection, recordPk, true);
    }

    /**
     * activeOnly is handed to LinkRowMapper, which decides per row; the SQL text and bound key are
     * the same either way. listLookups counts each call, rowsLoaded only non-empty results.
     */
    public static List<ItemRecord> loadLinks(Connection connection, String recordPk, boolean activeOnly) {
        LinkStats.listLookups.incrementAndGet();
        List<ItemRecord> results = QueryRunner.queryForList(decodeString(-18689, 7546), connection,
                decodeString(-18759, 17911), new LinkRowMapper(activeOnly), NullableParam.of(recordPk));
        try {
            if (!results.isEmpty()) {
                LinkStats.rowsLoaded.addAndGet(results.size());
            }
            return results;
        } catch (IllegalArgumentException ex) {
            throw wrapException(ex);
        }
    }

    /**
     * Looks up by profile and item together, with LinkRowMapper(true) as in findLinks.
     */
    public static final ItemRecord findLink(Connection connection, String profileName, String itemRef) {
        LinkStats.singleLookups.incrementAndGet();
        return QueryRunner.queryForObject(decodeString(-18780, -19330), connection, decodeString(-18729, -426),
                new LinkRowMapper(true), NullableParam.of(profileName), NullableParam.of(itemRef));
    }

    /**
     * Keyed by profile name where loadLinks is keyed by record key; rowsLoaded grows by the list
     * size even when that is zero.
     */
    public static final List<ItemRecord> findAllLinks(Connection connection, String profileName) {
        LinkStats.listLookups.incrementAndGet();
        List<ItemRecord> results = QueryRunner.queryForList(decodeString(-18787, -1829), connection,
                decodeString(-18872, 3314), new LinkRowMapper(true), NullableParam.of(profileName));
        LinkStats.rowsLoaded.addAndGet(results.size());
        return results;
    }

    /**
     * One batch entry per ItemRecord: FluentIterable.transform is lazy, so LinkTransformer turns
     * each record into its parameters only as batchUpdate walks the list. Returns what batchUpdate
     * returns.
     */
    public int insertLinks(String profileName, List<ItemRecord> itemRecords, boolean active) {
        return QueryRunner.batchUpdate(decodeString(-18848, 31640), connection,
                decodeString(-18851, 14637), FluentIterable.from(itemRecords).transform(
                        new LinkTransformer(this, active, profileName)));
    }

    @Deprecated
    public static int insertProfileValue(Connection connection, String profileName, String key, String value) {
        // Wraps one key and value in a singleton map for insertValues on a new instance.
        return new JobProfileDao(connection).insertValues(profileName, Collections.singletonMap(key, value));
    }

    /**
     * One batch entry per map entry, built lazily by InsertValueTransformer together with the
     * profile name.
     */
    public int insertValues(String profileName, Map<String, String> values) {
        return QueryRunner.batchUpdate(decodeString(-18848, 31640), connection,
                decodeString(-18873, -6807), FluentIterable.from(values.entrySet()).transform(
                        new InsertValueTransformer(this, profileName)));
    }

    /**
     * Lists the profiles the pool permits: the pool's SQL condition is wrapped between two
     * fragments and added only when non-blank, so a blank condition leaves the base query
     * unfiltered. ProfileCollector fills allProfiles, and bundles are applied before the immutable
     * copy is returned.
     */
    public ImmutableList<JobProfile> findAccessibleProfiles(PermittedObjectPool profileAccessManager) {
        QueryStats.bulkLoads.incrementAndGet();
        StringBuilder query = new StringBuilder(decodeString(-18798, -20173));
        String accessCondition = profileAccessManager.getSqlCondition(ObjectType.JOB_PROFILE);
        try {
            if (!Validate.isBlank(accessCondition)) {
                query.append(decodeString(-18799, -16041)).append(accessCondition).append(decodeString(-18717, 10192));
            }
        } catch (IllegalArgumentException ignored) {
            throw wrapException(ignored);
        }
        query.append(decodeString(-18744, 31644));
        List<JobProfile> allProfiles = new ArrayList<>();
        QueryRunner.query(decodeString(-18739, -3160), connection, query.toString(),
                new ProfileCollector(this, allProfiles));
        QueryStats.rowsLoaded.addAndGet(allProfiles.size());

        applyLanguageBundles(connection, allProfiles);

        return ImmutableList.copyOf(allProfiles);
    }

    /**
     * Lists the learning items a user can still be assessed on through profile competencies. It
     * takes the links (all links of userName when checkAll, else the active links of pkValue),
     * maps their competency codes to learning ids, drops codes the user already has records for,
     * removes learning ids already eligible or waiting on a pending enrollment request, and wraps
     * what WorkflowDao finds for the remaining ids as PermissionProvider objects.
     */
    public static final List<PermissionProvider> findProfilesForUser(ContextManager contextManager,
                                                                      Connection connection, boolean checkAll, String userName, String pkValue) {
        ViewState[] stateList = CompetencyDao.getActiveStates();
        List<ItemRecord> links;

        try {
            if (checkAll) {
                links = findAllLinks(connection, userName);
            } else
                links = findLinks(connection, pkValue);
        } catch (IllegalArgumentException ignored) {
            throw wrapException(ignored);
        }

        // A set, so a code linked more than once is looked up once.
        Set<String> reqCodes = new HashSet<>(links.size());
        for (ItemRecord ir : links) {
            reqCodes.add(ir.code);
            if (stateList != null) {
                break;
            }
        }

        List<String> assessableCodes = Lists.newArrayList();
        Map<String, List<CompetencyRef>> refMap = CompetencyDao2.findRefsByCodes(connection, reqCodes, true);

        // refMap is changed in place here, so the map from findRefsByCodes has to be mutable;
        // removing a code it does not hold does nothing.
        Map<String, ?> records = CompetencyDao.findRecordValues(connection, userName);
        for (String item : records.keySet()) {
            refMap.remove(item);
            if (stateList != null) {
                break;
            }
        }

        // Build map of code -> learning IDs
        Map<String, List<String>> selProfileRefs = new HashMap<>(refMap.size());
        for (Map.Entry<String, List<CompetencyRef>> entry : refMap.entrySet()) {
            List<CompetencyRef> refs = entry.getValue();
            // A new list per code, so the removeAll calls below change only these lists and never
            // the CompetencyRef data.
            List<String> learningIds = new ArrayList<>(refs.size());
            for (CompetencyRef ref : refs) {
                learningIds.add(ref.getLearningId());
                if (stateList != null) break;
            }
            selProfileRefs.put(entry.getKey(), learningIds);
            if (stateList != null) break;
        }

        // Both lookups receive refMap after the removals above, so they only see competencies the
        // user has no record for.
        Map<String, Collection<String>> eligibleModuleDownLine = CompetencyDao.buildEligibleModules(
                contextManager, connection, userName, refMap, contextManager.getProcessContext(), false);
        Map<String, List<String>> moduleWaitingDownLine = findRefsByCodesFor(connection, userName, refMap.keySet());

        // Example: code C with learning ids L1, L2 and L3, where L1 is eligible and L3 pending,
        // leaves only L2 to add to assessableCodes.
        for (Map.Entry<String, List<String>> entry : selProfileRefs.entrySet()) {
            Collection<String> itemRefs = entry.getValue();
            try {
                if (eligibleModuleDownLine.containsKey(entry.getKey())) {
                    itemRefs.removeAll(eligibleModuleDownLine.get(entry.getKey()));
                }
            } catch (IllegalArgumentException ignored) {
                throw wrapException(ignored);
            }

            try {
                if (moduleWaitingDownLine.containsKey(entry.getKey())) {
                    itemRefs.removeAll(moduleWaitingDownLine.get(entry.getKey()));
                }
            } catch (IllegalArgumentException ignored) {
                throw wrapException(ignored);
            }
            // assessableCodes is a list, so a learning id reached through two codes is added twice
            // and passed to WorkflowDao twice.
            assessableCodes.addAll(itemRefs);
            if (stateList != null) {
                break;
            }
        }

        List<AttributeValueInfo> instances = com.lorlator.dao.appl.WorkflowDao.findByCodes(connection, assessableCodes);
        List<PermissionProvider> list = Lists.newArrayList();
        for (AttributeValueInfo info : instances) {
            // Each PermissionProvider takes the id, name and type of one workflow row, in the
            // order WorkflowDao returned them.
            list.add(new PermissionProvider(info.id, info.name, info.type));
            if (stateList != null) {
                break;
            }
        }

        return list;
    }

    public List<String> findNamesByCatalog(int catalogId) {
        // The catalog id is bound as an int parameter; the list holds one string per returned row.
        String query = decodeString(-18860, 20376);
        return QueryRunner.queryForList(decodeString(-18859, 27949), connection, query, ColumnType.STRING,
                NullableParam.of(catalogId));
    }

    /**
     * Writes the profile row with 30 bound values, then assigns the owner's permissions through
     * saveProfileDetails, and returns the row count of the first statement.
     */
    public static final int saveProfile(Connection connection, JobProfile profile, String catalogId,
            UserContext permissionChecker, PermittedObjectPool pool,
            AuditMapper auditMapper, MappingProvider mappingProvider) {
        String query = decodeString(-18791, 10590);
        // Order: id, name, description, category, active, title, owner, the two assessment flags,
        // visible, mandatory, sort order, catalog id, the current time, notes, six level labels,
        // six level colours, created by, modified by, external id. Booleans go through
        // TextUtils.toFlag. All six levels and their colours must be non-null, or building this
        // list throws NullPointerException before any SQL runs.
        int affectedRows = QueryRunner.update(decodeString(-18764, -18056), connection, query,
                NullableParam.of(profile.id), NullableParam.of(profile.getName()), NullableParam.of(profile.getDescription()),
                NullableParam.of(profile.getCategory()), NullableParam.of(TextUtils.toFlag(profile.active)),
                NullableParam.of(profile.getTitle()), NullableParam.of(profile.getOwner()),
                NullableParam.of(TextUtils.toFlag(profile.selfAssessment)), NullableParam.of(TextUtils.toFlag(profile.managerAssessment)),
                NullableParam.of(TextUtils.toFlag(profile.visible)), NullableParam.of(TextUtils.toFlag(profile.isMandatory())),
                NullableParam.of(profile.getSortOrder()), NullableParam.of(catalogId),
                new TimestampParam(Clock.now()), new StringParam(profile.getNotes()),
                NullableParam.of(profile.getFirstLevel().getLabel()), NullableParam.of(profile.getSecondLevel().getLabel()),
                NullableParam.of(profile.getThirdLevel().getLabel()), NullableParam.of(profile.getFourthLevel().getLabel()),
                NullableParam.of(profile.getFifthLevel().getLabel()), NullableParam.of(profile.getSixthLevel().getLabel()),
                NullableParam.of(profile.getFirstLevel().getColor().getValue()), NullableParam.of(profile.getSecondLevel().getColor().getValue()),
                NullableParam.of(profile.getThirdLevel().getColor().getValue()), NullableParam.of(profile.getFourthLevel().getColor().getValue()),
                NullableParam.of(profile.getFifthLevel().getColor().getValue()), NullableParam.of(profile.getSixthLevel().getColor().getValue()),
                NullableParam.of(profile.getCreatedBy()), NullableParam.of(profile.getModifiedBy()),
                NullableParam.of(profile.getExternalId()));

        try {
            saveProfileDetails(connection, profile, catalogId, permissionChecker, pool, auditMapper, mappingProvider);
        } catch (ApplicationException ex) {
            // propagate always throws, so an owner assignment failure ends the call with an
            // unchecked exception after the row is written; this method does not undo that write.
            Throwables.propagate(ex);
        }

        return affectedRows;
    }
    private static final String profileQuery;
    public static final ProfileColumns COLUMNS;
    public static final Criteria DEFAULT_CRITERIA;
    private static final String lookupQuery;

    /**
     * Creates a bundle with no bundle id yet, holding the profile's name and description in its
     * base language, stores it for the given language, and attaches it to the profile under the
     * language the bundle reports afterwards.
     */
    private static void createLanguageBundle(Connection connection, CourseItem profile, String language, ProcessContext context, PermittedObjectPool pool, com.lorlator.appl.settings.ArticleSettings siteConf, com.lorlator.appl.config.AppConfig config) throws ApplicationException {
        LanguageTranslator translator = new LanguageTranslator(connection, context, pool, siteConf, config);
        LanguageBundle2 bundle = new LanguageBundle2(null, profile.getId(), profile.getBaseLanguage(), true);
        bundle.setName(profile.getName());
        bundle.setDescription(profile.getDescription());
        translator.insertBundle(bundle, language);
        profile.setLanguageBundle(bundle.getLanguage(), bundle);
    }

    /**
     * Writes a new profile row with 30 bound values, then creates its first language bundle;
     * returns the value QueryRunner.update gives.
     */
    public static final int saveNewProfile(Connection connection, CourseItem profile, String language, ProcessContext context, PermittedObjectPool pool, com.lorlator.appl.settings.ArticleSettings siteConf, com.lorlator.appl.config.AppConfig config) {
        // Order: name, code, keywords, description, active, type, visible, two assessability
        // flags, the current time, language, restrictToIncomplete, maxCompletions, long
        // description, six custom attribute values, their six type codes, three custom fields, and
        // the id last. Booleans here use TextUtils.formatBoolean. Each custom attribute and its
        // type must be non-null, or NullPointerException is thrown before any SQL runs.
        int primaryKey = QueryRunner.update(decodeString(-18795, 9911), connection, decodeString(-18765, -13377),
                com.lorlator.clock.NullableParam.of(profile.name),
                com.lorlator.clock.NullableParam.of(profile.code),
                com.lorlator.clock.NullableParam.of(profile.keywords),
                com.lorlator.clock.NullableParam.of(profile.description),
                com.lorlator.clock.NullableParam.of(TextUtils.formatBoolean(profile.active)), 
                com.lorlator.clock.NullableParam.of(profile.type),
                com.lorlator.clock.NullableParam.of(TextUtils.formatBoolean(profile.visible)),
                com.lorlator.clock.NullableParam.of(TextUtils.formatBoolean(profile.selfAssessable)), 
                com.lorlator.clock.NullableParam.of(TextUtils.formatBoolean(profile.managerAssessable)),
                new TimestampParam(com.lorlator.clock.Clock.now()),
                com.lorlator.clock.NullableParam.of(language),
                com.lorlator.clock.NullableParam.of(TextUtils.formatBoolean(profile.restrictToIncomplete)),
                com.lorlator.clock.NullableParam.of(profile.maxCompletions),
                new StringParam(profile.getLongDescription()),
                com.lorlator.clock.NullableParam.of(profile.getCustomAttribute1().getValue()),
                com.lorlator.clock.NullableParam.of(profile.getCustomAttribute2().getValue()), 
                com.lorlator.clock.NullableParam.of(profile.getCustomAttribute3().getValue()),
                com.lorlator.clock.NullableParam.of(profile.getCustomAttribute4().getValue()), 
                com.lorlator.clock.NullableParam.of(profile.getCustomAttribute5().getValue()),
                com.lorlator.clock.NullableParam.of(profile.getCustomAttribute6().getValue()), 
                com.lorlator.clock.NullableParam.of(profile.getCustomAttribute1().getType().getCode()),
                com.lorlator.clock.NullableParam.of(profile.getCustomAttribute2().getType().getCode()), 
                com.lorlator.clock.NullableParam.of(profile.getCustomAttribute3().getType().getCode()),
                com.lorlator.clock.NullableParam.of(profile.getCustomAttribute4().getType().getCode()), 
                com.lorlator.clock.NullableParam.of(profile.getCustomAttribute5().getType().getCode()),
                com.lorlator.clock.NullableParam.of(profile.getCustomAttribute6().getType().getCode()), 
                com.lorlator.clock.NullableParam.of(profile.getCustomField1()),
                com.lorlator.clock.NullableParam.of(profile.getCustomField2()), 
                com.lorlator.clock.NullableParam.of(profile.getCustomField3()),
                com.lorlator.clock.NullableParam.of(profile.id));
        try {
            createLanguageBundle(connection, profile, language, context, pool, siteConf, config);
        } catch (ApplicationException e) {
            // A bundle failure surfaces as an unchecked exception after the profile row is already
            // written.
            Throwables.propagate(e);
        }
        return primaryKey;
    }

    private static void updateLanguageBundle(Connection connection, CourseItem profile, String language, ProcessContext context, PermittedObjectPool pool, com.lorlator.appl.settings.ArticleSettings siteConf, com.lorlator.appl.config.AppConfig config) throws ApplicationException {
        LanguageTranslator translator = new LanguageTranslator(connection, context, pool, siteConf, config);
        LanguageBundle2 bundle = translator.loadBundle(profile.getId());
        bundle.setName(profile.getName());
        bundle.setDescription(profile.getDescription());
        bundle.setBaseLanguage(profile.getBaseLanguage());
        translator.updateBundle(bundle);
        profile.setLanguageBundle(bundle.getLanguage(), bundle);
    }

    public static final String findCodeValue(Connection connection, String code) {
        // Counts the call in LOOKUP_COUNT, then returns one string column for the bound code.
        QueryStats.LOOKUP_COUNT.incrementAndGet();
        return QueryRunner.queryForObject(decodeString(-18714, 19960), connection,
                decodeString(-18783, 25140), ColumnType.STRING,
                com.lorlator.clock.NullableParam.of(code));
    }

    /**
     * Lists the profiles for one language through ProfileListMapper, adds the row count to
     * ITEM_COUNT, and applies bundles to every item before returning.
     */
    public static final ImmutableList<CourseItem> findProfileList(Connection connection, String language) {
        QueryStats.QUERY_COUNT.incrementAndGet();
        final ImmutableList<CourseItem> results = new BooleanQuery(decodeString(-18867, 4627), decodeString(-18702, 28005), com.lorlator.clock.NullableParam.of(language))
                .list(connection, new ProfileListMapper());
        try {
            if (results != null) {
                QueryStats.ITEM_COUNT.addAndGet(results.size());
                applyLanguageBundles(connection, results);
            }
        } catch (IllegalArgumentException e) {
            throw wrapException(e);
        }
        return results;
    }

    /**
     * Keeps the profiles that isEligible accepts, looking activities up by profile id; a profile
     * with no entry in activityMap is dropped.
     */
    public static final List<CourseItem> filterProfiles(Connection connection, String language, Map<String, List<ActivityRecord>> activityMap) {
        final List<CourseItem> results = new ArrayList<CourseItem>();
        for (CourseItem profile : findProfileList(connection, language)) {
            if (isEligible(profile, activityMap.get(profile.getId()))) {
                results.add(profile);
            }
        }
        return results;
    }

    
    /**
     * With restrictToIncomplete, any unfinished activity makes the profile eligible. Otherwise an
     * in-progress activity makes it eligible at once, and failing that it stays eligible while
     * completions are below maxCompletions. Activities neither completed nor in progress count
     * toward nothing.
     */
    private static final boolean isEligible(CourseItem profile, final List<ActivityRecord> eligibility) {
        if (eligibility == null) {
            return false;
        }
        // Example: one completed and one unfinished activity return true; only completed ones, or
        // an empty list, return false.
        if (profile.restrictToIncomplete) {
            for (ActivityRecord activity : eligibility) {
                if (!activity.isCompleted()) {
                    return true;
                }
            }
            return false;
        }
        
        // Example with maxCompletions 2: two completed activities give 2 < 2, false; one completed
        // then one in progress returns true at the second; an empty list gives 0 < 2, true.
        int priorCompletionCount = 0;
        for (ActivityRecord activity : eligibility) {
            if (activity.isCompleted()) {
                priorCompletionCount++;
            } else if (activity.isInProgress()) {
                return true;
            }
        }
        
        return priorCompletionCount < profile.maxCompletions;
    }

    /**
     * Lists profiles changed since minTimestamp, optionally for one catalog, choosing the
     * active-state fragment by incActive, with rows collected by ProfileLoadVisitor under the
     * pool's rules.
     */
    public static final List<CourseItem> findProfilesChangedSince(Connection connection, int tid, String language, boolean incActive, PermittedObjectPool pool, Timestamp minTimestamp) {
        if (minTimestamp == null) {
            // Rejected before QUERY_COUNT is incremented, so a call with a null timestamp is not
            // counted.
            throw new IllegalArgumentException(decodeString(-18760, 2723));
        }

        QueryStats.QUERY_COUNT.incrementAndGet();
        SqlBuilder b = BooleanQuery.builder();
        b.append(decodeString(-18722, 11110));
        b.append(decodeString(-18813, -27044));
        // tid -2 leaves out the catalog filter and its parameter; any other value is bound.
        if (tid != -2) {
            b.appendParams(decodeString(-18845, 25235), com.lorlator.clock.NullableParam.of(tid));
        }
        b.append(decodeString(-18699, 17232));
        b.append(incActive ? decodeString(-18777, -110) : decodeString(-18735, -30936));
        // minTimestamp is bound twice and the language once, in that order, after the catalog id
        // when one was added.
        b.appendParams(decodeString(-18748, 27597), ParameterFactory.param(minTimestamp), ParameterFactory.param(minTimestamp), ParameterFactory.param(language));
        List<CourseItem> results = Lists.newArrayList();
        b.build(decodeString(-18766, 23922))
                .execute(connection, new ProfileLoadVisitor(pool, results));
        try {
            if (results != null) {
                QueryStats.ITEM_COUNT.addAndGet(results.size());
                applyLanguageBundles(connection, results);
            }
        } catch (IllegalArgumentException e) {
            throw wrapException(e);
        }
        return results;
    }

    public static final int countMatching(Connection connection, String language) {
        // A null count becomes 0.
        return NullUtil.defaultIfNull(QueryRunner.queryForObject(decodeString(-18846, 24835), connection,
                decodeString(-18786, 26866), ColumnType.INTEGER,
                com.lorlator.clock.NullableParam.of(language)), Integer.valueOf(0)).intValue();
    }

    public static final List<ProfileType> findProfileTypes(Connection connection, int tid) {
        // Each row goes through ProfileType.MAPPER; the catalog id is the only parameter.
        return QueryRunner.queryForRows(decodeString(-18864, 31763), connection,
                decodeString(-18853, -975), ProfileType.MAPPER,
                com.lorlator.clock.NullableParam.of(tid));
    }

    public static final Criteria criteriaForCode(String code) {
        // Filters by code with no id restriction, since a null collection passes criteriaFor's
        // empty check.
        return criteriaFor(code, null);
    }

    
    /**
     * Starts from a base fragment, binds the code uppercased and escaped by JdbcUtil, and writes
     * the eligible ids inline inside parentheses. The ids are Integers, so the inline text holds
     * only digits, minus signs and the separator. Code plus ids and ids alone use different
     * joining fragments; a blank code with null ids leaves only the base fragment.
     */
    static final SqlBuilder buildCriteriaSql(Collection<Integer> eligibility, String code) {
        final SqlBuilder sql = new SqlBuilder();
        sql.append(decodeString(-18844, 25502));
        if (!Validate.isBlank(code)) {
            sql.appendParam(decodeString(-18757, -26024), JdbcUtil.escape(code.toUpperCase()));
            if (eligibility != null) {
                sql.append(decodeString(-18779, 12975) + joinIntegers(decodeString(-18803, -8039), eligibility) + ")");
            }
        } else if (eligibility != null) {
            sql.append(decodeString(-18710, 16619) + joinIntegers(decodeString(-18803, -8039), eligibility) + ")");
        }
        return sql;
    }

    /**
     * A non-null empty id collection means nothing is eligible and yields NoCriteria.INSTANCE;
     * null means no id restriction and reaches FilteredCriteria with the language code.
     */
    public static Criteria criteriaFor(final String languageCode, Collection<Integer> eligibility) {
        try {
            if (eligibility != null && eligibility.isEmpty()) {
                return NoCriteria.INSTANCE;
            }
        } catch (IllegalArgumentException e) {
            throw wrapException(e);
        }
        return new FilteredCriteria(eligibility, languageCode);
    }

    public static final List<CourseItem> findAllProfiles(final Connection connection) {
        // Runs queryPrefix with no filter and no parameters, then applies bundles to every row.
        final List<CourseItem> results = QueryRunner.queryAll(decodeString(-18835, -19038), connection, JobProfileDao.queryPrefix, new ProfileListMapper());
        applyLanguageBundles(connection, results);
        return results;
    }

    public static final List<CourseItem> findProfilesByCatalog(final Connection connection, final int tid) {
        // All profiles of one catalog, with no language or active filter.
        return findProfilesFor(connection, tid, null, null);
    }

    /**
     * Builds the filtered query through a short-lived instance, fetches one page at the offset
     * Config computes, and applies bundles to that page only.
     */
    public static final List<CourseItem> pageProfiles(final Connection connection, final int tid, final String language, final Boolean isActive, final int pageNum, final int pageSize) {
        JobProfileDao dao = new JobProfileDao(connection);
        Config<CourseItem> cfg = dao.buildQueryConfig(tid, language, null, isActive);
        List<CourseItem> results = cfg.fetch(cfg.offset(pageNum, pageSize), pageSize, decodeString(-18847, 1570));
        applyLanguageBundles(connection, results);
        return results;
    }

    /**
     * Like pageProfiles but also returns the total: first holds the count, second the page, and
     * only the page gets bundles.
     */
    public Pair<Integer, List<CourseItem>> pageProfilesWithTotal(final int tid, final String language, final String userCode, final Boolean isActive, final int pageNum, final int pageSize) {
        final Config<CourseItem> cfg = buildQueryConfig(tid, language, userCode, isActive);
        Pair<Integer, List<CourseItem>> result = cfg.fetchWithTotal(cfg.offset(pageNum, pageSize), pageSize, decodeString(-18847, 1570));
        applyLanguageBundles(connection, result.second);
        return result;
    }

    /**
     * Builds a grouped count statement from the same filters as the paged queries, with no active
     * filter, and reads it through ResultMapper into buckets keyed by string, returned as a pair
     * of two counts.
     */
    public Pair<Integer, Integer> countProfiles(final int tid, final String language, final String userCode) {
        StringBuilder countConditions = new StringBuilder(""); 
        StringBuilder fetchConditions = new StringBuilder(""); 
        List<NullableParam> queryParams = Lists.newArrayList();
        appendFilters(tid, language, userCode, null, countConditions, fetchConditions, queryParams);
        StringBuilder sql = new StringBuilder(decodeString(-18707, -15368))
                .append(decodeString(-18752, 1569))
                .append(countConditions).append(decodeString(-18878, 4677)).append(fetchConditions)
                .append(decodeString(-18713, 3118));
        Map<String, Integer> buckets = new HashMap<String, Integer>();
        QueryRunner.query(decodeString(-18733, 13601), connection,
                sql.toString(), new ResultMapper(buckets),
                queryParams);
        final int active = Optional.fromNullable(buckets.get("")).or(0);
        final int inactive = Optional.fromNullable(buckets.get("")).or(0);
        return Pair.of(active, inactive);
    }

    private Config<CourseItem> buildQueryConfig(final int tid, final String language, final String userCode, final Boolean isActive) {
        // The second fragment is cut out of the first with String.replace before the text goes to
        // Config.
        String qry = decodeString(-18880, -18410).replace(decodeString(-18708, -31080), ""); 
        StringBuilder conditions = new StringBuilder(""); 
        StringBuilder sorting = new StringBuilder(""); 
        List<NullableParam> cParams = Lists.newArrayList();
        // cParams collects values in the order appendConditions writes their placeholders, and
        // Config receives them as an array in that order.
        appendFilters(tid, language, userCode, isActive, conditions, sorting, cParams);
        return new Config<CourseItem>(decodeString(-18879, 24427), qry, conditions.toString(), sorting.toString(), connection, new ProfileRowBinder(this), cParams.toArray(new NullableParam[cParams.size()]));
    }

    private void appendFilters(final int tid, final String language, final String userCode, final Boolean isActive, final StringBuilder conditions, final StringBuilder sorting, final List<NullableParam> cParams) {
        // conditions gets fixed text with the job profile type code written in as a literal. The
        // ordering fragment goes into the second builder first, and appendConditions then adds the
        // caller's filters after it in that same builder, not in conditions.
        conditions.append(decodeString(-18861, -24487))
                .append(decodeString(-18850, -12140))
                .append(decodeString(-18852, 16549))
                .append(decodeString(-18711, -20015)).append(ObjectType.JOB_PROFILE.getCode()).append(decodeString(-18811, -26522))
                .append(decodeString(-18790, 2635));
        sorting.append(decodeString(-18761, -7586));
        appendConditions(DatabaseType.of(connection), tid, language, userCode, isActive, sorting, cParams);
    }

    public static final List<CourseItem> findProfilesFor(final Connection connection, final int tid, final String language, final Boolean isActive) {
        // Page 1, sized by UserFilter.ALL's value.
        return pageProfiles(connection, tid, language, isActive, 1, UserFilter.ALL.getValue());
    }

    public int countProfilesFor(final int tid, final String language, final Boolean show) {
        // Counts rows under the same filters the paged queries use, with no search code.
        return buildQueryConfig(tid, language, null, show).count();
    }

    
    /**
     * Adds filters in a fixed order, appending their values to cParams in step: active flag, two
     * language patterns, catalog id, then the search clause values. Example: language Eng adds
     * %eng% twice.
     */
    private void appendConditions(final DatabaseType dbType, final int tid, final String language, final String userCode, final Boolean show, final StringBuilder sb, final List<NullableParam> cParams) {
        try {
            if (show != null) {
                sb.append(decodeString(-18738, 17028));
                cParams.add(com.lorlator.clock.NullableParam.of(TextUtils.formatBoolean(show)));
            }
        } catch (IllegalArgumentException e) {
            throw wrapException(e);
        }
        boolean filterOnCode = false;
        if (!Validate.isBlank(language)) {
            sb.append(decodeString(-18792, 2413));
            cParams.add(com.lorlator.clock.NullableParam.of("%" + language.toLowerCase() + "%"));
            cParams.add(com.lorlator.clock.NullableParam.of("%" + language.toLowerCase() + "%"));
            filterOnCode = true;
        }
        // The catalog filter is left out only when a language is given and tid is ALL_TYPES; with
        // no language it is added even for ALL_TYPES.
        if (!filterOnCode || JobProfileBrowser.ALL_TYPES != tid) {
            sb.append(decodeString(-18698, 26649));
            cParams.add(com.lorlator.clock.NullableParam.of(tid));
        }
        if (!Validate.isBlank(userCode)) {
            final ParameterFactory pFactory = new ParameterFactory();
            // SearchClauseBuilder writes the clause for the database type and puts its values into
            // pFactory, which are then copied after the earlier parameters.
            sb.append(com.lorlator.appl.search.SearchClauseBuilder.build(dbType, userCode, decodeString(-18876, 25240), pFactory));
            cParams.addAll(Lists.newArrayList(pFactory.getParams()));
        }
    }

    /**
     * Null or empty names add no IN clause, so queryPrefix runs alone with no parameters. The IN
     * list size and the NameMapper values both come from profileNames, so their counts match.
     */
    public static final List<CourseItem> findProfilesByNames(Connection connection, Set<String> profileNames) {
        List<NullableParam> cParams = Lists.newArrayList();
        StringBuilder sql = new StringBuilder();
        sql.append(queryPrefix);
        if (profileNames != null && !profileNames.isEmpty()) {
            JdbcUtil.appendInClause(sql, decodeString(-18772, 12469), profileNames.size());
            // Collections2.transform is a lazy view; addAll copies it once, so NameMapper runs
            // once per name here.
            cParams.addAll(Collections2.transform(profileNames, new NameMapper()));
        }
        List<CourseItem> results = QueryRunner.queryForList(decodeString(-18753, -16499), connection, sql.toString(), new ProfileListMapper(), cParams);
        applyLanguageBundles(connection, results);
        return results;
    }

    public static List<CourseItem> findProfilesOptionally(final Connection connection, final String languageCode, final boolean filter, final Map<String, List<ActivityRecord>> activityMap) {
        // true goes through filterProfiles and uses activityMap; false lists every profile of the
        // language and ignores the map.
        try {
            if (filter)
                return filterProfiles(connection, languageCode, activityMap);
        } catch (IllegalArgumentException e) {
            throw wrapException(e);
        }
        return findProfileList(connection, languageCode);
    }

    public static int updateProfileValue(Connection connection, String code, String value) {
        // The value is bound before the code, matching the placeholder order of the SQL text.
        return QueryRunner.update(decodeString(-18785, -26669), connection,
                decodeString(-18801, 26022), com.lorlator.clock.NullableParam.of(value),
                com.lorlator.clock.NullableParam.of(code));
    }

    public static List<String> findNamesByPrefix(Connection connection, int tid, String namePrefix) {
        // Binds the prefix with a trailing %, e.g. Dev becomes Dev%; a null prefix becomes the
        // text null%.
        return QueryRunner.queryForRows(decodeString(-18691, 301), connection, decodeString(-18749, -27977), ColumnType.STRING, ParameterFactory.param(namePrefix + "%"));
    }

    public static List<String> findCodesByPrefix(Connection connection, int tid, String namePrefix) {
        // Same prefix binding as findNamesByPrefix, returning one string per row.
        return QueryRunner.queryForRows(decodeString(-18743, -11416), connection, decodeString(-18778, 20532), ColumnType.STRING, ParameterFactory.param(namePrefix + "%"));
    }

    public static List<String> findValuesByCode(Connection connection, String code) {
        // Returns one string per row for the bound code.
        return QueryRunner.queryForRows(decodeString(-18769, 6839), connection, decodeString(-18734, -32301), ColumnType.STRING, ParameterFactory.param(code));
    }

    public static ResourceAttribute buildResourceAttribute(Connection connection, String languageCode) {
        // One AttributeValue per profile, in findProfileList's order, collected into an array for
        // the ResourceAttribute.
        ImmutableList.Builder<AttributeValue> attributes = ImmutableList.builder();
        for (CourseItem profile : findProfileList(connection, languageCode)) {
            attributes.add(profile.toAttributeValue());
        }
        return new ResourceAttribute(decodeString(-18767, 6182), attributes.build().toArray(new AttributeValue[0]));
    }

    private static Map<String, Collection<String>> loadCompetencyMap(Connection connection, String userCode, Collection<String> profileCodes) {
        try {
            if (profileCodes.isEmpty())
                return Collections.emptyMap();
        } catch (IllegalArgumentException e) {
            throw wrapException(e);
        }
        Multimap<String, String> results = HashMultimap.create();
        String sql = decodeString(-18863, -22255) + PluralFormatter.format(decodeString(-18694, -12332), profileCodes.size()) + decodeString(-18854, 11408) + decodeString(-18794, 10348)
                + decodeString(-18741, 32129) + CourseStatus.getActiveStatusList() + decodeString(-18862, 21092);
        ParameterFactory pFactory = new ParameterFactory(ParameterFactory.paramsOf(profileCodes));
        pFactory.addStrings(userCode, AssignmentStatus.ANY.getCode(), AssignmentStatus.EFFECTIVE.getCode());
        QueryRunner.query(decodeString(-18797, 15757), connection, sql, new PermissionMultimapVisitor(results), pFactory.getParams());
        return results.asMap();
    }

    /** Gives each item the name and description of its stored language bundle, where it has one. */
    private static void applyLanguageBundles(Connection connection,
            Collection<? extends com.lorlator.dao.question.BundleHolder> items) {
        // One translator, built with null context, pool and configuration, serves all items; each
        // item costs one loadBundle call.
        LanguageTranslator translator = new LanguageTranslator(connection, null, null, (Object) null, null);
        for (com.lorlator.dao.question.BundleHolder item : items) {
            LanguageBundle2 bundle = translator.loadBundle(item.getId());
            // A bundle without a name leaves the item as it was. loadBundle's result is
            // dereferenced directly, so a null bundle would throw NullPointerException.
            if (bundle.getName() != null) {
                item.setLanguageBundle(bundle.getLanguage(), bundle);
            }
        }
    }

    /** Profiles without a title of their own are shown under their name. */
    private static void resolveDisplayNames(Connection connection, List<JobProfile> profiles) {
        for (JobProfile profile : profiles) {
            if (Validate.isBlank(profile.getTitle())) {
                profile.setTitle(profile.getName());
            }
        }
    }

    /** The name in the object's stored language bundle, or null. */
    private static String findLanguageBundle(Connection connection, String objectId) {
        // Builds a new translator on each call; applyLanguages calls this once per id.
        return new LanguageTranslator(connection, null, null, (Object) null, null).loadBundle(objectId).getName();
    }

    /** By competency code, the learning ids of the competency that the user has asked to enroll in and waits for. */
    private static Map<String, List<String>> findRefsByCodesFor(Connection connection, String userId, Set<String> codes) {
        Map<String, List<String>> waiting = new HashMap<>();
        // Empty codes return an empty map without querying.
        if (codes.isEmpty()) {
            return waiting;
        }
        // The user's pending requests are read once and kept as a set, so each learning id check
        // below is a set lookup.
        Set<String> pending = new HashSet<>(QueryRunner.queryForList("JobProfileDao.findRefsByCodesFor", connection,
                "SELECT course_id FROM enrollment_request WHERE user_id = ? AND status = 'PENDING'", ColumnType.STRING,
                new StringParam(userId)));
        // Each code findRefsByCodes returns gets an entry, with an empty list when none of its ids
        // are pending. Example: refs L1 and L2 with pending L2 and L9 give [L2].
        for (Map.Entry<String, List<CompetencyRef>> entry : CompetencyDao2.findRefsByCodes(connection, codes, true).entrySet()) {
            List<String> learningIds = new ArrayList<>();
            for (CompetencyRef ref : entry.getValue()) {
                if (pending.contains(ref.getLearningId())) {
                    learningIds.add(ref.getLearningId());
                }
            }
            waiting.put(entry.getKey(), learningIds);
        }
        return waiting;
    }

    /** Makes the profile's owner the owner of its permissions. */
    private static void saveProfileDetails(Connection connection, JobProfile profile, String catalogId,
            UserContext userContext, PermittedObjectPool pool, AuditMapper auditMapper, MappingProvider mappingProvider)
            throws ApplicationException {
        // A null owner skips the assignment; the other parameters play no part here.
        if (profile.getOwner() != null) {
            PermissionChecker.assignOwner(connection, profile.id, ObjectType.JOB_PROFILE, profile.getOwner());
        }
    }

    /** The values joined by the separator. */
    private static String joinIntegers(String separator, Collection<Integer> values) {
        // Example: separator , with values 3 and 5 gives 3,5. Guava's Joiner throws
        // NullPointerException on a null element.
        return com.google.common.base.Joiner.on(separator).join(values);
    }

    // The class's string table, its decoder and the values decoded from it are not in the sources:
    // loading the class fails, and no string is decoded.
    static {
        if (true) {
            throw new IllegalStateException("string table missing");
        }
    }

    /**
     * mapJobProfile reads these columns by name, so a column dropped here breaks it; findById
     * appends its WHERE clause to this text.
     */
    private static final String JOB_PROFILE_COLUMNS = "SELECT id, code, image_file, catalog_id, minimum_competency_count,"
            + " self_service_allowed, active, bundle_id, base_language, title, description FROM job_profile";

    /**
     * Builds the bundle from bundle_id, id, base_language, title and description, then the record
     * from the other columns. Per JDBC, getInt gives 0 and getBoolean false for SQL NULL, so a
     * missing catalog_id reads as 0.
     */
    private static com.lorlator.domain.model.JobProfileRecord mapJobProfile(java.sql.ResultSet rs) throws java.sql.SQLException {
        final LanguageBundle2 bundle = new LanguageBundle2(rs.getString("bundle_id"), rs.getString("id"),
                rs.getString("base_language"), true);
        bundle.setName(rs.getString("title"));
        bundle.setDescription(rs.getString("description"));
        return new com.lorlator.domain.model.JobProfileRecord(rs.getString("id"), rs.getString("code"),
                rs.getString("image_file"), rs.getInt("catalog_id"), rs.getInt("minimum_competency_count"),
                rs.getBoolean("self_service_allowed"), rs.getBoolean("active"), bundle);
    }

    /** The job profile with the id; null if there is none. */
    public static com.lorlator.domain.model.JobProfileRecord findById(Connection connection, String id) {
        // queryOne maps rows with mapJobProfile; the id is the only bound value.
        return QueryRunner.queryOne("JobProfileDao.findById", connection, JOB_PROFILE_COLUMNS + " WHERE id = ?",
                JobProfileDao::mapJobProfile, new StringParam(id));
    }

    /** Those of the job profiles with the ids that exist. */
    public static List<com.lorlator.domain.model.JobProfileRecord> findByIds(Connection connection, Set<String> ids) {
        // One query per id, so n ids mean n round trips; results follow the set's iteration order,
        // and ids with no row are left out.
        final List<com.lorlator.domain.model.JobProfileRecord> records = new ArrayList<>();
        for (final String id : ids) {
            final com.lorlator.domain.model.JobProfileRecord record = findById(connection, id);
            if (record != null) {
                records.add(record);
            }
        }
        return records;
    }

    /** The ids of the job profiles whose featured flag is the one given (true/false). */
    public static List<String> findIdsByFilter(Connection connection, String isFeatured) {
        // Boolean.parseBoolean accepts only true, in any case, so TRUE binds true while yes, empty
        // or null bind false; the string is cast back to BOOLEAN in SQL. Ids come back sorted by
        // id.
        return QueryRunner.queryForList("JobProfileDao.findIdsByFilter", connection,
                "SELECT id FROM job_profile WHERE featured = CAST(? AS BOOLEAN) ORDER BY id", rs -> rs.getString(1),
                new StringParam(String.valueOf(Boolean.parseBoolean(isFeatured))));
    }

    private static String decodeString(int key, int seed) {
        throw new IllegalStateException("string table missing");
    }

    /**
     * Returns its argument as is, so each throw wrapException(e) rethrows the caught exception
     * unchanged.
     */
    private static IllegalArgumentException wrapException(IllegalArgumentException e) {
        return e;
    }
}
