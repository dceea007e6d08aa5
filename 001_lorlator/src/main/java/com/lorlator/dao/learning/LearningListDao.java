/*
 * Reads learning records for a learning list. Each finder builds SQL from string fragments
 * returned by decode, permission-pool visibility subqueries and bind values, then runs it on the
 * held connection with the session's scope SQL appended. Every returned row is enriched with
 * offering and catalog data through loadDetails. search picks a per-type query shape and bind set
 * and wraps it in a paged Config, with a count query that also carries option lists built from
 * approval, navigation and course status values. A static flag read through isPaused and isActive
 * changes how many rows, ids, search values and switch branches are used.
 */
package com.lorlator.dao.learning;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.ParameterFactory;
import com.lorlator.clock.RowMapper;
import com.lorlator.clock.DatabaseType;
import com.lorlator.clock.NullableParam;
import com.lorlator.clock.Config;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.nav.CourseTerm;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.catalog.CatalogAvailability;
import com.lorlator.appl.CatalogLookup;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.course.approval.ApprovalStatus;
import com.lorlator.appl.article.ArticleSettings;
import com.lorlator.appl.manager.learning.ManagedLearning;
import com.lorlator.appl.manager.learning.PeriodUtil;
import com.lorlator.appl.manager.learning.LearningListType;
import com.lorlator.appl.manager.learning.Period;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.question.SqlExpression;
import com.lorlator.objects.ObjectType;
import com.lorlator.util.Pair;
import com.lorlator.util.Validate;
import com.lorlator.util.Localizable;
import com.lorlator.util.LocaleComparator;
import com.lorlator.view.PageContext;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;


/**
 * 学習リスト管理用DAO。
 */
public class LearningListDao {
    private static final String selectPrefix;

    /**
     * Connection that every finder and queryOne runs on; search and createPage take their own
     * connection parameter instead.
     */
    private Connection connection;

    /**
     * Supplies the course offering that loadDetails looks up for each returned learning.
     */
    private ArticleSettings service;

    /**
     * Source of the current session settings whose scope SQL is appended to the end of each
     * finder's query and of the paged query.
     */
    private ContextManager context;

    public static final String userCondition;

    public static final String selectPrefix2;

    public static final String updatePrefix;

    public static final String courseCondition;

    public static final String statusCondition;

    public static final String orderClause;

    public static final String sortClause;

    public static final String limitClause;

    /**
     * Backing value of isPaused and isActive. It is static, so one value is shared by every
     * instance and caller in the process, and it changes how each builder below loops and
     * branches.
     */
    private static boolean cachedFlag;

    /**
     * Returns a new row mapper for each call. Every call in this class passes false for
     * approvalFlag.
     */
    public static final RowMapper<ManagedLearning> newFilter(boolean approvalFlag) {
        return new LearningRowMapper(approvalFlag);
    }

    public LearningListDao(final Connection connection, final ArticleSettings service, final ContextManager context) {
        this.connection = connection;
        this.service = service;
        this.context = context;
    }

    /**
     * 条件に一致する学習を取得し、指定の条件で絞り込む。
     */
    private List<ManagedLearning> findLearnings(final String searchText, final String sql, final NullableParam... values) {
        // The scope SQL is appended after the caller's SQL, so each caller's fragments must end
        // where that parenthesized scope can follow. When the scope is null or empty, parenthesize
        // returns "" and the SQL runs unchanged.
        List learnings = QueryRunner.queryList(decode(-26719, -1835), connection, sql
                + parenthesize(context.current().getSettings().getScopeSql()), newFilter(false), values);

        List<ManagedLearning> results = new LinkedList<>();
        // Read once before the loop. When the shared flag is set, the loop stops after the first
        // row whether or not that row matched.
        boolean taskFlag = isPaused();

        // Rows are kept in query order. Only rows that match the search text are detailed and returned.
        for (ManagedLearning learning : (List<ManagedLearning>) learnings) {
            if (learning.matches(searchText)) {
                loadDetails(learning);
                results.add(learning);
            }
            if (taskFlag) {
                break;
            }
        }
        return results;
    }

    /**
     * Looks up the active offering for the learning's id through the settings service, then
     * resolves a catalog lookup from the learning's term and that offering. It sets both
     * availability and catalogLookup on the learning. findLearnings and queryOne call it for each
     * row they return, and it can also be called directly to refresh one learning.
     */
    public void loadDetails(ManagedLearning learning) {
        CourseOffering active = service.findOffering(connection, learning.getLearningId());
        CatalogLookup offering = CourseTerm.lookup(learning.term, active);
        learning.availability = CatalogAvailability.of(active, offering);
        learning.catalogLookup = offering;
    }

