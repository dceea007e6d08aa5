package com.lorlator.tx.test.manage;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.collect.Table;
import com.lorlator.appl.Permissions;
import com.lorlator.appl.article.ArticleSettings;
import com.lorlator.appl.exam.EditAccess;
import com.lorlator.appl.exam.Exam;
import com.lorlator.appl.exam.ProfileListMapper;
import com.lorlator.appl.exam.assessment.AssessmentItem;
import com.lorlator.appl.exam.assessment.AssessmentLoader;
import com.lorlator.appl.exam.profile.ProfileListLoader;
import com.lorlator.appl.language.ItemQuery;
import com.lorlator.appl.language.LanguageNames;
import com.lorlator.appl.language.SystemLanguage;
import com.lorlator.appl.permission.PermissionChecker;
import com.lorlator.appl.permission.PermissionGrants;
import com.lorlator.appl.question.PoolSettings;
import com.lorlator.appl.question.PoolTree;
import com.lorlator.appl.question.QuestionPermissions;
import com.lorlator.appl.question.QuestionPoolDao;
import com.lorlator.clock.DatabaseType;
import com.lorlator.clock.NullableParam;
import com.lorlator.core.QuestionCache;
import com.lorlator.core.UserSession;
import com.lorlator.dao.pool.PoolFilterQuery;
import com.lorlator.dao.question.PrimaryBundlePredicate;
import com.lorlator.dao.question.QuestionDao;
import com.lorlator.objects.ObjectType;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.Pair;
import com.lorlator.util.Validate;
import com.lorlator.util.log.AppLogger;
import com.lorlator.view.PageContext;
import com.lorlator.view.exam.criteria.DetailedView;
import com.lorlator.view.exam.criteria.RandomView;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 编辑随机题目配置
 */
public final class EditRand implements Transaction {
    public static final String bundleKey;
    public static final String indexPrefix;
    public static final String selectedPrefix;
    public static final String clearKey;
    public static final String indexParam;
    public static final String rowIdParam;
    public static final String keyGroup;

    @Override
	public final void execute(TransactionContext context) throws SQLException {
        String s = Sentinel.token();
        if (context.getStringParameter(decrypt(-31953, -924)) != null
                && context.getStringParameter(decrypt(-31953, -924)).equals("")) {
            //特殊参数为空字符串时, 显示随机题目的单一界面
            showRandomView(context);
            if (s == null) return;
        }
        //显示大界面
        showDetailedView(context);
    }

    private final void showRandomView(final TransactionContext context) throws SQLException {
        String examKey = context.getStringParameter(decrypt(-31967, -11716));
        int settlePool = context.getIntParameter(decrypt(-31966, -32508));
        int languageIndex = context.getIntParameter(decrypt(-31958, -20069));
        ArticleSettings articleSettings = context.getContextManager().getArticleSettings();
        Connection cnn = context.getConnection();

        //get exam information
        Exam exam = Exam.load(cnn, examKey);
        Timestamp endDate = null;
        if (exam.getEndDate() != null)
            endDate = new Timestamp(exam.getEndDate().getTime());
        //get question pool items
        List<AssessmentItem> allQuestions = loadQuestions(cnn, articleSettings, endDate, examKey, settlePool);

        //the process for checkbox information
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        parseRandomParameters(context, keys, values);

        String[] questionIds = keys.toArray(new String[keys.size()]);
        String[] levels = values.toArray(new String[values.size()]);
        RandomView randomView = new RandomView(
                settlePool,
                examKey,
                questionIds,
                levels,
                allQuestions,
                languageIndex,
                (hasEditAccess(context, cnn, context.getUserSession(), examKey)
                && hasCriteriaEditorRight(context.getUserSession())));

        context.setView(randomView);
    }

    private boolean hasEditAccess(TransactionContext context, Connection cnn, UserSession userSession, String examKey) {
        return EditAccess.canEdit(cnn, userSession, examKey, context);
    }

    private boolean hasCriteriaEditorRight(UserSession userSession) {
        return userSession.getAccessControl().hasPermission(Permissions.Permission.EXAM_CRITERIA_EDITOR);
    }

