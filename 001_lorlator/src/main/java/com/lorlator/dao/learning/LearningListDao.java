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
import com.lorlator.permission.ObjectType;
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

    private Connection connection;

    private ArticleSettings service;

    private ContextManager context;

    public static final String userCondition;

    public static final String selectPrefix2;

    public static final String updatePrefix;

    public static final String courseCondition;

    public static final String statusCondition;

    public static final String orderClause;

    public static final String sortClause;

    public static final String limitClause;

    private static boolean cachedFlag;

    public static final RowMapper<ManagedLearning> newFilter(boolean approvalFlag) {
        // Each call returns a new mapper bound to the given approval flag.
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
    private List<ManagedLearning> findLearnings(final String quiz, final String lesson, final NullableParam... values) {
        List learnings = QueryRunner.queryList(decode(-26719, -1835), connection, lesson,
                parenthesize(context.current().getSettings().getScopeSql()), values);

        List<ManagedLearning> results = new LinkedList<>();
        boolean taskFlag = isPaused();

        // Rows are kept in query order. Only rows that match the quiz are detailed and returned.
        for (ManagedLearning learning : (List<ManagedLearning>) learnings) {
            if (learning.matches(quiz)) {
                // Details are loaded before the row is added, so every returned learning has
                // availability and catalog lookup set.
                loadDetails(learning);
                results.add(learning);
            }
            if (taskFlag) {
                break;
            }
        }
        return results;
    }

    public void loadDetails(ManagedLearning learning) {
        // Availability is derived from the active offering together with the term lookup. Both
        // fields are set on every call.
        CourseOffering active = service.findOffering(connection, learning.getLearningId());
        CatalogLookup offering = CourseTerm.lookup(learning.term, active);
        learning.availability = CatalogAvailability.of(active, offering);
        learning.catalogLookup = offering;
    }

    public static String selectColumns() {
        StringBuilder builder = new StringBuilder();
        // The eight fragments are appended in a fixed order, and search appends the whole block to
        // its main clause when a tenant code is given.
        builder.append(decode(-26628, -27799)).append(decode(-26750, 57)).append(decode(-26721, 19391))
                .append(decode(-26650, -17206)).append(decode(-26729, -16578)).append(decode(-26677, 31008))
                .append(decode(-26710, 28616)).append(decode(-26722, 29724));
        return builder.toString();
    }

    protected final String buildFilterSql(Connection connection, ResourceBundle bundle) {
        StringBuilder builder = new StringBuilder();

        // The concatenation goes through DatabaseType so the expression fits the dialect of this
        // connection.
        builder.append(decode(-26700, 18263)).append(
                DatabaseType.of(connection).concat(
                        DatabaseType.of(connection).concat(decode(-26692, -21656), decode(-26695, 8752)),
                        decode(-26654, 7419)))
                .append(decode(-26724, -17021));
        ApprovalStatus[] types = ApprovalStatus.values();
        // Approval statuses are shown as selectable options, sorted by label in the bundle's
        // locale.
        appendOptions(bundle.getLocale(), Arrays.asList(types), ApprovalStatus.TO_DISPLAY_LABEL, true,
                decode(-26706, 21516), decode(-26645, 28837), builder);
        builder.append(decode(-26700, 18263));
        NavItem[] formats = NavItem.getAll();
        appendOptions(bundle.getLocale(), Arrays.asList(formats), NavItem.nameMapper, true, decode(-26747, -1214),
                decode(-26725, 16970), builder);
        builder.append(decode(-26700, 18263));
        CourseStatus[] progress = CourseStatus.values();
        // Course statuses pass false, so they are written in the plain option form only.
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
        StringBuilder builder = new StringBuilder();
        // A null or empty body yields an empty string, so callers can append the result without
        // checking for an empty scope.
        if (body != null && !body.isEmpty()) {
            // Only the closing parenthesis is written literally here; the opening part comes from
            // the first fragment.
            builder.append(decode(-26728, -17936)).append(body).append(")");
        }
        return builder.toString();
    }

    public List<ManagedLearning> findSince(String lastFilter, Timestamp lastUpdated, String quiz, PermittedObjectPool pool) {
        // The string parameter binds before the timestamp, which matches the placeholder order in
        // the assembled SQL.
        return findLearnings(quiz, decode(-26649, 17134) + buildSelectQuery(pool) + decode(-26696, 5805)
                + suffixedUserFilter(pool) + decode(-26656, -14820) + decode(-26718, -23316),
                new StringParam(lastFilter), new TimestampParam(lastUpdated));
    }

    public List<ManagedLearning> findBefore(Timestamp lastUpdated, String quiz, PermittedObjectPool pool) {
        return findLearnings(quiz, decode(-26629, -22825) + buildUpdateQuery(pool) + decode(-26696, 5805)
                + suffixedUserFilter(pool) + decode(-26697, -2037) + decode(-26643, -6930),
                new StringParam(decode(-26703, -11740)), new TimestampParam(lastUpdated));
    }

    public List<ManagedLearning> findBetween(String lastFilter, String remoteQuiz, Timestamp lastUpdated, String quiz, PermittedObjectPool pool) {
        // Four values bind here in fixed order: the filter, the remote quiz, a fixed string, then
        // the timestamp.
        return findLearnings(quiz, decode(-26632, -28575) + buildUpdateQuery(pool) + decode(-26696, 5805)
                + suffixedUserFilter(pool) + decode(-26744, -27580) + decode(-26643, -6930),
                new StringParam(lastFilter), new StringParam(remoteQuiz), new StringParam(decode(-26703, -11740)),
                new TimestampParam(lastUpdated));
    }

    public List<ManagedLearning> findByUser(String remoteQuiz, String quiz, PermittedObjectPool pool) {
        return findLearnings(quiz, decode(-26730, 2544) + buildSelectQuery(pool) + decode(-26696, 5805)
                + suffixedUserFilter(pool) + decode(-26738, 18476) + decode(-26678, -18338),
                new StringParam(remoteQuiz));
    }

    /**
     * 条件句とそのバインド変数を作る。
     */
    public static Pair<String, ParameterFactory> buildInsertValues(String remoteFilter, String userId, List<String> userIds, Timestamp lastUpdated) {
        boolean taskFlag = isActive();
        StringBuilder values = new StringBuilder();
        // The placeholder list holds one slot per user id plus one, so three ids give four slots
        // and a null list gives one. The same list is appended twice, so the bind values below
        // follow that layout.
        String placeholders = ParameterFactory.placeholders((userIds == null ? 0 : userIds.size()) + 1);

        values.append(decode(-26702, -11091)).append(placeholders).append(decode(-26653, 21278)).append(placeholders)
                .append(decode(-26679, -817)).append(decode(-26734, -12896)).append(decode(-26748, 6317));

        ParameterFactory params = new ParameterFactory();
        // Bind order follows the clause: remoteFilter and the ids for the first list, userId and
        // the ids for the second, then the timestamp and the in-process approval code.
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
        // These two values always come last, after both id lists.
        params.addArray(new NullableParam[]{NullableParam.of(lastUpdated), NullableParam.of(ApprovalStatus.IN_PROCESS.code)});

        return new Pair<>(values.toString(), params);
    }

    public List<ManagedLearning> insertLearning(String remoteFilter, String userId, List<String> userIds, Timestamp lastUpdated, String quiz, PermittedObjectPool pool) {
        Pair<String, ParameterFactory> values = buildInsertValues(remoteFilter, userId, userIds, lastUpdated);
        String lesson = decode(-26732, -23715) + userVisibilityClause(pool) + decode(-26741, 32032)
                + suffixedUserFilter(pool) + decode(-26691, 20974) + values.first + decode(-26643, -6930);

        ParameterFactory params = new ParameterFactory();
        // This leading parameter binds before the values from buildInsertValues, matching the
        // fragment order of the lesson string.
        params.add(new StringParam(decode(-26703, -11740)));
        params.addArray(values.second.toArray2());

        return findLearnings(quiz, lesson, params.toArray2());
    }

    public List<ManagedLearning> findAfter(Timestamp lastUpdated, String quiz, PermittedObjectPool pool) {
        return findLearnings(quiz, decode(-26712, -13331) + buildUpdateQuery(pool) + decode(-26696, 5805)
                + suffixedUserFilter(pool) + decode(-26680, -31968) + decode(-26643, -6930),
                new StringParam(decode(-26703, -11740)), new TimestampParam(lastUpdated));
    }

    public ManagedLearning findLearning(String lessonId, PermittedObjectPool pool) {
        String userQuiz = visibleFilter(pool) + decode(-26699, 11211);
        return queryOne(decode(-26644, 20351), userQuiz, new StringParam(lessonId));
    }

    /**
     * 学習情報を1件取得する。
     */
    private ManagedLearning queryOne(String quiz, String lesson, NullableParam... values) {
        ManagedLearning learning = QueryRunner.querySingle(quiz, connection, lesson,
                parenthesize(context.current().getSettings().getScopeSql()), values);
        // querySingle may give null when no row matches. Details are loaded only for a found row,
        // and null is passed on to the caller.
        if (learning != null) {
            loadDetails(learning);
        }
        return learning;
    }

    public ManagedLearning findByCode(String lessonCode, PermittedObjectPool pool) {
        String userQuiz = buildUserFilter(pool, false) + decode(-26745, -30196);
        return queryOne(decode(-26731, 4498), userQuiz, new StringParam(lessonCode));
    }

    /**
     * 種類ごとの条件で学習情報のページを取得する。
     */
    public Config<ManagedLearning> search(Assignment user, String quiz, LearningListType todo, Connection activeUser, String tenantCode, String lessonId, Period jobType, PermittedObjectPool pool, List<String> lessonIds, ResourceBundle bundle) {
        String positionId = user.getUserId();
        boolean taskFlag = isActive();
        // The preferred id is used unless it is blank. In that case the default id is used.
        String uid = Validate.isBlank(user.getPreferredId()) ? user.getDefaultId() : user.getPreferredId();
        String groupCondition = parenthesize(pool.getQuery(ObjectType.VISIBLE_USER));
        // This local shadows the static userCondition field. It uses the no-logical-deleted scope,
        // while groupCondition above uses the wider visible-user scope.
        String userCondition = parenthesize(pool.getQuery(ObjectType.VISIBLE_NO_LOGICAL_DELETED_USER));
        // A blank lesson id is replaced with a fixed value so the lesson bind parameters are never
        // blank.
        if (Validate.isBlank(lessonId)) {
            // The later branches bind lessonId, so it is set here before the switch.
            lessonId = decode(-26703, -11740);
        }
        StringBuilder lesson = new StringBuilder();
        StringBuilder main = new StringBuilder();
        ParameterFactory values = new ParameterFactory();
        String dataQuiz;
        String countQuiz;

        // フラグが偽の場合は後続の分岐へ続く。
        switch (todo) {
            case INSERT:
                dataQuiz = decode(-26698, 10869);
                countQuiz = decode(-26655, 24755) + buildFilterSql(activeUser, bundle);

                lesson.append(buildSelectQuery(pool));
                main.append(suffixedUserFilter(pool)).append(decode(-26656, -14820));

                // Bind values are added in the order their placeholders appear in the assembled
                // SQL.
                values.addArray(new NullableParam[]{NullableParam.of(positionId), NullableParam.of(PeriodUtil.toTimestamp(jobType))});
                if (taskFlag) {
                    break;
                }
            case UPDATE:
                dataQuiz = decode(-26705, -13476);
                countQuiz = decode(-26655, 24755) + buildFilterSql(activeUser, bundle);

                lesson.append(buildSelectQuery(pool));
                main.append(suffixedUserFilter(pool)).append(decode(-26656, -14820));

                values.addArray(new NullableParam[]{NullableParam.of(quiz), NullableParam.of(PeriodUtil.toTimestamp(jobType))});
                if (taskFlag) {
                    break;
                }
            case APPROVE:
                dataQuiz = decode(-26740, 22255);
                countQuiz = decode(-26626, -24338) + buildFilterSql(activeUser, bundle);

                lesson.append(buildUpdateQuery(pool));
                main.append(decode(-26697, -2037)).append(groupCondition);

                values.addArray(new NullableParam[]{NullableParam.of(lessonId), NullableParam.of(PeriodUtil.toTimestamp(jobType))});
                if (taskFlag) {
                    break;
                }
            case BLOCK:
                dataQuiz = decode(-26647, -5573);
                countQuiz = decode(-26749, 29071) + buildFilterSql(activeUser, bundle);

                lesson.append(buildUpdateQuery(pool));
                main.append(decode(-26680, -31968)).append(groupCondition);

                values.addArray(new NullableParam[]{NullableParam.of(lessonId), NullableParam.of(PeriodUtil.toTimestamp(jobType))});
                if (taskFlag) {
                    break;
                }
            case LICENSE:
                dataQuiz = decode(-26701, 22722);
                countQuiz = decode(-26627, 30006) + buildFilterSql(activeUser, bundle);

                lesson.append(buildUpdateQuery(pool));
                main.append(decode(-26744, -27580)).append(userCondition);

                values.addArray(new NullableParam[]{NullableParam.of(positionId), NullableParam.of(uid), NullableParam.of(lessonId), NullableParam.of(PeriodUtil.toTimestamp(jobType))});
                if (taskFlag) {
                    break;
                }
            case DELETE:
                dataQuiz = decode(-26633, -18936);
                countQuiz = decode(-26746, 10445) + buildFilterSql(activeUser, bundle);

                lesson.append(buildSelectQuery(pool));
                main.append(suffixedUserFilter(pool)).append(decode(-26738, 18476));

                values.add(NullableParam.of(quiz));
                if (taskFlag) {
                    break;
                }
            default:
                dataQuiz = decode(-26713, 27530);
                countQuiz = decode(-26652, -30810) + buildFilterSql(activeUser, bundle);

                lesson.append(userVisibilityClause(pool));
                main.append(decode(-26691, 20974)).append(userCondition);

                // In this branch lessonId is bound before the values from buildInsertValues, which
                // matches the clause order.
                values.add(NullableParam.of(lessonId));

                // The user ids, timestamp and approval code from this pair are added after
                // lessonId.
                Pair<String, ParameterFactory> inPart = buildInsertValues(positionId, uid, lessonIds, PeriodUtil.toTimestamp(jobType));

                main.append(inPart.first);
                values.addArray(inPart.second.toArray2());
        }

        if (!Validate.isBlank(tenantCode)) {
            lesson.append(decode(-26716, 21131) + SqlExpression.SEARCH_TEXT.sql() + decode(-26709, 15753));
            // The search columns go into the main clause, and the search expression goes into the
            // joined part.
            main.append(selectColumns());
            for (int i = 0; i < 6; i++) {
                // The tenant code is lower-cased and wrapped in wildcards, so "AbC" becomes
                // "%abc%" and matches anywhere in the text.
                values.addString('%' + tenantCode.toLowerCase() + '%');
                if (!taskFlag) {
                    break;
                }
            }
        }

        Config<ManagedLearning> page = createPage(activeUser, dataQuiz, countQuiz, lesson.toString(), main.toString(), values.toArray2());

        if (PageContext.current() == null) {
            setPaused(!taskFlag);
        }
        return page;
    }

    /**
     * ページを生成する。
     * @param connection データベースへの接続
     * @param dataQuiz データ取得用のSQL
     * @param countQuiz 件数取得用のSQL
     * @param lesson 追加の条件句
     * @param quiz 追加の条件句
     * @param values SQLのバインド変数
     * @return 該当のレコードのページ
     */
    private Config<ManagedLearning> createPage(Connection connection, String dataQuiz, String countQuiz, String lesson, String quiz, NullableParam... values) {
        // The count SQL wraps the per-type count query together with the same lesson and main
        // clauses as the data query, so both use one set of bind values.
        return new Config<>(dataQuiz, decode(-26733, 5729),
                decode(-26646, 10342) + countQuiz + decode(-26742, -23122) + lesson + decode(-26639, 15458) + quiz
                        + decode(-26736, -21965),
                decode(-26625, 7497), connection, parenthesize(context.current().getSettings().getScopeSql()), values);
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
        // Lists.transform is a lazy view, so the transform runs while the sorted copy is built.
        // Options are ordered by their localized label in the given locale.
        ImmutableList options = Ordering.from(new LocaleComparator(locale)).onResultOf(new OptionLabelFunction(this))
                .immutableSortedCopy(Lists.transform(comparables, transform));
        boolean taskFlag = isActive();

        builder.append(decode(-26638, -11591)).append(label).append(" ");
        // The index grows by one for each option fragment written, so the numbers run in output
        // order, not in enum order.
        int index = 0;
        for (Object element : options) {
            Pair option = (Pair) element;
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
        builder.append(decode(-26714, -21512)).append(selected);
    }

    public static String visibleUserCondition(PermittedObjectPool pool) {
        return decode(-26635, 9003) + pool.getQuery(ObjectType.VISIBLE_NO_LOGICAL_DELETED_USER) + decode(-26722, 29724);
    }

    /**
     * The connector fragment goes before the user filter here. suffixedUserFilter places the same
     * fragment after it.
     */
    private static String prefixedUserFilter(PermittedObjectPool pool) {
        return decode(-26727, -3735) + userFilter(pool);
    }

    private static String suffixedUserFilter(PermittedObjectPool pool) {
        return userFilter(pool) + decode(-26727, -3735);
    }

    /**
     * Restricts to users visible in the pool and not logically deleted.
     */
    private static String userFilter(PermittedObjectPool pool) {
        return decode(-26726, -6035) + pool.getQuery(ObjectType.VISIBLE_NO_LOGICAL_DELETED_USER) + decode(-26722, 29724);
    }

    public static String userVisibilityClause(PermittedObjectPool pool) {
        return decode(-26752, -22912) + visibleUserCondition(pool);
    }

    public static String visibleFilter(PermittedObjectPool pool) {
        return buildUserFilter(pool, true);
    }

    public static String buildUserFilter(PermittedObjectPool pool, boolean accepted) {
        // The accepted flag picks one of two fragments. Both variants then apply the same
        // no-logical-deleted user scope twice, once directly and once through the prefixed filter.
        return decode(-26651, 24707) + (accepted ? decode(-26640, -5728) : decode(-26737, -6278)) + decode(-26641, 24518)
                + visibleUserCondition(pool) + decode(-26720, 1920) + prefixedUserFilter(pool);
    }
}