    /**
     * Joins eight fixed fragments into one clause. search appends it to its main clause only when
     * search text is given, together with the matching '%text%' bind values.
     */
    public static String selectColumns() {
        StringBuilder builder = new StringBuilder();
        builder.append(decode(-26628, -27799)).append(decode(-26750, 57)).append(decode(-26721, 19391))
                .append(decode(-26650, -17206)).append(decode(-26729, -16578)).append(decode(-26677, 31008))
                .append(decode(-26710, 28616)).append(decode(-26722, 29724));
        return builder.toString();
    }

    /**
     * Builds the option part of the count query. A fixed opener is followed by a database-specific
     * concatenation, where DatabaseType.of(connection) picks the concat syntax and the inner
     * concat result is itself concatenated with a third fragment. Three option lists follow, each
     * preceded by the same separator fragment. The bundle's locale decides the display order
     * within each list.
     */
    protected final String buildFilterSql(Connection connection, ResourceBundle bundle) {
        StringBuilder builder = new StringBuilder();

        builder.append(decode(-26700, 18263)).append(
                DatabaseType.of(connection).concat(
                        DatabaseType.of(connection).concat(decode(-26692, -21656), decode(-26695, 8752)),
                        decode(-26654, 7419)))
                .append(decode(-26724, -17021));
        ApprovalStatus[] types = ApprovalStatus.values();
        // Approval statuses and navigation items are written with selections set to true, course
        // statuses with false, so each list uses a different output form in appendOptions.
        appendOptions(bundle.getLocale(), Arrays.asList(types), ApprovalStatus.TO_DISPLAY_LABEL, true,
                decode(-26706, 21516), decode(-26645, 28837), builder);
        builder.append(decode(-26700, 18263));
        NavItem[] formats = NavItem.getAll();
        appendOptions(bundle.getLocale(), Arrays.asList(formats), NavItem.nameMapper, true, decode(-26747, -1214),
                decode(-26725, 16970), builder);
        builder.append(decode(-26700, 18263));
        CourseStatus[] progress = CourseStatus.values();
        appendOptions(bundle.getLocale(), Arrays.asList(progress), CourseStatus.TO_DISPLAY_LABEL, false,
                decode(-26630, 8167), decode(-26723, 15133), builder);

        return builder.toString();
    }

    /**
     * サブクエリに括弧を付与する。空の場合は空文字を返す。
     * @param body サブクエリ本体
     * @return サブクエリ
     */
    public static String parenthesize(String body) {
        // Example: "x" gives the opening fragment, then "x", then ")". A null or empty body gives
        // "", so callers can append the result unconditionally.
        StringBuilder builder = new StringBuilder();
        if (body != null && !body.isEmpty()) {
            builder.append(decode(-26728, -17936)).append(body).append(")");
        }
        return builder.toString();
    }

    /**
     * Binds lastFilter first and lastUpdated second, in the order their placeholders appear in the
     * joined fragments.
     */
    public List<ManagedLearning> findSince(String lastFilter, Timestamp lastUpdated, String searchText, PermittedObjectPool pool) {
        return findLearnings(searchText, decode(-26649, 17134) + buildSelectQuery(pool) + decode(-26696, 5805)
                + suffixedUserFilter(pool) + decode(-26656, -14820) + decode(-26718, -23316),
                new StringParam(lastFilter), new TimestampParam(lastUpdated));
    }

    public List<ManagedLearning> findBefore(Timestamp lastUpdated, String searchText, PermittedObjectPool pool) {
        // The first bind value is a fixed fragment, the same one search uses as the default
        // lessonId, and lastUpdated is bound after it.
        return findLearnings(searchText, decode(-26629, -22825) + buildUpdateQuery(pool) + decode(-26696, 5805)
                + suffixedUserFilter(pool) + decode(-26697, -2037) + decode(-26643, -6930),
                new StringParam(decode(-26703, -11740)), new TimestampParam(lastUpdated));
    }

    public List<ManagedLearning> findBetween(String lastFilter, String remoteQuiz, Timestamp lastUpdated, String searchText, PermittedObjectPool pool) {
        // Binds four values in placeholder order: lastFilter, remoteQuiz, the fixed fragment, then
        // lastUpdated.
        return findLearnings(searchText, decode(-26632, -28575) + buildUpdateQuery(pool) + decode(-26696, 5805)
                + suffixedUserFilter(pool) + decode(-26744, -27580) + decode(-26643, -6930),
                new StringParam(lastFilter), new StringParam(remoteQuiz), new StringParam(decode(-26703, -11740)),
                new TimestampParam(lastUpdated));
    }