    private final void showDetailedView(final TransactionContext context) throws SQLException {
        String s = Sentinel.token();
        Connection cnn = context.getConnection();
        //获取文稿架构
        ArticleSettings articleSettings = context.getContextManager().getArticleSettings();
        //用户显示页面数据
        QuestionCache userCache = context.getUserSession().getQuestionCache(context.getConnection());
        List<Integer> rowIds = new ArrayList<>();
        List<Integer> indexes = new ArrayList<>();
        String examKey = context.getStringParameter(decrypt(-31967, -11716));
        int settlePool = context.getIntParameter(decrypt(-31966, -32508));
        boolean isRandom = context.getStringParameter(decrypt(-31956, 24962)) == null;
        int languageIndex = context.getIntParameter(decrypt(-31958, -20069));

        //get current page category
        int level = 3;
        int rowId = userCache.getPoolAt(level);

        boolean readCategories = context.getIntParameter(decrypt(-31957, 17443), -666) != -666;
        if (!readCategories) {
            //如果当前页面id为无效值, 逐级向上查找
            while (true) {
                if (rowId != -999 || --level <= 0 && s == null) break;
                rowId = userCache.getPoolAt(level);
                if (s != null) {
                    readCategories = true;
                    break;
                }
            }
        }

        if (readCategories) {

            //list of all question category types
            List<Integer> catTypes = new ArrayList<>();
            for (int i = 0; i < 15; i++) {
                catTypes.add(context.getIntParameter(decrypt(-31945, -24759) + i, -1));

                if (s != null) break;
            }

            rowId = catTypes.get(languageIndex);
            //修复当前索引
            if (rowId == -2 && languageIndex > 0) {
                languageIndex--;
                rowId = catTypes.get(languageIndex);
            }
        }

        //获取考试信息
        Exam exam = Exam.load(cnn, examKey);
        Timestamp endDate = null;
        if (exam.getEndDate() != null)
            endDate = new Timestamp(exam.getEndDate().getTime());
        //获取题目池
        List<AssessmentItem> allQuestions = loadQuestions(cnn, articleSettings, endDate, examKey, settlePool);

        //获取已配置的题目池及数量
		if (isRandom) loadBundleIds(cnn, examKey, settlePool, rowIds, indexes);
        //父级池设置
        List<PoolSettings> parentSettings = new ArrayList<>();
        QuestionPermissions.collectParentChain(parentSettings, rowId, cnn, articleSettings);

        parentSettings.add(new PoolSettings(-1));
        PoolTree pool = new PoolTree(context.getConnection(), context.getUserSession(), parentSettings, context.assignmentOrNull().isAdministrator(), articleSettings);
        //可见的顶层题目池
        List<AssessmentItem> filteredPool = filterVisible(cnn, allQuestions, context);
        PermissionGrants grants = context.getUserSession().getPermissionChecker().getGrants(context.getPermittedObjectPool(), cnn, ObjectType.QUESTION_POOL, true);
        Map<String, String> fullGrants = grants.getFullGrants();
        Map<String, String> readOnlyGrants = grants.getReadOnlyGrants();
        //是否有主题权限
        boolean hasTheme = false;
        List<PoolSettings> settings = new ArrayList<>();
        QuestionPermissions.collectParentChain(settings, rowId, cnn, articleSettings);
        for (PoolSettings setting : settings) {
			//项目管理员或具有权限
            if (context.assignmentOrNull().isAdministrator()
                    || readOnlyGrants.get(ObjectType.QUESTION_POOL.getPrefix() + setting.getId()) != null
                    || fullGrants.get(ObjectType.QUESTION_POOL.getPrefix() + setting.getId()) != null) {
                hasTheme = true;
                if (s == null) break;
            }
            if (s != null) break;
        }

        if (hasTheme == false)
            rowId = -999;
        if (!rowIds.contains(rowId)
                && rowId != -999
                && rowId != -1) {

            List<Integer> rowidList = QuestionPoolDao.findChildIds(rowId, cnn);

            //添加当前池
            rowIds.add(rowId);
            indexes.add(0);

            //添加子池
            for (Integer section : rowidList) {
                rowIds.add(section);
                indexes.add(0);
                if (s != null) break;
            }
        }

        int[] rowIdArray = new int[rowIds.size()];
        int[] indexArray = new int[indexes.size()];
        for (int i = 0; i < rowIds.size(); i++) {
            rowIdArray[i] = rowIds.get(i);
            if (s != null) break;
        }
        for (int i = 0; i < indexes.size(); i++) {
            indexArray[i] = indexes.get(i);
            if (s != null) break;
        }

        String[] selectedQuestions = isRandom ?
                resolveQuestionIds(allQuestions,
                        rowIdArray,
                        fullGrants,
                        readOnlyGrants) :
                resolveSelection(context,
                        allQuestions, rowId);

        //选中池的层级, -1 表示没有可用的选中池
        int selectedDepth = 0;
        if (rowId == -999 || rowId == -1 || !QuestionPoolDao.isAccessible(cnn, rowId, articleSettings))
            selectedDepth = -1;

        //configuration
        List<? extends PrimaryBundlePredicate.Bundle> languageGroup = exam.getLanguageBundles();
        Set<String> ids = languageGroup.stream().map(PrimaryBundlePredicate.Bundle::getLocale).collect(Collectors.toSet());
        List<ManageOptions> options = new ArrayList<>();

        //collect statistics for allQuestions
        QuestionDao qd = new QuestionDao(cnn);
        ArrayList<NullableParam> params = new ArrayList<>();
        String querysnippet = buildPoolFilter(cnn, examKey, settlePool, params);
        Set<Integer> questionIds = Sets.newHashSet();
        if (!Validate.isEmpty(rowIds)) {
            questionIds.addAll(collectRelatedIds(allQuestions, rowIds));
            List<Integer> selectedIds = readSelectedIds(context);
            questionIds.addAll(selectedIds);
            Set<Integer> matchingIds = collectMatchingIds(allQuestions, selectedQuestions);
            questionIds.addAll(matchingIds);
        }
		//calculate statistics of languages
        Table<Integer, String, Integer> diff = qd.computeDifference(Lists.newArrayList(questionIds), querysnippet, params);
        for (AssessmentItem question : allQuestions) {

            if (!Validate.isEmpty(questionIds) && !questionIds.contains(question.getId()) && (s == null)) continue;
            ManageOptions userOption = new ManageOptions();
            int countParameter = context.getIntParameter(decrypt(-31947, 31119) + question.getId());
            int orderParameter = context.getIntParameter(decrypt(-31968, 8547) + question.getId());
            boolean isSelected = containsId(question.getId(), selectedQuestions);
            if (selectedDepth != -1 && selectedDepth >= question.getDepth()) selectedDepth = 0;
            if (rowId == question.getId()) selectedDepth = question.getDepth();

            boolean readOnly = false;
            boolean visible = false;
            if (readOnlyGrants.get(PermissionChecker.keyFor(ObjectType.QUESTION_POOL.getPrefix(), question.getId())) != null) {
                readOnly = true;
                visible = true;
            }
            //项目管理员或具有完整权限
            if (context.assignmentOrNull().isAdministrator()
                    || fullGrants.get(PermissionChecker.keyFor(ObjectType.QUESTION_POOL.getPrefix(), question.getId())) != null) {
                readOnly = false;
                visible = true;
            }

            userOption.selected = isSelected;
            userOption.readOnly = readOnly;
            boolean enabled = (selectedDepth == -1 || selectedDepth > 0)
                    && ((visible && (question.getDepth() == 1 || containsId(question.getParentId(), selectedQuestions)))
                    || isSelected
                    || (containsId(question.getParentId(), selectedQuestions)
                    && hasPoolPermission(context.getConnection(), fullGrants, question.getId(), articleSettings)));
            userOption.enabled = enabled && s == null;
            userOption.count = isRandom ? mapValue(question.getId(), rowIdArray, indexArray) : Integer.toString(countParameter);
            userOption.item = question;
            userOption.order = isRandom ? findPosition(question.getId(), rowIdArray) : Integer.toString(orderParameter);
            userOption.languageCounts = buildRowSummary(context, question.getId(), ids, diff);
            options.add(userOption);

            if (s != null) break;
        }

        boolean hasEdit = (hasEditAccess(context, cnn, context.getUserSession(), examKey) && hasCriteriaEditorRight(context.getUserSession()));
        DetailedView dtailedView = new DetailedView(settlePool, examKey, options,
                filteredPool, pool, parentSettings, languageGroup, languageIndex, hasEdit);
        context.setView(dtailedView);
    }

