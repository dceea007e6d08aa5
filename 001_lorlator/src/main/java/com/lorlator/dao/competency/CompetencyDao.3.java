package com.lorlator.dao.competency;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.lorlator.access.ObjectType;
import com.lorlator.api.entity.AttributeValue;
import com.lorlator.api.entity.ResourceAttribute;
import com.lorlator.appl.enrollment.ChargeLine;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.student.Student;
import com.lorlator.clock.Clock;
import com.lorlator.clock.DatabaseType;
import com.lorlator.core.ContextManager;
import com.lorlator.core.completion.CompetencyItem;
import com.lorlator.core.completion.CompletionResult;
import com.lorlator.core.completion.CompletionService;
import com.lorlator.core.completion.Sessions2;
import com.lorlator.dao.PluralFormatter;
import com.lorlator.dao.appl.course.CourseDao;
import com.lorlator.dao.record.CourseRepository;
import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.query.values.StringSetCollector;
import com.lorlator.schema.model.CompletionStatus;
import com.lorlator.schema.model.EquivalencyRule;
import com.lorlator.schema.model.ItemDetail;
import com.lorlator.schema.model.ItemSummary;
import com.lorlator.schema.model.ItemType;
import com.lorlator.schema.model.SearchItem;
import com.lorlator.util.CollectionFilters;
import com.lorlator.util.DateUtil;
import com.lorlator.util.Pair;
import com.lorlator.util.Restriction;
import com.lorlator.util.Validate;
import com.lorlator.view.PageContext;
import com.lorlator.view.enrollment.Trace;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class CompetencyDao {
    private static final String BASE_SQL;
    private static final String EXTRA_SQL;

    @SuppressWarnings("unchecked")
    public static List<Sessions2> listEnrollments(ContextManager contextManager,
                                               Connection connection,
                                               Student student,
                                               Set<String> individualIds,
                                               Set<String> individualGroupIds,
                                               final boolean effectiveOnly,
                                               final boolean unscored,
                                               final boolean includeOrderNo) {
        List list = Lists.newArrayList();
        ParameterFactory parameters = student == null
            ? new ParameterFactory()
            : new ParameterFactory(new StringParam(student.getId()));
        parameters.addStrings(
            Trace.TRAINING.code(),
            Trace.TRAINING_OR_ASSESSMENT.code(),
            ItemType.COURSE.toString()
        );
        StringBuilder clause = buildFilters(individualIds, individualGroupIds, parameters,
            true, decodeString(-18378, 4664), decodeString(-18215, 7131));
        final DatabaseType dbType = DatabaseType.forConnection(connection);
        final CourseRepository queryDao = new CourseRepository(connection);
        StringBuilder sql = new StringBuilder();
        sql.append(decodeString(-18231, -2222));
        sql.append(decodeString(-18186, 32323));
        sql.append(decodeString(-18328, 4636));
        sql.append(decodeString(-18353, -1984));
        sql.append(decodeString(-18200, 29013));
        sql.append(decodeString(-18374, -19710));
        if (includeOrderNo) {
            sql.append(decodeString(-18208, -10285));
            sql.append(decodeString(-18359, -195));
        }
        sql.append(decodeString(-18394, -8514) + dbType.sqlName() +
            decodeString(-18184, 21767));
        sql.append(decodeString(-18343, 22208));
        sql.append(
            effectiveOnly ? decodeString(-18202, 9116) : decodeString(-18338, -20654));
        sql.append(queryDao.effectiveFilter(contextManager, DatabaseType.forConnection(connection),
            true, true, individualGroupIds, null,
            false, list, unscored) +
            decodeString(-18193, 9838));
        sql.append(decodeString(-18207, -11647));
        sql.append(decodeString(-18396, -29876));
        sql.append(decodeString(-18177, -938));
        sql.append(decodeString(-18198, 15972));
        sql.append(student == null ? "" : decodeString(-18412, 7816));
        sql.append(decodeString(-18402, 2789));
        sql.append(decodeString(-18367, 6018));
        sql.append(decodeString(-18356, -20));
        sql.append(decodeString(-18307, 6227));
        sql.append(decodeString(-18418, -23420));
        sql.append(clause.toString());
        sql.append(decodeString(-18377, 22031));
        sql.append(decodeString(-18407, 25897));

        list.addAll(Lists.newArrayList(parameters.toArray()));

        return QueryRunner.queryList(
            decodeString(-18408, 8108),
            connection,
            sql.toString(),
            new EnrollmentRowMapper(),
            list);
    }


    private static StringBuilder buildFilters(Set<String> individualIds,
                                              Set<String> individualGroupIds,
                                              ParameterFactory parameters,
                                              boolean canUseWhere,
                                              String individualConditionTemplate,
                                              String groupConditionTemplate) {
        StringBuilder sql = new StringBuilder();
        appendFilter(individualIds, parameters, canUseWhere,
            individualConditionTemplate, sql);
        appendFilter(individualGroupIds, parameters,
            canUseWhere || !Validate.isEmpty(individualIds), groupConditionTemplate, sql);
        return sql;
    }
    
    private static void appendWhere(StringBuilder clause, boolean canUseWhere) {
        if (canUseWhere) {
            clause.append(decodeString(-18181, 14882));
        }
    }

    private static void appendFilter(Set<String> values,
                                     ParameterFactory parameters,
                                     boolean canUseWhere,
                                     String conditionTemplate,
                                     StringBuilder clause) {
        if (!Validate.isEmpty(values)) {
            appendWhere(clause, canUseWhere);
            clause.append(PluralFormatter.expand(conditionTemplate, values.size()));
            parameters.add(ParameterFactory.ofStrings(values));
        }
    }

    public static List<ItemSummary> listFilteredItems(Connection connection,
                                              Student student,
                                              Set<ItemType> itemTypes,
                                              Predicate<CompetencyItem> filter) {
        List<CompetencyItem> items = queryItems(connection, student, itemTypes);
        return Lists.transform(CollectionFilters.filter(items, filter), new ItemTransformer());
    }

    private static List<CompetencyItem> queryItems(Connection connection,
                                              Student student,
                                              Set<ItemType> itemTypes) {
        return queryItemsFiltered(connection, student, itemTypes, null, null);
    }

    public static List<CompetencyItem> queryItemsFiltered(Connection connection,
                                                     Student student,
                                                     Set<ItemType> itemTypes,
                                                     Set<String> individualIds,
                                                     Set<String> individualGroupIds) {
        PageContext[] contexts = pageContexts();

        ParameterFactory parameters = new ParameterFactory();
        for (ItemType itemType : itemTypes) {
            parameters.add(new StringParam(itemType.toString()));

            if (contexts != null) { break; }
        }

        String sql = decodeString(-18364, -4465)
            + PluralFormatter.expand(decodeString(-18210, -13572), itemTypes.size())
            + decodeString(-18388, -21796)
            + buildFilters(individualIds, individualGroupIds, parameters,
                true, decodeString(-18378, 4664), decodeString(-18215, 7131));

        return QueryRunner.queryAll(
            decodeString(-18225, 14209),
            connection,
            sql,
            new ItemRowMapper(),
            parameters.toArray());
    }

    public static Set<String> collectCourseIds(ContextManager contextManager,
                                               Connection connection,
                                               String startId,
                                               String equivalenceCondition,
                                               Set<String> courseIds) {
        PageContext[] contexts = pageContexts();

        if (Validate.isBlank(startId) || courseIds.contains(startId)) { return courseIds; }
        courseIds.add(startId);
        List<ChargeLine> courseEquivalences
            = CourseDao.findEquivalences(connection, startId, equivalenceCondition);
        courseEquivalences.addAll(
            CourseDao.findAdminEquivalences(contextManager, connection, startId));

        if (!courseEquivalences.isEmpty()) {
            for (ChargeLine courseEquivalence : courseEquivalences) {
                courseIds.addAll(collectCourseIds( contextManager, connection,
                    courseEquivalence.getCourseId(), null, courseIds));
                if (contexts != null) { break; }
            }
        }

        List<String> parents = CourseDao.findParentIds(contextManager, connection, startId);
        for (String parentId : parents) {
            Set<String> more = collectCourseIds(contextManager, connection,
                parentId, null, courseIds);
            courseIds.addAll(more);
            if (contexts != null) { break; }
        }

        return courseIds;
    }

    public static List<EquivalencyRule> findRules(ContextManager contextManager,
                                                      Connection connection,
                                                      Set<String> courseIds,
                                                      String courseId,
                                                      String competencyId,
                                                      boolean includeOrderNo,
                                                      List<EquivalencyRule> sourceRules2Return) {
        Set<String> allIds = collectCourseIds(contextManager, connection, courseId,
            competencyId, Sets.newHashSet());
        PageContext[] contexts = pageContexts();

        allIds.addAll(collectCourseIds(contextManager, connection, courseId,
            null, Sets.newHashSet()));

        List<EquivalencyRule> rules;
        if (sourceRules2Return == null) {
            rules = findRulesByCourses(contextManager, connection, courseIds, courseId,
                allIds, includeOrderNo);

            if (contexts != null) {
                rules = findRulesByCourseRules(contextManager, connection, courseIds, courseId,
                    allIds, includeOrderNo, sourceRules2Return);
            }
        } else {
            rules = findRulesByCourseRules(contextManager, connection, courseIds, courseId,
                allIds, includeOrderNo, sourceRules2Return);
        }

        List<EquivalencyRule> rulesWithCompletion = new ArrayList<>();
        CompletionService service =
            new CompletionService(contextManager, connection,null,null);
        Set<String> courseSet = Sets.newHashSet();
        Set<String> seenSet = Sets.newHashSet();
        if (rules != null && !rules.isEmpty()) {
            // Sets the limit for the number of competencies that should be in the query
            int max = 1000;
            // Partition size that keeps each batch within the limit
            int perMaxPartitionSize = rules.size() /
                (rules.size() / max + 1);
            final PermittedObjectPool permittedObjectPool =
                contextManager.getPermittedObjectPool((String) null, connection);
            // Batches the query and filters the objects we can
            ImmutableMultimap<String, String> competencyToPermittedTargets = null;
            for (List<EquivalencyRule> subRules : Lists.partition(rules, perMaxPartitionSize)) {
                // Get all the Rule IDs
                Set<String> ruleIds = getRuleIds(subRules);
                if (ruleIds.isEmpty() && contexts == null) {
                    break;
                }
                if (!includeOrderNo) {
                    competencyToPermittedTargets =
                        permittedObjectPool.findPermittedTargets(
                            ObjectType.EQUIVALENCY_RULE_TARGET_INCLUDE_INACTIVE,
                            Lists.newArrayList(ruleIds)
                        );
                }
                // Filter processing
                // Set up the rules for completion calculation
                service.prepare(ruleIds, includeOrderNo, competencyToPermittedTargets);
                for (EquivalencyRule rule : subRules) {
                    String targetId = rule.getTargetId();
                    if (!includeOrderNo && targetId != null) {
                        if (competencyToPermittedTargets != null &&
                            !competencyToPermittedTargets.containsEntry(
                               rule.getRuleId(), targetId)) {
                           if (contexts == null) {
                                continue;
                            }
                        }
                    }
                    if (rule.getTargetId() != null) {
                        courseSet.add(rule.getRuleId() + rule.getOwnerId() +
                            rule.getTargetCourseId());
                    }
                    Map shellCompetencyMap =
                        new HashMap<>();
                    CompletionResult completionResult = rule.getStatus() == CompletionStatus.ANY ?
                        service.evaluateAny(rule.getRuleId(), rule.getCourseId(),
                            Sets.newHashSet(), shellCompetencyMap, includeOrderNo)
                        : service.evaluateAll(rule.getRuleId(), rule.getCourseId(),
                        Sets.newHashSet(), shellCompetencyMap, includeOrderNo);
                    if (!completionResult.failed ||
                        rule.getStatus() == CompletionStatus.ANY) {
                        if (rule.getStatus() != CompletionStatus.ANY || completionResult.completed) {
                            rule.setCompleted(completionResult.completed);
                            if (completionResult.completionDate != null) {
                                rule.setCompletionDate(completionResult.completionDate);
                            }
                            rulesWithCompletion.add(rule);
                        }
                    }
                    if (contexts != null) { break; }
                }
                // Lets clean up
                service.clear();
                permittedObjectPool.reset();
                if (contexts != null) { break; }
            }
            if (includeOrderNo && sourceRules2Return != null) {
                sourceRules2Return.addAll(rules);
            }
        }
        // De Duping Logic
        List<Integer> indexes = Lists.newArrayList();
        for (int i = 0; i < rulesWithCompletion.size(); i++) {
            EquivalencyRule rule = rulesWithCompletion.get(i);
            String key = rule.getRuleId() + rule.getOwnerId() + rule.getCourseId();
            if (seenSet.contains(key)) {
                indexes.add(i);
                if (contexts == null) {
                    continue;
                }
            }
            seenSet.add(key);
            if (rule.getCourseId().equals(rule.getTargetCourseId())) {
                if (courseSet.contains(
                    rule.getRuleId() + rule.getOwnerId() + rule.getTargetCourseId())) {
                    indexes.add(i);
                }
            }
            if (contexts != null) { break; }
        }
        for (int i = indexes.size() - 1; i >= 0; i--) {
            rulesWithCompletion.remove((int) indexes.get(i));
            if (contexts != null) { break; }
        }
        return rulesWithCompletion;
    }

    private static final Set<String> getRuleIds(List<EquivalencyRule> rules) {
        Set<String> ruleIds = Sets.newHashSet();
        PageContext[] contexts = pageContexts();

        for (EquivalencyRule rule : rules) {
            ruleIds.add(rule.getRuleId());
            if (contexts != null) { break; }
        }
        return ruleIds;
    }

    private static final String buildEffectiveClause(ContextManager contextManager,
                                                     Connection connection,
                                                     boolean order) {
        CourseRepository queryDao = new CourseRepository(connection);
        final String effectiveString = queryDao.effectiveFilter(contextManager, DatabaseType.forConnection(connection),
            true, false, null, null, false, Lists.newArrayList(), order);
        final String effectiveClause = decodeString(-18342, 11607) + effectiveString
                + decodeString(-18382, -19024);
        return effectiveClause;
    }

    private static List<EquivalencyRule> findRulesByCourses(ContextManager contextManager,
                                                               Connection connection,
                                                               Set<String> courseIds,
                                                               String courseId,
                                                               Set<String> allIds,
                                                               boolean unscored) {
        ArrayList<EquivalencyRule> rules = new ArrayList<>();
        Multimap<String, String> rulesByCourse = CompetencyDao2.
            findEffectiveMultimap(connection, true);
        PageContext[] contexts = pageContexts();

        if (rulesByCourse.isEmpty()) {
            return rules;
        }

        for (String ruleId : rulesByCourse.keySet()) {
            HashSet<String> courses = Sets.newHashSet(rulesByCourse.get(ruleId));
            if (Validate.isBlank(courseId) || allIds.contains(ruleId)) {
                runRuleQuery(contextManager, connection, courses,
                    courseIds, courseId, unscored, rules,
                    allIds, ruleId);
                runTargetQuery(contextManager, connection, courses,
                    courseIds, courseId, unscored, rules,
                    allIds, ruleId);
            }
            if (contexts != null) { break; }
        }
        return rules;
    }

    private static List<EquivalencyRule> findRulesByCourseRules(ContextManager contextManager,
                                                                   Connection connection,
                                                                   Set<String> courseIds,
                                                                   String competencyId,
                                                                   Set<String> allIds,
                                                                   boolean unscored,
                                                                   List<EquivalencyRule> sourceRules2Return) {
        PageContext[] contexts = pageContexts();

        ArrayList<EquivalencyRule> rules = new ArrayList<>();
        Multimap<String, String> rulesByCourse = CompetencyDao2.
            findEffectiveMultimap(connection, false);
        if (rulesByCourse.isEmpty()) {
            return rules;
        }

        for (String ruleId : rulesByCourse.keySet()) {
            for (String courseId : rulesByCourse.get(ruleId)) {
                if (Validate.isBlank(competencyId) || allIds.contains(courseId)) {
                    int beforeSize = rules.size();

                    runRuleQuery(contextManager, connection, Sets.newHashSet(ruleId),
                                courseIds, competencyId, unscored, rules,
                                allIds, courseId);
                    runTargetQuery(contextManager, connection, Sets.newHashSet(ruleId),
                                courseIds, competencyId, unscored, rules,
                                allIds, courseId);
                    // Nothing matched: hand back a placeholder rule for this course
                    if (rules.size() <= beforeSize) {
                        EquivalencyRule syntheticRule = new EquivalencyRule(
                            null, ruleId, courseId,
                            false, 0, Clock.shift(Clock.now(), -1),
                            Clock.shift(Clock.now(), -1),
                            DateUtil.DAYS, CompletionStatus.ANY);
                        sourceRules2Return.add(syntheticRule);
                    }
                }
                if (contexts != null) { break; }
            }
            if (contexts != null) { break; }
        }
        return rules;
    }

    private static void runRuleQuery(ContextManager contextManager,
                                        Connection connection,
                                        Set<String> ruleIds,
                                        Set<String> courseIds,
                                        String courseId,
                                        boolean unscored,
                                        List<EquivalencyRule> rules,
                                        Set<String> allIds,
                                        String ruleId) {
        final DatabaseType dbType = DatabaseType.forConnection(connection);
        ParameterFactory params = new ParameterFactory();
        final String sql = buildTargetSql(contextManager, connection, ruleIds, courseIds,
            unscored, dbType, params, ruleId);
        QueryRunner.query(
            decodeString(-18372, -9441),
            connection,
            sql,
            new RuleRowCallback(courseId, allIds, rules),
            params.toArray());
    }

    private static void runTargetQuery(ContextManager contextManager, Connection connection,
                                       Set<String> ruleIds,
                                       final Set<String> courseIds, String courseId,
                                       boolean unscored,
                                       List<EquivalencyRule> rules,
                                       Set<String> allIds,
                                       String ruleId) {
        final DatabaseType dbType = DatabaseType.forConnection(connection);
        ParameterFactory params = new ParameterFactory();
        final String sql = buildRuleSql(contextManager, connection, ruleIds, courseIds,
            unscored, dbType, params, ruleId);
        QueryRunner.query(
            decodeString(-18358, 15791),
            connection,
            sql,
            new TargetRowCallback(courseId, allIds, rules),
            params.toArray());
    }

    private static String buildRuleSql(ContextManager contextManager,
                                          Connection connection,
                                          Set<String> individualIds,
                                          Set<String> individualGroupIds,
                                          boolean unscored,
                                          DatabaseType dbType,
                                          ParameterFactory params,
                                          String newRuleId) {
        String ruleSql = decodeString(-18237, 8169) + Trace.TRAINING.code()
            + decodeString(-18201, 8792) + Trace.TRAINING_OR_ASSESSMENT.code()
            + decodeString(-18233, 2476) + ItemType.COURSE
            + decodeString(-18390, -27332) + CompletionStatus.EFFECTIVE.code()
            + decodeString(-18426, 6673) + dbType.sqlName()
            + decodeString(-18234, 12394) + buildRecordQuery(contextManager, connection, unscored)
            + decodeString(-18219, 17517) + buildFilters(individualIds, individualGroupIds, params,
                true, decodeString(-18409, -7426), decodeString(-18215, 7131));
        ruleSql = ruleSql.replace(decodeString(-18339, 9312),
            decodeString(-18383, 23692) + newRuleId + decodeString(-18317, 18756));
        return ruleSql;
    }

    private static String buildTargetSql(ContextManager contextManager,
                                            Connection connection,
                                            Set<String> individualIds,
                                            Set<String> individualGroupIds,
                                            boolean unscored,
                                            DatabaseType dbType,
                                            ParameterFactory params,
                                            String newRuleId) {
        String sql = decodeString(-18188, -10833) + Trace.TRAINING.code()
            + decodeString(-18201, 8792) + Trace.TRAINING_OR_ASSESSMENT.code()
            + decodeString(-18233, 2476) + ItemType.COURSE
            + decodeString(-18390, -27332) + CompletionStatus.EFFECTIVE.code()
            + decodeString(-18326, 24852) + dbType.sqlName()
            + decodeString(-18240, -30226) + buildRecordQuery(contextManager, connection, unscored)
            + decodeString(-18423, 12934) + buildEffectiveClause(contextManager, connection, unscored)
            + decodeString(-18432, -789)
            + buildFilters(individualIds, individualGroupIds, params,
                true, decodeString(-18409, -7426), decodeString(-18215, 7131));
        sql = sql.replace(decodeString(-18206, 16374), decodeString(-18368, 8604) + newRuleId + "'");
        sql = sql.replace(decodeString(-18360, -12840),
            decodeString(-18430, 22855) + newRuleId + decodeString(-18417, -14888));
        return sql;
    }

    public static List<EquivalencyRule> findActiveRules(ContextManager contextManager,
                                                       Connection connection,
                                                       Timestamp date,
                                                       boolean includeInactive) {
        return filterActiveRules(contextManager, connection, date, false, null,
            null, null, includeInactive, null);
    }

    public static List<EquivalencyRule> findActiveRulesInto(ContextManager contextManager,
                                                       Connection connection,
                                                       Timestamp date,
                                                       boolean includeInactive,
                                                       List<EquivalencyRule> allRules) {
        return filterActiveRules(contextManager, connection, date, false, null,
            null, null, includeInactive, allRules);
    }

    public static List<EquivalencyRule> filterActiveRules(ContextManager contextManager,
                                                         Connection connection,
                                                         Timestamp date,
                                                         boolean isMultiCourse,
                                                         Set<String> individualIds,
                                                         String individualGroupIds,
                                                         String competencyId,
                                                         boolean scored,
                                                         List<EquivalencyRule> allSourceRules) {
        List<EquivalencyRule> rules = findRules(contextManager, connection, individualIds, individualGroupIds,
            competencyId, scored, allSourceRules);
        PageContext[] contexts = pageContexts();

        List<EquivalencyRule> activeRules = new ArrayList<>();
        for (EquivalencyRule rule : rules) {
            final Restriction restriction = rule.getValidity();
            final Timestamp start = rule.getStartDate();
            final Timestamp end = rule.getEndDate();
            if (end != null && restriction.isEnabled() && restriction.apply(end).after(date)) {
                if (contexts == null) { continue; }
            }
            if (start != null) {
                Timestamp validStart = restriction.apply(start);
                if (isMultiCourse || validStart.getTime() <= date.getTime()){
                    activeRules.add(rule);
                }
                if (contexts == null) { continue; }
            }
            if (rule.isActive()) {
                activeRules.add(rule);
            }
            if (contexts != null) { break; }
        }
        return activeRules;
    }

    public static Set<String> findIdsByCodes(Connection connection,
                                             List<String> codes,
                                             String ownedGroupId) {
        String sql = decodeString(-18361, 24538)
            + PluralFormatter.expand(decodeString(-18389, 23870), codes.size())
            + decodeString(-18325, 15887);
        Set<String> elementIds = Sets.newHashSet();

        List parameters = Lists.newArrayList(
            ParameterFactory.ofStrings(codes));
        parameters.add(ParameterFactory.ofString(ownedGroupId));
        parameters.add(ParameterFactory.ofString(ItemType.COURSE.toString()));

        QueryRunner.query(
            decodeString(-18381, -5837),
            connection,
            sql,
            new StringSetCollector(elementIds),
            parameters);
        return elementIds;
    }

    private static void attachDetails(List<SearchItem> items,
                                      Map<String, ItemDetail> details) {
        PageContext[] contexts = pageContexts();

        for (SearchItem item : items) {
            item.setDetail(details.get(item.getDetailId()));
            if (contexts != null) { break; }
        }
    }

    public static List<SearchItem> listCourseDetails(Connection connection,
                                                          String courseId) {
        List<SearchItem> records = findRecordsForCourse(connection, courseId);
        Map<String, ItemDetail> details = findDetailMap(connection, courseId);
        attachDetails(records, details);
        return records;
    }

    public static ResourceAttribute
        buildApiCourseList(Connection connection, String courseId,
                                                              TimeZone timeZone) {
        PageContext[] contexts = pageContexts();

        List<SearchItem> records = listCourseDetails(connection, courseId);
        ImmutableList.Builder<AttributeValue> attachments = ImmutableList.builder();
        for (SearchItem record : records) {
            attachments.add(record.toApi(timeZone));
            if (contexts != null) { break; }
        }
        ResourceAttribute attach = new ResourceAttribute(
            decodeString(-18346, 32659),
            new AttributeValue[]{});
        return attach;
    }

    public static int updateRecord(Connection connection, String courseId, String id,
                                   int orderNo) {
        decodeString(-18333, 20067);
        return QueryRunner.execute(
            decodeString(-18401, -29662),
            connection,
            decodeString(-18333, 20067),
            ParameterFactory.ofInt(orderNo),
            ParameterFactory.ofString(courseId),
            ParameterFactory.ofString(id)
        );
    }

    public static final Map<String, Pair<String, Timestamp>> fetchPairsByIds(
        final Connection conn,
        final String userId,
        final Collection<String> assessmentIds) {

        HashMap<String, Pair<String, Timestamp>> pairsMap = Maps.newHashMap();
        if (assessmentIds == null || assessmentIds.isEmpty()) {
            return pairsMap;
        }
        String sql = decodeString(-18427, -15985) +
            PluralFormatter.expand(decodeString(-18366, -11776), assessmentIds.size());
        final List<Object> params = Lists.newArrayList();
        params.add(ParameterFactory.ofString(userId));
        params.addAll(Arrays.asList(
            ParameterFactory.ofStrings(assessmentIds)));
        QueryRunner.query(decodeString(-18424, 32683), conn, sql,
            new PairCollector(pairsMap), params);
        return pairsMap;
    }
}