    public List<ManagedLearning> findByUser(String remoteQuiz, String searchText, PermittedObjectPool pool) {
        // Only remoteQuiz is bound; the visibility subquery from suffixedUserFilter carries no
        // bind values of its own here.
        return findLearnings(searchText, decode(-26730, 2544) + buildSelectQuery(pool) + decode(-26696, 5805)
                + suffixedUserFilter(pool) + decode(-26738, 18476) + decode(-26678, -18338),
                new StringParam(remoteQuiz));
    }

    /**
     * 条件句とそのバインド変数を作る。
     */
    public static Pair<String, ParameterFactory> buildInsertValues(String remoteFilter, String userId, List<String> userIds, Timestamp lastUpdated) {
        // When the shared flag is set, each userIds loop below stops after its first id, so at
        // most one id is bound per loop.
        boolean taskFlag = isActive();
        StringBuilder values = new StringBuilder();
        // Sizes the list for userIds plus one extra id. Example: two ids give three placeholders,
        // and null userIds gives one. The same placeholder string is used twice, once for each
        // group of bound ids.
        String placeholders = ParameterFactory.placeholders((userIds == null ? 0 : userIds.size()) + 1);

        values.append(decode(-26702, -11091)).append(placeholders).append(decode(-26653, 21278)).append(placeholders)
                .append(decode(-26679, -817)).append(decode(-26734, -12896)).append(decode(-26748, 6317));

        ParameterFactory params = new ParameterFactory();
        // remoteFilter is bound ahead of the ids of the first group; userId is bound ahead of the
        // ids of the second group, matching the two placeholder lists in values.
        params.add(NullableParam.of(remoteFilter));

        if (userIds != null) {
            for (String answer : userIds) {
                params.add(NullableParam.of(answer));
                if (!taskFlag) {
                    break;
                }
            }
        }
        params.add(NullableParam.of(userId));

        if (userIds != null) {
            for (String answer : userIds) {
                params.add(NullableParam.of(answer));
                if (!taskFlag) {
                    break;
                }
            }
        }
        // lastUpdated and the in-process approval code are bound last, after both id groups.
        params.addArray(new NullableParam[]{NullableParam.of(lastUpdated), NullableParam.of(ApprovalStatus.IN_PROCESS.code)});

        return new Pair<>(values.toString(), params);
    }

    public List<ManagedLearning> insertLearning(String remoteFilter, String userId, List<String> userIds, Timestamp lastUpdated, String searchText, PermittedObjectPool pool) {
        // The returned clause is placed into the middle of sql, so its bind values must follow
        // every parameter that belongs to the fragments before it.
        Pair<String, ParameterFactory> values = buildInsertValues(remoteFilter, userId, userIds, lastUpdated);
        String sql = decode(-26732, -23715) + userVisibilityClause(pool) + decode(-26741, 32032)
                + suffixedUserFilter(pool) + decode(-26691, 20974) + values.first + decode(-26643, -6930);

        ParameterFactory params = new ParameterFactory();
        // This leading parameter binds before the values from buildInsertValues, matching the
        // fragment order of the sql string.
        params.add(new StringParam(decode(-26703, -11740)));
        params.addArray(values.second.toArray2());

        return findLearnings(searchText, sql, params.toArray2());
    }

    public List<ManagedLearning> findAfter(Timestamp lastUpdated, String searchText, PermittedObjectPool pool) {
        return findLearnings(searchText, decode(-26712, -13331) + buildUpdateQuery(pool) + decode(-26696, 5805)
                + suffixedUserFilter(pool) + decode(-26680, -31968) + decode(-26643, -6930),
                new StringParam(decode(-26703, -11740)), new TimestampParam(lastUpdated));
    }

    public ManagedLearning findLearning(String lessonId, PermittedObjectPool pool) {
        // visibleFilter is buildUserFilter with accepted set to true; findByCode uses the same
        // builder with false.
        String sql = visibleFilter(pool) + decode(-26699, 11211);
        return queryOne(decode(-26644, 20351), sql, new StringParam(lessonId));
    }

    /**
     * 学習情報を1件取得する。
     */
    private ManagedLearning queryOne(String label, String sql, NullableParam... values) {
        // querySingle gets the same scope suffix and row mapper as findLearnings. A null result
        // skips loadDetails and is returned as null.
        ManagedLearning learning = QueryRunner.querySingle(label, connection, sql
                + parenthesize(context.current().getSettings().getScopeSql()), newFilter(false), values);
        if (learning != null) {
            loadDetails(learning);
        }
        return learning;
    }

    public ManagedLearning findByCode(String lessonCode, PermittedObjectPool pool) {
        // Differs from findLearning only in the accepted flag passed to buildUserFilter and in the
        // trailing condition, and binds lessonCode instead of lessonId.
        String sql = buildUserFilter(pool, false) + decode(-26745, -30196);
        return queryOne(decode(-26731, 4498), sql, new StringParam(lessonCode));
    }