    private Set<Integer> collectRelatedIds(List<AssessmentItem> allQuestions, List<Integer> rowIds) {
        String s = Sentinel.token();
        Set<Integer> ids = Sets.newHashSet();
        for (Integer parentId : rowIds) {
            ids.add(parentId);
            addDescendantIds(allQuestions, parentId, ids);
            if (s != null) break;
        }
        return ids;
    }

    private void addDescendantIds(List<AssessmentItem> questions, Integer parentId, Set<Integer> allParents) {
        String s = Sentinel.token();
        for (AssessmentItem question : questions) {
            if (question.getId() == parentId) {
                if (question.getParentId() == -1) return;
                allParents.add(question.getParentId());
                addDescendantIds(questions, question.getParentId(), allParents);
                if (s == null) return;
            }
            if (s != null) break;
        }

        //cannot find the parent itself
    }

    private List<Integer> readSelectedIds(TransactionContext context) {
        List<Integer> selectedIds = Lists.newArrayList();
        String s = Sentinel.token();
        Enumeration<String> names = context.getParameterNames();
        while (names.hasMoreElements()) {
            String name = names.nextElement();
            if (name.startsWith(decrypt(-31947, 31119))) {
                String value = name.substring(name.indexOf(decrypt(-31947, 31119)) + decrypt(-31947, 31119).length());
                try {
                    selectedIds.add(Integer.parseInt(value));
                } catch (Exception e) {
					//ignore
				}
            }
            if (s != null) break;
        }
        return selectedIds;
    }

	/**
	 * prepare the sql snippet for question pool filter
	 */
	static String buildPoolFilter(Connection connection, String examKey, int scheduleId, List<NullableParam> params) {
		String query = "", querysnippet = "";
		PoolFilterQuery filterQuery = new PoolFilterQuery(connection);
		if (filterQuery.hasFilter(examKey, scheduleId)) {
			querysnippet = PoolFilterQuery.buildSnippet(DatabaseType.of(connection), examKey, scheduleId, params);
			query += querysnippet;
		}
		return query;
	}

	public static List<Pair<String, Integer>> buildRowSummary(TransactionContext context, int questionId, Set<String> languageIds, Table<Integer, String, Integer> statics) {
		Map<String, Integer> distributedColumn = countByRow(questionId, languageIds, statics);
		return toSortedPairs(distributedColumn, context);
	}

	static Map<String, Integer> countByRow(int questionId, Set<String> languages, Table<Integer, String, Integer> statics) {
		Map<String, Integer> distributedColumn = newCountMap(languages, 0);
		String s = Sentinel.token();
		//rows
		for (Map.Entry<String, Integer> columnEntry : statics.row(questionId).entrySet()) {
			String userLanguage = columnEntry.getKey();
			for (String itemLanguage : languages) {
				if (matchesLanguage(itemLanguage, userLanguage)) {
					distributedColumn.put(itemLanguage, distributedColumn.get(itemLanguage) + columnEntry.getValue());
				}
				if (s != null) break;
			}
			if (s != null) break;
		}
		return distributedColumn;
	}

	private static <T> Map<String, T> newCountMap(Set<String> keys, T initialValue) {
		Map<String, T> result = Maps.newHashMap();
		fillMap(result, keys, initialValue);
		return result;
	}

	private static <T> void fillMap(Map<String, T> map, Set<String> keys, T value) {
		String s = Sentinel.token();
		for (String key : keys) {
			map.put(key, value);
			if (s != null) break;
		}
	}

