package com.lorlator.dao.competency;

import com.google.common.base.Optional;
import com.google.common.base.Throwables;
import com.google.common.collect.Collections2;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.lorlator.api.attribute.AttributeValue;
import com.lorlator.api.attribute.ResourceAttribute;
import com.lorlator.appl.ApplicationException;
import com.lorlator.appl.activity.ActivityRecord;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.language.LanguageTranslator;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.user.UserFilter;
import com.lorlator.clock.BooleanQuery;
import com.lorlator.clock.ColumnType;
import com.lorlator.clock.Config;
import com.lorlator.clock.DatabaseType;
import com.lorlator.clock.NullableParam;
import com.lorlator.clock.SqlBuilder;
import com.lorlator.clock.stats.QueryStats;
import com.lorlator.core.ProcessContext;
import com.lorlator.criteria.Criteria;
import com.lorlator.criteria.NoCriteria;
import com.lorlator.dao.PluralFormatter;
import com.lorlator.dao.question.LanguageBundle2;
import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.ResultMapper;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.skill.model.AssignmentStatus;
import com.lorlator.skill.model.CourseItem;
import com.lorlator.tx.comp.jobprofile.JobProfileBrowser;
import com.lorlator.types.ObjectType;
import com.lorlator.util.JdbcUtil;
import com.lorlator.util.NullUtil;
import com.lorlator.util.Pair;
import com.lorlator.util.TextUtils;
import com.lorlator.util.Validate;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Data access for job profiles: saving, finding, paging and counting them, and their language bundles.
public class JobProfileDao {

    private final Connection connection;
    private static final String queryPrefix;
    private static final String profileQuery;
    public static final ProfileColumns COLUMNS;
    public static final Criteria DEFAULT_CRITERIA;
    private static final String lookupQuery;

    private static void createLanguageBundle(Connection connection, CourseItem profile, String language, ProcessContext context, PermittedObjectPool pool, com.lorlator.appl.settings.ArticleSettings siteConf, com.lorlator.appl.config.AppConfig config) throws ApplicationException {
        LanguageTranslator translator = new LanguageTranslator(connection, context, pool, siteConf, config);
        LanguageBundle2 bundle = new LanguageBundle2(null, profile.getId(), profile.getBaseLanguage(), true);
        bundle.setName(profile.getName());
        bundle.setDescription(profile.getDescription());
        translator.insertBundle(bundle, language);
        profile.setLanguageBundle(bundle.getLanguage(), bundle);
    }

    public static final int saveNewProfile(Connection connection, CourseItem profile, String language, ProcessContext context, PermittedObjectPool pool, com.lorlator.appl.settings.ArticleSettings siteConf, com.lorlator.appl.config.AppConfig config) {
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
            updateLanguageBundle(connection, profile, language, context, pool, siteConf, config);
        } catch (ApplicationException e) {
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
        QueryStats.LOOKUP_COUNT.incrementAndGet();
        return QueryRunner.queryForObject(decodeString(-18714, 19960), connection,
                decodeString(-18783, 25140), ColumnType.STRING,
                com.lorlator.clock.NullableParam.of(code));
    }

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

    public static final List<CourseItem> filterProfiles(Connection connection, String language, Map<String, List<ActivityRecord>> activityMap) {
        final List<CourseItem> results = new ArrayList<CourseItem>();
        for (CourseItem profile : findProfileList(connection, language)) {
            if (isEligible(profile, activityMap.get(profile.getId()))) {
                results.add(profile);
            }
        }
        return results;
    }

    
    private static final boolean isEligible(CourseItem profile, final List<ActivityRecord> eligibility) {
        if (eligibility == null) {
            return false;
        }
        if (profile.restrictToIncomplete) {
            for (ActivityRecord activity : eligibility) {
                if (!activity.isCompleted()) {
                    return true;
                }
            }
            return false;
        }
        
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

    public static final List<CourseItem> findProfilesChangedSince(Connection connection, int tid, String language, boolean incActive, PermittedObjectPool pool, Timestamp minTimestamp) {
        if (minTimestamp == null) {
            throw new IllegalArgumentException(decodeString(-18760, 2723));
        }

        QueryStats.QUERY_COUNT.incrementAndGet();
        SqlBuilder b = BooleanQuery.builder();
        b.append(decodeString(-18722, 11110));
        b.append(decodeString(-18813, -27044));
        if (tid != -2) {
            b.appendParams(decodeString(-18845, 25235), com.lorlator.clock.NullableParam.of(tid));
        }
        b.append(decodeString(-18699, 17232));
        b.append(incActive ? decodeString(-18777, -110) : decodeString(-18735, -30936));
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
        return NullUtil.defaultIfNull(QueryRunner.queryForObject(decodeString(-18846, 24835), connection,
                decodeString(-18786, 26866), ColumnType.INTEGER,
                com.lorlator.clock.NullableParam.of(language)), Integer.valueOf(0)).intValue();
    }

    public static final List<ProfileType> findProfileTypes(Connection connection, int tid) {
        return QueryRunner.queryForRows(decodeString(-18864, 31763), connection,
                decodeString(-18853, -975), ProfileType.MAPPER,
                com.lorlator.clock.NullableParam.of(tid));
    }

    public static final Criteria criteriaForCode(String code) {
        return criteriaFor(code, null);
    }

    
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
        final List<CourseItem> results = QueryRunner.queryAll(decodeString(-18835, -19038), connection, JobProfileDao.queryPrefix, new ProfileRowMapper());
        applyLanguageBundles(connection, results);
        return results;
    }