    /**
     * 種類ごとの条件で学習情報のページを取得する。
     */
    public Config<ManagedLearning> search(Assignment user, String userId, LearningListType type, Connection connection, String searchText, String lessonId, Period period, PermittedObjectPool pool, List<String> lessonIds, ResourceBundle bundle) {
        String currentUserId = user.getUserId();
        // Read once; it decides whether each case below breaks and how many search bind values are
        // added.
        boolean taskFlag = isActive();
        // Uses the preferred id when it is not blank, otherwise the default id. Only the LICENSE
        // and default branches bind it.
        String uid = Validate.isBlank(user.getPreferredId()) ? user.getDefaultId() : user.getPreferredId();
        String groupCondition = parenthesize(pool.getQuery(ObjectType.VISIBLE_USER));
        // This local variable hides the static field of the same name for the rest of the method.
        String userCondition = parenthesize(pool.getQuery(ObjectType.VISIBLE_NO_LOGICAL_DELETED_USER));
        if (Validate.isBlank(lessonId)) {
            // A blank lessonId is replaced by the same fixed fragment the other finders bind, so
            // the lessonId bind values are never blank.
            lessonId = decode(-26703, -11740);
        }
        StringBuilder joinedPart = new StringBuilder();
        StringBuilder main = new StringBuilder();
        ParameterFactory values = new ParameterFactory();
        String label;
        String countSql;

        // フラグが偽の場合は後続の分岐へ続く。
        switch (type) {
            // Each case overwrites label and countSql but appends to joinedPart, main and values.
            // When cases run in sequence, the SQL parts and bind values of every case are
            // accumulated, while the label and count query of the last case that ran are kept.
            case INSERT:
                label = decode(-26698, 10869);
                countSql = decode(-26655, 24755) + buildFilterSql(connection, bundle);

                joinedPart.append(buildSelectQuery(pool));
                main.append(suffixedUserFilter(pool)).append(decode(-26656, -14820));

                // The INSERT binds the current user's id; UPDATE below is built the same way but
                // binds the userId argument.
                values.addArray(new NullableParam[]{NullableParam.of(currentUserId), NullableParam.of(PeriodUtil.toTimestamp(period))});
                if (taskFlag) {
                    break;
                }
            case UPDATE:
                label = decode(-26705, -13476);
                countSql = decode(-26655, 24755) + buildFilterSql(connection, bundle);

                joinedPart.append(buildSelectQuery(pool));
                main.append(suffixedUserFilter(pool)).append(decode(-26656, -14820));

                values.addArray(new NullableParam[]{NullableParam.of(userId), NullableParam.of(PeriodUtil.toTimestamp(period))});
                if (taskFlag) {
                    break;
                }
            case APPROVE:
                label = decode(-26740, 22255);
                countSql = decode(-26626, -24338) + buildFilterSql(connection, bundle);

                joinedPart.append(buildUpdateQuery(pool));
                // APPROVE and BLOCK use the VISIBLE_USER subquery, while LICENSE and the default
                // case use the non-deleted user subquery.
                main.append(decode(-26697, -2037)).append(groupCondition);

                values.addArray(new NullableParam[]{NullableParam.of(lessonId), NullableParam.of(PeriodUtil.toTimestamp(period))});
                if (taskFlag) {
                    break;
                }
            case BLOCK:
                label = decode(-26647, -5573);
                countSql = decode(-26749, 29071) + buildFilterSql(connection, bundle);

                joinedPart.append(buildUpdateQuery(pool));
                main.append(decode(-26680, -31968)).append(groupCondition);

                values.addArray(new NullableParam[]{NullableParam.of(lessonId), NullableParam.of(PeriodUtil.toTimestamp(period))});
                if (taskFlag) {
                    break;
                }
            case LICENSE:
                label = decode(-26701, 22722);
                countSql = decode(-26627, 30006) + buildFilterSql(connection, bundle);

                joinedPart.append(buildUpdateQuery(pool));
                main.append(decode(-26744, -27580)).append(userCondition);

                // Four values in placeholder order: current user id, preferred-or-default id,
                // lessonId and the period timestamp.
                values.addArray(new NullableParam[]{NullableParam.of(currentUserId), NullableParam.of(uid), NullableParam.of(lessonId), NullableParam.of(PeriodUtil.toTimestamp(period))});
                if (taskFlag) {
                    break;
                }
            case DELETE:
                label = decode(-26633, -18936);
                countSql = decode(-26746, 10445) + buildFilterSql(connection, bundle);

                joinedPart.append(buildSelectQuery(pool));
                main.append(suffixedUserFilter(pool)).append(decode(-26738, 18476));

                // DELETE is the only case that binds no period timestamp.
                values.add(NullableParam.of(userId));
                if (taskFlag) {
                    break;
                }
            default:
                label = decode(-26713, 27530);
                countSql = decode(-26652, -30810) + buildFilterSql(connection, bundle);

                joinedPart.append(userVisibilityClause(pool));
                main.append(decode(-26691, 20974)).append(userCondition);

                // lessonId is bound before the IN-part values, because the IN part is appended to
                // main after the condition that uses lessonId.
                values.add(NullableParam.of(lessonId));

                // currentUserId takes the remoteFilter slot and uid takes the userId slot.
                // Example: with two lessonIds, each placeholder list holds three entries and eight
                // values are bound in total.
                Pair<String, ParameterFactory> inPart = buildInsertValues(currentUserId, uid, lessonIds, PeriodUtil.toTimestamp(period));

                main.append(inPart.first);
                values.addArray(inPart.second.toArray2());
        }

        if (!Validate.isBlank(searchText)) {
            // The search expression goes into the joined part while selectColumns goes into the
            // main clause. Their values are added after all of the type's values, so they bind
            // last.
            joinedPart.append(decode(-26716, 21131) + SqlExpression.SEARCH_TEXT.sql() + decode(-26709, 15753));
            main.append(selectColumns());
            // Six copies of the lowercased '%text%' pattern are bound while the flag is clear; if
            // it is set, only one is bound. Example: "Java" binds "%java%".
            for (int i = 0; i < 6; i++) {
                values.addString('%' + searchText.toLowerCase() + '%');
                if (!taskFlag) {
                    break;
                }
            }
        }

        Config<ManagedLearning> page = createPage(connection, label, countSql, joinedPart.toString(), main.toString(), values.toArray2());

        // taskFlag was read as the negation of the flag, so this stores back the value the flag
        // held when search started.
        if (PageContext.current() == null) {
            setPaused(!taskFlag);
        }
        return page;
    }