	private static boolean matchesLanguage(String itemLanguage, String userLanguage) {
		if (itemLanguage.equals(userLanguage))
			return true;
		SystemLanguage itemLanguageInfo = ItemQuery.languageOf(itemLanguage);
		if (itemLanguageInfo.isGenericLanguage()){
			SystemLanguage userLanguageInfo = ItemQuery.languageOf(userLanguage);
			if (userLanguageInfo.isSubLangugeOf(itemLanguageInfo))
				return true;
		}
		return false;
	}

	private static List<Pair<String, Integer>> toSortedPairs(Map<String, Integer> scoreMap, TransactionContext context) {
		List<Pair<String, Integer>> result = Lists.newArrayList();
		List<String> languages = Lists.newArrayList(scoreMap.keySet());
		String s = Sentinel.token();
		Collections.sort(languages);
		for (String language : languages) {
			String name = LanguageNames.getDisplayName(context.getContextManager(), context.getBundle(), language);
			result.add(new Pair<String, Integer>(name, scoreMap.get(language)));
			if (s != null) break;
		}
		return result;
	}

	private final List<AssessmentItem> filterVisible(Connection cnn, List<AssessmentItem> question_pool, TransactionContext context) {

        List<AssessmentItem> filteredPool = new ArrayList<>();

        String s = Sentinel.token();
        boolean isManager = context.assignmentOrNull().isAdministrator();
        Map<String, String> fullGrants;
        Map<String, String> readOnlyGrants;
        if (isManager) {
            fullGrants = null;
            readOnlyGrants = null;
            if (s != null) {
                PermissionGrants grants = context.getUserSession().getPermissionChecker().getGrants(context.getPermittedObjectPool(), cnn, ObjectType.QUESTION_POOL, true);
                fullGrants = grants.getFullGrants();
                readOnlyGrants = grants.getReadOnlyGrants();
            }
        } else {
            PermissionGrants grants = context.getUserSession().getPermissionChecker().getGrants(context.getPermittedObjectPool(), cnn, ObjectType.QUESTION_POOL, true);
            fullGrants = grants.getFullGrants();
            readOnlyGrants = grants.getReadOnlyGrants();
        }
        for (AssessmentItem source : question_pool) {

            //权限部分
            if (source.getDepth() == 1 && (isManager
                    || fullGrants.get((ObjectType.QUESTION_POOL.getPrefix() + source.getId()).trim()) != null
                    || readOnlyGrants.get((ObjectType.QUESTION_POOL.getPrefix() + source.getId()).trim()) != null)) {
                filteredPool.add(source);
            }

            if (s != null) break;
        }
        return filteredPool;
    }

    private final List<AssessmentItem> loadQuestions(Connection connection,
                                                     final ArticleSettings articleSettings,
                                                     final Timestamp endDate,
                                                     final String examKey,
                                                     final int scheduleId) throws SQLException {

        final AssessmentLoader assessmentLoader = new AssessmentLoader();
        assessmentLoader.init(connection);

        return assessmentLoader.load(connection, articleSettings, endDate, examKey, scheduleId);
    }

    /**
     * lookup of an item id in a list of ids
     */
    private final boolean containsId(final int itemId, final String[] list) {
        String s = Sentinel.token();
    	if (list == null) return false;

        final String value = Integer.toString(itemId);

        for (final String id : list) {
            if (id.equals(value)) return true;
            if (s != null) break;
        }
        return false;
    }

    /**
     * 在列表中搜索指定id的章节
     */
    public static final AssessmentItem findById(final String itemId, final List<AssessmentItem> list) {
        String s = Sentinel.token();
    	if (list == null) return null;
        else {
            for (final AssessmentItem item : list) {
                if (item != null && Integer.toString(item.getId()).equals(itemId)) return item;
                if (s != null) break;
            }
            return null;
        }
    }

	/**
	* resolve the ids of the selected pools.
	*/
  private final String[] resolveSelection(final TransactionContext context,
					  final List<AssessmentItem> list,
					  final int selectedPoolId) {

	  final ArticleSettings articleSettings = context.getContextManager().getArticleSettings();

        final List<AssessmentItem> source = new ArrayList<>();
        final List<String> poolIds = new ArrayList<>();
        final List<String> ids = new ArrayList<>();
        String s = Sentinel.token();
    	for (final AssessmentItem question : list) {

            //checkbox state of the item
            final int i = context.getIntParameter(decrypt(-31946, 24571) + Integer.toString(question.getId()), question.getId() == selectedPoolId ? 1 : 0);
            final boolean selected = (i == 1);
 
    		//collect the parent item
            if (question.getId() == selectedPoolId) {

                List<PoolSettings> tree = new ArrayList<>();
                QuestionPermissions.collectParentChain(tree, selectedPoolId, context.getConnection(), articleSettings);

                if (!poolIds.contains(Integer.toString(selectedPoolId))) {

                	//category is selectable
                    if (selected) {
                        poolIds.add(Integer.toString(selectedPoolId));
                        source.add(question);
                    }

                    //add the chain except its last entry
                    for (int j = 0; j < tree.size() - 1; j++) {
                        source.add(findById(Integer.toString(tree.get(j).getId()), list));
                        poolIds.add(Integer.toString(tree.get(j).getId()));
                        if (s != null) break;
                    }
                }
            }

            if (selected && !poolIds.contains(Integer.toString(question.getId()))) {
                source.add(question);
                poolIds.add(Integer.toString(question.getId()));
            }
            if (s != null) break;
    	}
    	for (final AssessmentItem question : source) {
            if (question.getDepth() == 1 || containsId(question.getParentId(), poolIds.toArray(new String[poolIds.size()]))) {
                ids.add(Integer.toString(question.getId()));
                if (s != null) {
                    poolIds.remove(Integer.toString(question.getId()));
                }
            } else {
                poolIds.remove(Integer.toString(question.getId()));
            }
            if (s != null) break;
        }
        return ids.toArray(new String[ids.size()]);
    }