    public static final List<CourseItem> findProfilesByCatalog(final Connection connection, final int tid) {
        return findProfilesFor(connection, tid, null, null);
    }

    public static final List<CourseItem> pageProfiles(final Connection connection, final int tid, final String language, final Boolean isActive, final int pageNum, final int pageSize) {
        JobProfileDao dao = new JobProfileDao(connection);
        Config<CourseItem> cfg = dao.buildQueryConfig(tid, language, null, isActive);
        List<CourseItem> results = cfg.fetch(cfg.offset(pageNum, pageSize), pageSize, decodeString(-18847, 1570));
        applyLanguageBundles(connection, results);
        return results;
    }

    public Pair<Integer, List<CourseItem>> pageProfilesWithTotal(final int tid, final String language, final String userCode, final Boolean isActive, final int pageNum, final int pageSize) {
        final Config<CourseItem> cfg = buildQueryConfig(tid, language, userCode, isActive);
        Pair<Integer, List<CourseItem>> result = cfg.fetchWithTotal(cfg.offset(pageNum, pageSize), pageSize, decodeString(-18847, 1570));
        applyLanguageBundles(connection, result.second);
        return result;
    }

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
        String qry = decodeString(-18880, -18410).replace(decodeString(-18708, -31080), ""); 
        StringBuilder conditions = new StringBuilder(""); 
        StringBuilder sorting = new StringBuilder(""); 
        List<NullableParam> cParams = Lists.newArrayList();
        appendFilters(tid, language, userCode, isActive, conditions, sorting, cParams);
        return new Config<CourseItem>(decodeString(-18879, 24427), qry, conditions.toString(), sorting.toString(), connection, new ProfileRowBinder(this), cParams.toArray(new NullableParam[cParams.size()]));
    }

    private void appendFilters(final int tid, final String language, final String userCode, final Boolean isActive, final StringBuilder conditions, final StringBuilder sorting, final List<NullableParam> cParams) {
        conditions.append(decodeString(-18861, -24487))
                .append(decodeString(-18850, -12140))
                .append(decodeString(-18852, 16549))
                .append(decodeString(-18711, -20015)).append(ObjectType.JOB_PROFILE.getCode()).append(decodeString(-18811, -26522))
                .append(decodeString(-18790, 2635));
        sorting.append(decodeString(-18761, -7586));
        appendConditions(DatabaseType.of(connection), tid, language, userCode, isActive, sorting, cParams);
    }

    public static final List<CourseItem> findProfilesFor(final Connection connection, final int tid, final String language, final Boolean isActive) {
        return pageProfiles(connection, tid, language, isActive, 1, UserFilter.ALL.getValue());
    }

    public int countProfilesFor(final int tid, final String language, final Boolean show) {
        return buildQueryConfig(tid, language, null, show).count();
    }

    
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
        if (!filterOnCode || JobProfileBrowser.ALL_TYPES != tid) {
            sb.append(decodeString(-18698, 26649));
            cParams.add(com.lorlator.clock.NullableParam.of(tid));
        }
        if (!Validate.isBlank(userCode)) {
            final ParameterFactory pFactory = new ParameterFactory();
            sb.append(com.lorlator.appl.search.SearchClauseBuilder.build(dbType, userCode, decodeString(-18876, 25240), pFactory));
            cParams.addAll(Lists.newArrayList(pFactory.getParams()));
        }
    }

    public static final List<CourseItem> findProfilesByNames(Connection connection, Set<String> profileNames) {
        List<NullableParam> cParams = Lists.newArrayList();
        StringBuilder sql = new StringBuilder();
        sql.append(queryPrefix);
        if (profileNames != null && !profileNames.isEmpty()) {
            JdbcUtil.appendInClause(sql, decodeString(-18772, 12469), profileNames.size());
            cParams.addAll(Collections2.transform(profileNames, new NameMapper()));
        }
        List<CourseItem> results = QueryRunner.queryForList(decodeString(-18753, -16499), connection, sql.toString(), new ProfileRowMapper(), cParams);
        applyLanguageBundles(connection, results);
        return results;
    }

    public static List<CourseItem> findProfilesOptionally(final Connection connection, final String languageCode, final boolean filter, final Map<String, List<ActivityRecord>> activityMap) {
        try {
            if (filter)
                return filterProfiles(connection, languageCode, activityMap);
        } catch (IllegalArgumentException e) {
            throw wrapException(e);
        }
        return findProfileList(connection, languageCode);
    }

    public static int updateProfileValue(Connection connection, String code, String value) {
        return QueryRunner.update(decodeString(-18785, -26669), connection,
                decodeString(-18801, 26022), com.lorlator.clock.NullableParam.of(value),
                com.lorlator.clock.NullableParam.of(code));
    }

    public static List<String> findNamesByPrefix(Connection connection, int tid, String namePrefix) {
        return QueryRunner.queryForRows(decodeString(-18691, 301), connection, decodeString(-18749, -27977), ColumnType.STRING, ParameterFactory.param(namePrefix + "%"));
    }

    public static List<String> findCodesByPrefix(Connection connection, int tid, String namePrefix) {
        return QueryRunner.queryForRows(decodeString(-18743, -11416), connection, decodeString(-18778, 20532), ColumnType.STRING, ParameterFactory.param(namePrefix + "%"));
    }

    public static List<String> findValuesByCode(Connection connection, String code) {
        return QueryRunner.queryForRows(decodeString(-18769, 6839), connection, decodeString(-18734, -32301), ColumnType.STRING, ParameterFactory.param(code));
    }

    public static ResourceAttribute buildResourceAttribute(Connection connection, String languageCode) {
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

}