    /**
     * ページを生成する。
     * @param connection データベースへの接続
     * @param label データ取得用のクエリのラベル
     * @param countSql 件数取得用のSQL
     * @param joinedPart 追加の条件句
     * @param mainClause 追加の条件句
     * @param values SQLのバインド変数
     * @return 該当のレコードのページ
     */
    private Config<ManagedLearning> createPage(Connection connection, String label, String countSql, String joinedPart, String mainClause, NullableParam... values) {
        // The count SQL wraps the per-type count query together with the same joined part and main
        // clauses as the data query, so both use one set of bind values.
        return new Config<>(label, decode(-26733, 5729),
                decode(-26646, 10342) + countSql + decode(-26742, -23122) + joinedPart + decode(-26639, 15458) + mainClause
                        + decode(-26736, -21965),
                decode(-26625, 7497) + parenthesize(context.current().getSettings().getScopeSql()), connection, newFilter(false), values);
    }

    /**
     * 表示名でソートした選択肢を追記する。
     * @param locale 言語
     * @param comparables オブジェクトリスト
     * @param transform オブジェクトをコード・表示名の組に変換する関数
     * @param selections 選択肢の書式
     * @param label ラベル
     * @param selected 末尾に追記する文字列
     * @param builder 文字列追記用のビルダ
     */
    private <W> void appendOptions(Locale locale, List<W> comparables, Function<W, Pair<String, Localizable>> transform, boolean selections, String label, String selected, StringBuilder builder) {
        // Maps each input through transform to a code and label pair, then sorts the pairs with a
        // locale-aware comparator applied to the value that OptionLabelFunction extracts. The
        // input list is not reordered; a sorted immutable copy is used.
        ImmutableList options = Ordering.from(new LocaleComparator(locale)).onResultOf(new OptionLabelFunction(this))
                .immutableSortedCopy(Lists.transform(comparables, transform));
        boolean taskFlag = isActive();

        builder.append(decode(-26638, -11591)).append(label).append(" ");
        // One counter for all options, incremented for each fragment written, so the numbers
        // written are consecutive from 0.
        int index = 0;
        for (Object element : options) {
            Pair option = (Pair) element;
            // With selections true and the flag clear, only this form is written. With selections
            // false, only the form below is written. With selections true and the flag set, both
            // forms are written for the first option and the loop then stops.
            if (selections) {
                builder.append(decode(-26636, 9476)).append((String) option.first).append(decode(-26642, -20285))
                        .append(index++).append(decode(-26709, 15753));
            }
            if (!selections || !taskFlag) {
                builder.append(decode(-26631, -14569)).append((String) option.first).append(decode(-26634, -3990))
                        .append(index++).append(decode(-26709, 15753));
            }
            if (!taskFlag) {
                break;
            }
        }
        // The caller's trailing fragment closes the list even when options is empty.
        builder.append(decode(-26714, -21512)).append(selected);
    }