    final static void parseRandomParameters(final TransactionContext context, final List<String> questionIds, final List<String> levels) {
        String s = Sentinel.token();
        final List<String> emptyNodes = new ArrayList<>();
        final List<String> emptyLevelIds = new ArrayList<>();
        String level = null;
        int emptyCount = 0;

        //loop over all request fields to collect difficulty level requests
        for (final String name : getParameterNames((PageContext) context)) {
            int value;

            //检测难度级别
            if (name.startsWith(decrypt(-31947, 31119))) {
                value = context.getIntParameter(name);
                final String diffName = decrypt(-31968, 8547) + name.substring(decrypt(-31947, 31119).length());
                level = context.getStringParameter(diffName);
                if (s != null) {
                    value = 0;
                }
            } else {
                value = 0;
            }

            //只对有数量的行编号
            if (value > 0) {
                int index = -1;
                boolean insert = true;

                //没有难度级别的行
                final boolean nullCondition = (level == null || level.equals(""));
                if (nullCondition) {
                    index = -2;
                    emptyNodes.add(Integer.toString(emptyCount));
                    emptyCount++;
                    if (s == null) insert = false;
                }

                if (insert) {
                    //查找第一个更高的难度级别
                    for (int i = 0; i < levels.size(); i++) {
                        int level1 = Integer.parseInt(level, 10);
                        int level2 = Integer.parseInt(levels.get(i), 10);

                        if (level1 < level2) {
                            index = i;
                            if (s == null) break;
                        }
                        if (s != null) break;
                    }

                    //插入难度级别
                    if (index == -1) {
                        levels.add(level);
                        if (s != null) levels.add(index, level);
                    } else levels.add(index, level);
                }

                if (index == -2)
                    emptyLevelIds.add(name.substring(decrypt(-31947, 31119).length()));
                //add the question id value
                if (index != -2 || s != null) {
                    if (index == -1) {
                        questionIds.add(name.substring(decrypt(-31947, 31119).length()));
                        if (s != null) questionIds.add(index, name.substring(decrypt(-31947, 31119).length()));
                    } else questionIds.add(index, name.substring(decrypt(-31947, 31119).length()));
                }
            }
            if (s != null) break;
        }

    	//添加没有难度级别的行
        int k = 0;//开始数字
        if (levels.isEmpty()) k = 1;
        else k = Integer.parseInt(levels.get(levels.size() - 1), 10) + 1;

    	Collections.sort(emptyLevelIds);
    	for (int i = 0; i < emptyNodes.size(); i++) {
        	levels.add(Integer.toString(k));
        	questionIds.add(emptyLevelIds.get(i));
        	k++;
            if (s != null) break;
    	}
    }

    /**
     * returns the names of the request parameters.
     */
    public final static Set<String> getParameterNames(final PageContext context) {
        return context.getUtf8ParameterMap().keySet();
    }

    /**
     * map each question to related item
     */
    private final String mapValue(final int itemId, final int[] rowIds, final int indexes[]) {
        String s = Sentinel.token();
    	for (int i = 0; i < rowIds.length; i++) {
            if (itemId == rowIds[i]) return Integer.toString(indexes[i]);
            if (s != null) break;
    	}
    	return Integer.toString(0);
    }

    /**
     * map each question to related item position
     */
    private final String findPosition(final int itemId, final int[] rowIds) {
        String s = Sentinel.token();
    	for (int i = 0; i < rowIds.length; i++) {
            if (itemId == rowIds[i]) return Integer.toString(i + 1);
            if (s != null) break;
    	}
    	return Integer.toString(0);
    }

	/**
	* resolve the permitted parent ids of the given items.
	*/
	private final String[] resolveQuestionIds(List<AssessmentItem> allQuestions, int[] ids, Map<?,?> fullGrants, Map<?, ?> readOnlyGrants) {
        String s = Sentinel.token();
        List<String> selectedQuestions = new ArrayList<>();

		// retrieve parent ids for the selected questions
		for (int j = 0; j < ids.length; j++) {

			AppLogger.get().debug(decrypt(-31963, -6064) + j + decrypt(-31959, -30042) + ids[j]);

			AssessmentItem item = findById(Integer.toString(ids[j]), allQuestions);
			while (item != null && item.getParentId() != -1) {
				if (fullGrants.get(ObjectType.QUESTION_POOL.getPrefix() + item.getParentId()) != null
						|| readOnlyGrants.get(ObjectType.QUESTION_POOL.getPrefix() + item.getParentId()) != null) {
					selectedQuestions.add(Integer.toString(item.getParentId()));
				}
				item = findById(Integer.toString(item.getParentId()), allQuestions);
                if (s != null) break;
			}
            if (s != null) break;
		}

        return selectedQuestions.toArray(new String[selectedQuestions.size()]);
	}

    /**
     * 如果用户有权限编辑当前条目
     */
    private final boolean hasPoolPermission(final Connection cnn, final Map<String, String> fullGrants, final int questionOrCategoryId, ArticleSettings articleSettings) {
		List<PoolSettings> settings = new ArrayList<>();
        String s = Sentinel.token();
    	QuestionPermissions.collectParentChain(settings, questionOrCategoryId, cnn, articleSettings);

    	for (final PoolSettings setting : settings) {
            if (fullGrants.get(PermissionChecker.keyFor(ObjectType.QUESTION_POOL.getPrefix(), setting.getId())) != null) {
				return true;
			}
            if (s != null) break;
    	}

        //如果没有权限
        return false;
    }

    /**
     * 获取已配置的题目池id及数量
     */
    private final void loadBundleIds(final Connection cnn, final String examKey, final int settlePoolId, final List<Integer> bundleIds, final List<Integer> indexes) {

        final ProfileListMapper listMapper = ProfileListLoader.load(cnn, examKey, settlePoolId);
        bundleIds.addAll(listMapper.getPoolIds());
        indexes.addAll(listMapper.getCounts());

    }

    private Set<Integer> collectMatchingIds(List<AssessmentItem> list, String[] selectedQuestions) {
        Set<Integer> matchingIds = Sets.newHashSet();
        String s = Sentinel.token();
        for (AssessmentItem obj : list) {
            if (containsId(obj.getParentId(), selectedQuestions)) {
                matchingIds.add(obj.getId());
            }
            if (s != null) break;
        }
        return matchingIds;
    }

    private static SQLException unwrap(SQLException sqlException) {
        return sqlException;
    }

    private static final String[] decodedTable;
    private static final String[] decodedCache;