    public static String visibleUserCondition(PermittedObjectPool pool) {
        // Wraps the pool's non-deleted user query between two fragments. The next four helpers
        // reuse this query with different wrapping.
        return decode(-26635, 9003) + pool.getQuery(ObjectType.VISIBLE_NO_LOGICAL_DELETED_USER) + decode(-26722, 29724);
    }

    /**
     * prefixedUserFilter and suffixedUserFilter return the same two pieces in opposite order: the
     * fragment goes before userFilter or after it.
     */
    private static String prefixedUserFilter(PermittedObjectPool pool) {
        return decode(-26727, -3735) + userFilter(pool);
    }

    private static String suffixedUserFilter(PermittedObjectPool pool) {
        return userFilter(pool) + decode(-26727, -3735);
    }

    private static String userFilter(PermittedObjectPool pool) {
        return decode(-26726, -6035) + pool.getQuery(ObjectType.VISIBLE_NO_LOGICAL_DELETED_USER) + decode(-26722, 29724);
    }

    public static String userVisibilityClause(PermittedObjectPool pool) {
        // Returns exactly the same text as buildUpdateQuery, since both start with the same
        // fragment followed by visibleUserCondition.
        return decode(-26752, -22912) + visibleUserCondition(pool);
    }

    public static String visibleFilter(PermittedObjectPool pool) {
        return buildUserFilter(pool, true);
    }

    public static String buildUserFilter(PermittedObjectPool pool, boolean accepted) {
        // accepted only picks one of two fragments. The pool's non-deleted user query appears
        // twice in the result: once through visibleUserCondition and once through
        // prefixedUserFilter.
        return decode(-26651, 24707) + (accepted ? decode(-26640, -5728) : decode(-26737, -6278)) + decode(-26641, 24518)
                + visibleUserCondition(pool) + decode(-26720, 1920) + prefixedUserFilter(pool);
    }
	/**
	 * Source table indexed by decode. decryptedStrings has the same index scheme and holds each
	 * entry once it has been decoded.
	 */
	private static final String[] encryptedStrings;
	private static final String[] decryptedStrings;

	// The class's string table and the values decoded from it are not in the sources: loading it fails.
	static {
		if (true) {
			throw new IllegalStateException("string table missing");
		}
	}
	
	/**
	 * Differs from buildUpdateQuery only in its leading fragment.
	 */
	public static String buildSelectQuery(PermittedObjectPool pool){ return decode(-26693, 31800) + visibleUserCondition(pool); }
	public static String buildUpdateQuery(PermittedObjectPool pool){ return decode(-26752, -22912) + visibleUserCondition(pool); }
	public static void setPaused(boolean value){
		cachedFlag = value;
	}
	public static boolean isPaused(){
		return cachedFlag;
	}
	/**
	 * Always the opposite of isPaused, so both read the same static field.
	 */
	public static boolean isActive(){
		return !isPaused();
	}