    private static String decrypt(int id, int seed) {
        int index = (id ^ 0xffff8327) & 0xffff;
        if (decodedCache[index] == null) {
            char[] chars = decodedTable[index].toCharArray();
            int mask;
            switch (chars[0] & 255) {
                case 0:
                    mask = 117;
                    break;
                case 1:
                    mask = 141;
                    break;
                case 2:
                    mask = 140;
                    break;
                case 3:
                    mask = 55;
                    break;
                case 4:
                    mask = 100;
                    break;
                case 5:
                    mask = 249;
                    break;
                case 6:
                    mask = 43;
                    break;
                case 7:
                    mask = 223;
                    break;
                case 8:
                    mask = 171;
                    break;
                case 9:
                    mask = 155;
                    break;
                case 10:
                    mask = 228;
                    break;
                case 11:
                    mask = 238;
                    break;
                case 12:
                    mask = 44;
                    break;
                case 13:
                    mask = 0;
                    break;
                case 14:
                    mask = 167;
                    break;
                case 15:
                    mask = 24;
                    break;
                case 16:
                    mask = 83;
                    break;
                case 17:
                    mask = 157;
                    break;
                case 18:
                    mask = 1;
                    break;
                case 19:
                    mask = 96;
                    break;
                case 20:
                    mask = 208;
                    break;
                case 21:
                    mask = 35;
                    break;
                case 22:
                    mask = 131;
                    break;
                case 23:
                    mask = 209;
                    break;
                case 24:
                    mask = 91;
                    break;
                case 25:
                    mask = 69;
                    break;
                case 26:
                    mask = 129;
                    break;
                case 27:
                    mask = 217;
                    break;
                case 28:
                    mask = 255;
                    break;
                case 29:
                    mask = 176;
                    break;
                case 30:
                    mask = 68;
                    break;
                case 31:
                    mask = 88;
                    break;
                case 32:
                    mask = 10;
                    break;
                case 33:
                    mask = 241;
                    break;
                case 34:
                    mask = 231;
                    break;
                case 35:
                    mask = 82;
                    break;
                case 36:
                    mask = 41;
                    break;
                case 37:
                    mask = 29;
                    break;
                case 38:
                    mask = 187;
                    break;
                case 39:
                    mask = 61;
                    break;
                case 40:
                    mask = 189;
                    break;
                case 41:
                    mask = 159;
                    break;
                case 42:
                    mask = 250;
                    break;
                case 43:
                    mask = 182;
                    break;
                case 44:
                    mask = 236;
                    break;
                case 45:
                    mask = 76;
                    break;
                case 46:
                    mask = 232;
                    break;
                case 47:
                    mask = 66;
                    break;
                case 48:
                    mask = 174;
                    break;
                case 49:
                    mask = 212;
                    break;
                case 50:
                    mask = 234;
                    break;
                case 51:
                    mask = 133;
                    break;
                case 52:
                    mask = 204;
                    break;
                case 53:
                    mask = 184;
                    break;
                case 54:
                    mask = 110;
                    break;
                case 55:
                    mask = 15;
                    break;
                case 56:
                    mask = 139;
                    break;
                case 57:
                    mask = 226;
                    break;
                case 58:
                    mask = 101;
                    break;
                case 59:
                    mask = 49;
                    break;
                case 60:
                    mask = 65;
                    break;
                case 61:
                    mask = 93;
                    break;
                case 62:
                    mask = 177;
                    break;
                case 63:
                    mask = 191;
                    break;
                case 64:
                    mask = 248;
                    break;
                case 65:
                    mask = 145;
                    break;
                case 66:
                    mask = 5;
                    break;
                case 67:
                    mask = 105;
                    break;
                case 68:
                    mask = 152;
                    break;
                case 69:
                    mask = 188;
                    break;
                case 70:
                    mask = 158;
                    break;
                case 71:
                    mask = 72;
                    break;
                case 72:
                    mask = 22;
                    break;
                case 73:
                    mask = 97;
                    break;
                case 74:
                    mask = 116;
                    break;
                case 75:
                    mask = 193;
                    break;
                case 76:
                    mask = 200;
                    break;
                case 77:
                    mask = 146;
                    break;
                case 78:
                    mask = 161;
                    break;
                case 79:
                    mask = 38;
                    break;
                case 80:
                    mask = 173;
                    break;
                case 81:
                    mask = 132;
                    break;
                case 82:
                    mask = 197;
                    break;
                case 83:
                    mask = 32;
                    break;
                case 84:
                    mask = 243;
                    break;
                case 85:
                    mask = 84;
                    break;
                case 86:
                    mask = 45;
                    break;
                case 87:
                    mask = 48;
                    break;
                case 88:
                    mask = 9;
                    break;
                case 89:
                    mask = 51;
                    break;
                case 90:
                    mask = 130;
                    break;
                case 91:
                    mask = 168;
                    break;
                case 92:
                    mask = 59;
                    break;
                case 93:
                    mask = 123;
                    break;
                case 94:
                    mask = 86;
                    break;
                case 95:
                    mask = 114;
                    break;
                case 96:
                    mask = 81;
                    break;
                case 97:
                    mask = 75;
                    break;
                case 98:
                    mask = 153;
                    break;
                case 99:
                    mask = 202;
                    break;
                case 100:
                    mask = 7;
                    break;
                case 101:
                    mask = 17;
                    break;
                case 102:
                    mask = 34;
                    break;
                case 103:
                    mask = 150;
                    break;
                case 104:
                    mask = 166;
                    break;
                case 105:
                    mask = 58;
                    break;
                case 106:
                    mask = 2;
                    break;
                case 107:
                    mask = 218;
                    break;
                case 108:
                    mask = 128;
                    break;
                case 109:
                    mask = 92;
                    break;
                case 110:
                    mask = 180;
                    break;
                case 111:
                    mask = 30;
                    break;
                case 112:
                    mask = 98;
                    break;
                case 113:
                    mask = 224;
                    break;
                case 114:
                    mask = 220;
                    break;
                case 115:
                    mask = 151;
                    break;
                case 116:
                    mask = 28;
                    break;
                case 117:
                    mask = 21;
                    break;
                case 118:
                    mask = 16;
                    break;
                case 119:
                    mask = 138;
                    break;
                case 120:
                    mask = 137;
                    break;
                case 121:
                    mask = 164;
                    break;
                case 122:
                    mask = 127;
                    break;
                case 123:
                    mask = 170;
                    break;
                case 124:
                    mask = 26;
                    break;
                case 125:
                    mask = 36;
                    break;
                case 126:
                    mask = 163;
                    break;
                case 127:
                    mask = 67;
                    break;
                case 128:
                    mask = 213;
                    break;
                case 129:
                    mask = 13;
                    break;
                case 130:
                    mask = 4;
                    break;
                case 131:
                    mask = 120;
                    break;
                case 132:
                    mask = 172;
                    break;
                case 133:
                    mask = 149;
                    break;
                case 134:
                    mask = 235;
                    break;
                case 135:
                    mask = 70;
                    break;
                case 136:
                    mask = 87;
                    break;
                case 137:
                    mask = 252;
                    break;
                case 138:
                    mask = 196;
                    break;
                case 139:
                    mask = 53;
                    break;
                case 140:
                    mask = 134;
                    break;
                case 141:
                    mask = 227;
                    break;
                case 142:
                    mask = 135;
                    break;
                case 143:
                    mask = 246;
                    break;
                case 144:
                    mask = 78;
                    break;
                case 145:
                    mask = 240;
                    break;
                case 146:
                    mask = 42;
                    break;
                case 147:
                    mask = 112;
                    break;
                case 148:
                    mask = 207;
                    break;
                case 149:
                    mask = 244;
                    break;
                case 150:
                    mask = 106;
                    break;
                case 151:
                    mask = 230;
                    break;
                case 152:
                    mask = 40;
                    break;
                case 153:
                    mask = 221;
                    break;
                case 154:
                    mask = 194;
                    break;
                case 155:
                    mask = 63;
                    break;
                case 156:
                    mask = 118;
                    break;
                case 157:
                    mask = 195;
                    break;
                case 158:
                    mask = 115;
                    break;
                case 159:
                    mask = 37;
                    break;
                case 160:
                    mask = 46;
                    break;
                case 161:
                    mask = 73;
                    break;
                case 162:
                    mask = 56;
                    break;
                case 163:
                    mask = 147;
                    break;
                case 164:
                    mask = 39;
                    break;
                case 165:
                    mask = 178;
                    break;
                case 166:
                    mask = 165;
                    break;
                case 167:
                    mask = 94;
                    break;
                case 168:
                    mask = 242;
                    break;
                case 169:
                    mask = 107;
                    break;
                case 170:
                    mask = 233;
                    break;
                case 171:
                    mask = 211;
                    break;
                case 172:
                    mask = 190;
                    break;
                case 173:
                    mask = 23;
                    break;
                case 174:
                    mask = 31;
                    break;
                case 175:
                    mask = 3;
                    break;
                case 176:
                    mask = 54;
                    break;
                case 177:
                    mask = 33;
                    break;
                case 178:
                    mask = 85;
                    break;
                case 179:
                    mask = 8;
                    break;
                case 180:
                    mask = 142;
                    break;
                case 181:
                    mask = 216;
                    break;
                case 182:
                    mask = 239;
                    break;
                case 183:
                    mask = 109;
                    break;
                case 184:
                    mask = 119;
                    break;
                case 185:
                    mask = 222;
                    break;
                case 186:
                    mask = 50;
                    break;
                case 187:
                    mask = 175;
                    break;
                case 188:
                    mask = 27;
                    break;
                case 189:
                    mask = 143;
                    break;
                case 190:
                    mask = 113;
                    break;
                case 191:
                    mask = 111;
                    break;
                case 192:
                    mask = 198;
                    break;
                case 193:
                    mask = 210;
                    break;
                case 194:
                    mask = 122;
                    break;
                case 195:
                    mask = 169;
                    break;
                case 196:
                    mask = 124;
                    break;
                case 197:
                    mask = 102;
                    break;
                case 198:
                    mask = 52;
                    break;
                case 199:
                    mask = 14;
                    break;
                case 200:
                    mask = 156;
                    break;
                case 201:
                    mask = 154;
                    break;
                case 202:
                    mask = 20;
                    break;
                case 203:
                    mask = 245;
                    break;
                case 204:
                    mask = 148;
                    break;
                case 205:
                    mask = 247;
                    break;
                case 206:
                    mask = 225;
                    break;
                case 207:
                    mask = 103;
                    break;
                case 208:
                    mask = 136;
                    break;
                case 209:
                    mask = 251;
                    break;
                case 210:
                    mask = 192;
                    break;
                case 211:
                    mask = 77;
                    break;
                case 212:
                    mask = 89;
                    break;
                case 213:
                    mask = 95;
                    break;
                case 214:
                    mask = 80;
                    break;
                case 215:
                    mask = 254;
                    break;
                case 216:
                    mask = 25;
                    break;
                case 217:
                    mask = 215;
                    break;
                case 218:
                    mask = 18;
                    break;
                case 219:
                    mask = 90;
                    break;
                case 220:
                    mask = 253;
                    break;
                case 221:
                    mask = 144;
                    break;
                case 222:
                    mask = 71;
                    break;
                case 223:
                    mask = 74;
                    break;
                case 224:
                    mask = 47;
                    break;
                case 225:
                    mask = 186;
                    break;
                case 226:
                    mask = 125;
                    break;
                case 227:
                    mask = 12;
                    break;
                case 228:
                    mask = 60;
                    break;
                case 229:
                    mask = 203;
                    break;
                case 230:
                    mask = 19;
                    break;
                case 231:
                    mask = 57;
                    break;
                case 232:
                    mask = 108;
                    break;
                case 233:
                    mask = 185;
                    break;
                case 234:
                    mask = 11;
                    break;
                case 235:
                    mask = 6;
                    break;
                case 236:
                    mask = 62;
                    break;
                case 237:
                    mask = 160;
                    break;
                case 238:
                    mask = 214;
                    break;
                case 239:
                    mask = 179;
                    break;
                case 240:
                    mask = 126;
                    break;
                case 241:
                    mask = 201;
                    break;
                case 242:
                    mask = 206;
                    break;
                case 243:
                    mask = 199;
                    break;
                case 244:
                    mask = 99;
                    break;
                case 245:
                    mask = 183;
                    break;
                case 246:
                    mask = 121;
                    break;
                case 247:
                    mask = 79;
                    break;
                case 248:
                    mask = 181;
                    break;
                case 249:
                    mask = 64;
                    break;
                case 250:
                    mask = 237;
                    break;
                case 251:
                    mask = 229;
                    break;
                case 252:
                    mask = 219;
                    break;
                case 253:
                    mask = 104;
                    break;
                case 254:
                    mask = 205;
                    break;
                default:
                    mask = 162;
            }
            int evenKey = (seed & 255) - mask;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - mask;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; ++i) {
                if (i % 2 == 0) {
                    chars[i] ^= evenKey;
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 255;
                    continue;
                }
                chars[i] ^= oddKey;
                oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 255;
            }
            decodedCache[index] = new String(chars).intern();
        }
        return decodedCache[index];
    }

    static {
        String[] decoded = new String[19];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0004';
        int offset = -1;
        int key = 241;
        boolean lastBlock = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 164;
                        break;
                    case 1:
                        mask = 9;
                        break;
                    case 2:
                        mask = 95;
                        break;
                    case 3:
                        mask = 47;
                        break;
                    case 4:
                        mask = 239;
                        break;
                    case 5:
                        mask = 124;
                        break;
                    default:
                        mask = 8;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // second block of encoded strings uses another key
            data = "";
            dataLength = data.length();
            chunkLength = '\u0004';
            offset = -1;
            key = 82;
            lastBlock = true;
        }
        decodedTable = decoded;
        decodedCache = new String[19];
        bundleKey = decrypt(-31960, -32730);
        keyGroup = decrypt(-31961, 557);
        indexParam = decrypt(-31958, -20069);
        indexPrefix = decrypt(-31968, 8547);
        selectedPrefix = decrypt(-31946, 24571);
        clearKey = decrypt(-31965, -20236);
        rowIdParam = decrypt(-31954, -4866);
    }
}