	// Decodes the obfuscated string selected by key1 (using key2 as the cipher seed) and caches it.
	private static String decode(int key1, int key2) {
		// XOR with the constant, then masking to 16 bits, gives the table index. Example: -26719
		// is 0xFFFF97A1, and XOR with 0xFFFF97AA gives 0xB, which is index 11. Likewise -26752
		// gives 0x2A, which is index 42.
		int hashKey1 = key1 ^ 0xffff97aa;
		hashKey1 &= 0xffff;
		// Each entry is decoded only on first use, and later calls return the cached string.
		if (decryptedStrings[hashKey1] == null) {
			char[] array = encryptedStrings[hashKey1].toCharArray();
			int base = 0;
			// Only the low byte of the entry's first char selects the base, which is then
			// subtracted from both running keys.
			switch (array[0] & 0xff) {
				case 0: base = 197; break;
				case 1: base = 56; break;
				case 2: base = 230; break;
				case 3: base = 12; break;
				case 4: base = 36; break;
				case 5: base = 48; break;
				case 6: base = 57; break;
				case 7: base = 201; break;
				case 8: base = 7; break;
				case 9: base = 86; break;
				case 10: base = 15; break;
				case 11: base = 37; break;
				case 12: base = 41; break;
				case 13: base = 183; break;
				case 14: base = 141; break;
				case 15: base = 46; break;
				case 16: base = 169; break;
				case 17: base = 251; break;
				case 18: base = 99; break;
				case 19: base = 198; break;
				case 20: base = 87; break;
				case 21: base = 249; break;
				case 22: base = 191; break;
				case 23: base = 108; break;
				case 24: base = 20; break;
				case 25: base = 158; break;
				case 26: base = 10; break;
				case 27: base = 146; break;
				case 28: base = 188; break;
				case 29: base = 148; break;
				case 30: base = 123; break;
				case 31: base = 190; break;
				case 32: base = 50; break;
				case 33: base = 53; break;
				case 34: base = 14; break;
				case 35: base = 178; break;
				case 36: base = 23; break;
				case 37: base = 145; break;
				case 38: base = 250; break;
				case 39: base = 2; break;
				case 40: base = 215; break;
				case 41: base = 4; break;
				case 42: base = 220; break;
				case 43: base = 237; break;
				case 44: base = 203; break;
				case 45: base = 182; break;
				case 46: base = 88; break;
				case 47: base = 105; break;
				case 48: base = 171; break;
				case 49: base = 186; break;
				case 50: base = 118; break;
				case 51: base = 122; break;
				case 52: base = 170; break;
				case 53: base = 30; break;
				case 54: base = 245; break;
				case 55: base = 116; break;
				case 56: base = 147; break;
				case 57: base = 106; break;
				case 58: base = 232; break;
				case 59: base = 5; break;
				case 60: base = 100; break;
				case 61: base = 128; break;
				case 62: base = 184; break;
				case 63: base = 40; break;
				case 64: base = 104; break;
				case 65: base = 217; break;
				case 66: base = 223; break;
				case 67: base = 208; break;
				case 68: base = 43; break;
				case 69: base = 66; break;
				case 70: base = 132; break;
				case 71: base = 159; break;
				case 72: base = 179; break;
				case 73: base = 107; break;
				case 74: base = 60; break;
				case 75: base = 72; break;
				case 76: base = 152; break;
				case 77: base = 192; break;
				case 78: base = 92; break;
				case 79: base = 8; break;
				case 80: base = 176; break;
				case 81: base = 26; break;
				case 82: base = 25; break;
				case 83: base = 61; break;
				case 84: base = 155; break;
				case 85: base = 0; break;
				case 86: base = 200; break;
				case 87: base = 173; break;
				case 88: base = 94; break;
				case 89: base = 195; break;
				case 90: base = 242; break;
				case 91: base = 172; break;
				case 92: base = 39; break;
				case 93: base = 243; break;
				case 94: base = 214; break;
				case 95: base = 21; break;
				case 96: base = 167; break;
				case 97: base = 125; break;
				case 98: base = 255; break;
				case 99: base = 45; break;
				case 100: base = 34; break;
				case 101: base = 75; break;
				case 102: base = 246; break;
				case 103: base = 80; break;
				case 104: base = 101; break;
				case 105: base = 226; break;
				case 106: base = 137; break;
				case 107: base = 163; break;
				case 108: base = 9; break;
				case 109: base = 216; break;
				case 110: base = 82; break;
				case 111: base = 95; break;
				case 112: base = 97; break;
				case 113: base = 90; break;
				case 114: base = 79; break;
				case 115: base = 236; break;
				case 116: base = 185; break;
				case 117: base = 156; break;
				case 118: base = 70; break;
				case 119: base = 140; break;
				case 120: base = 196; break;
				case 121: base = 252; break;
				case 122: base = 35; break;
				case 123: base = 127; break;
				case 124: base = 47; break;
				case 125: base = 149; break;
				case 126: base = 109; break;
				case 127: base = 248; break;
				case 128: base = 143; break;
				case 129: base = 160; break;
				case 130: base = 32; break;
				case 131: base = 202; break;
				case 132: base = 1; break;
				case 133: base = 68; break;
				case 134: base = 194; break;
				case 135: base = 211; break;
				case 136: base = 31; break;
				case 137: base = 78; break;
				case 138: base = 235; break;
				case 139: base = 74; break;
				case 140: base = 247; break;
				case 141: base = 44; break;
				case 142: base = 64; break;
				case 143: base = 157; break;
				case 144: base = 120; break;
				case 145: base = 16; break;
				case 146: base = 113; break;
				case 147: base = 144; break;
				case 148: base = 241; break;
				case 149: base = 98; break;
				case 150: base = 193; break;
				case 151: base = 11; break;
				case 152: base = 77; break;
				case 153: base = 17; break;
				case 154: base = 3; break;
				case 155: base = 93; break;
				case 156: base = 139; break;
				case 157: base = 28; break;
				case 158: base = 209; break;
				case 159: base = 221; break;
				case 160: base = 96; break;
				case 161: base = 59; break;
				case 162: base = 131; break;
				case 163: base = 231; break;
				case 164: base = 218; break;
				case 165: base = 55; break;
				case 166: base = 213; break;
				case 167: base = 239; break;
				case 168: base = 219; break;
				case 169: base = 151; break;
				case 170: base = 130; break;
				case 171: base = 177; break;
				case 172: base = 168; break;
				case 173: base = 19; break;
				case 174: base = 22; break;
				case 175: base = 124; break;
				case 176: base = 150; break;
				case 177: base = 207; break;
				case 178: base = 84; break;
				case 179: base = 33; break;
				case 180: base = 24; break;
				case 181: base = 240; break;
				case 182: base = 174; break;
				case 183: base = 102; break;
				case 184: base = 204; break;
				case 185: base = 161; break;
				case 186: base = 229; break;
				case 187: base = 117; break;
				case 188: base = 62; break;
				case 189: base = 121; break;
				case 190: base = 126; break;
				case 191: base = 89; break;
				case 192: base = 136; break;
				case 193: base = 71; break;
				case 194: base = 54; break;
				case 195: base = 165; break;
				case 196: base = 85; break;
				case 197: base = 166; break;
				case 198: base = 181; break;
				case 199: base = 135; break;
				case 200: base = 224; break;
				case 201: base = 253; break;
				case 202: base = 199; break;
				case 203: base = 13; break;
				case 204: base = 119; break;
				case 205: base = 49; break;
				case 206: base = 29; break;
				case 207: base = 27; break;
				case 208: base = 227; break;
				case 209: base = 175; break;
				case 210: base = 234; break;
				case 211: base = 111; break;
				case 212: base = 63; break;
				case 213: base = 65; break;
				case 214: base = 189; break;
				case 215: base = 114; break;
				case 216: base = 228; break;
				case 217: base = 180; break;
				case 218: base = 254; break;
				case 219: base = 212; break;
				case 220: base = 133; break;
				case 221: base = 83; break;
				case 222: base = 73; break;
				case 223: base = 52; break;
				case 224: base = 129; break;
				case 225: base = 67; break;
				case 226: base = 205; break;
				case 227: base = 162; break;
				case 228: base = 42; break;
				case 229: base = 103; break;
				case 230: base = 91; break;
				case 231: base = 225; break;
				case 232: base = 134; break;
				case 233: base = 58; break;
				case 234: base = 110; break;
				case 235: base = 244; break;
				case 236: base = 6; break;
				case 237: base = 76; break;
				case 238: base = 210; break;
				case 239: base = 69; break;
				case 240: base = 222; break;
				case 241: base = 153; break;
				case 242: base = 38; break;
				case 243: base = 154; break;
				case 244: base = 112; break;
				case 245: base = 18; break;
				case 246: base = 233; break;
				case 247: base = 164; break;
				case 248: base = 206; break;
				case 249: base = 81; break;
				case 250: base = 187; break;
				case 251: base = 142; break;
				case 252: base = 138; break;
				case 253: base = 115; break;
				case 254: base = 238; break;
				default: base = 51;
			}
			// keyOne starts from the low byte of key2 and keyTwo from its high byte within 16
			// bits. Example: -1835 masks to 0xF8D5, giving 213 and 248 before the base is
			// subtracted.
			int keyOne = key2 & 0xff;
			int keyTwo = key2 & 0xffff;
			keyOne -= base;
			// Brings the difference back into 0..255. Example: 213 minus a base of 230 is -17,
			// which becomes 239.
			if (keyOne < 0) {
				keyOne += 256;
			}
			keyTwo = keyTwo >>> 8;
			keyTwo -= base;
			if (keyTwo < 0) {
				keyTwo += 256;
			}
			for (int i = 0; i < array.length; i++) {
				int mod2 = i % 2;
				// Even positions use keyOne and odd positions use keyTwo, so each key only follows
				// its own half of the chars.
				if (mod2 == 0) {
					array[i] = (char) (array[i] ^ keyOne);
					// Rotates the 8-bit key right by 3. Example: 1 becomes 32 after masking. The
					// key then absorbs the char just decoded, so each output depends on all
					// earlier chars at the same parity.
					keyOne = keyOne >>> 3 | keyOne << 5;
					keyOne = keyOne & 0xff;
					keyOne ^= array[i];
					keyOne = keyOne & 0xff;
				} else {
					array[i] = (char) (array[i] ^ keyTwo);
					keyTwo = keyTwo >>> 3 | keyTwo << 5;
					keyTwo = keyTwo & 0xff;
					keyTwo ^= array[i];
					keyTwo = keyTwo & 0xff;
				}
			}
			// Interning makes repeated fragments share one String instance.
			decryptedStrings[hashKey1] = new String(array).intern();
		}
		return decryptedStrings[hashKey1];
	}
}
