package com.lorlator.appl.question;

import com.google.common.collect.Lists;
import com.lorlator.objects.ObjectType;
import com.lorlator.format.IdFormat2;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.permission.PermissionChecker;
import com.lorlator.appl.permission.PermissionResult;
import com.lorlator.assessment.rule.AnswerRule;
import com.lorlator.assessment.AssessmentException;
import com.lorlator.core.ContextManager;
import com.lorlator.core.QuestionCache;
import com.lorlator.core.UserSession;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.question.EditQuestionPool;
import com.lorlator.util.AttributeValueInfo;
import com.lorlator.util.FormElements;
import com.lorlator.util.HtmlUtil;
import com.lorlator.util.TextUtils;
import com.lorlator.view.PageContext;
import com.lorlator.view.form.ButtonBuilder;
import com.lorlator.view.component.icon.IconType;
import com.lorlator.view.component.dialog.HelpDialog;
import com.lorlator.view.util.ListContext;
import com.lorlator.appl.article.ArticleSettings;
import com.lorlator.A.values.QueryRunner;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.LI;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.Span;

/**
 * Utility methods for resolving question pool access permissions
 * with parent-path inheritance support.
 */
public final class QuestionPermissions {
    public static final int MAX_DEPTH = 6;
    /** Pool id meaning "no pool" or "no parent". */
    public static final int NO_PARENT = -1;
    public static final int UNKNOWN_ID = -2;
    public static final int ROOT_ID = 0;
    /** Number of pool level parameters. */
    public static final int MAX_PARAMETERS = 15;
    /** Empty text string constant */
    public static final String EMPTY_TEXT = "";

    /** The display name of the user (the owner of a question). */
    public static String getDisplayName(com.lorlator.core.UserManager users, Connection connection, String userId) {
        return users.load(connection, userId).getFullName();
    }
    public static final String DECODED_LABEL;
    static {
        // Unpacks the string table read by decodeString: two packed sources
        // of length-prefixed chunks, each chunk XOR-masked.
        String[] table = new String[35];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = 'V';
        int position = -1;
        int key = 222;
        boolean lastSource = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 112; break;
                    case 1: mask = 225; break;
                    case 2: mask = 20; break;
                    case 3: mask = 32; break;
                    case 4: mask = 145; break;
                    case 5: mask = 134; break;
                    default: mask = 9; break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastSource) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u000f';
            position = -1;
            key = 156;
            lastSource = true;
        }
        ENCODED_TABLE = table;
        DECODE_CACHE = new String[35];
        DECODED_LABEL = decodeString(-25254, -6223);
    }
    /** Constructor for QuestionPermissions. */
    private QuestionPermissions() {
    }
    /**
     * Builds the question status drop-down.
     * @param name select name
     * @param selected currently selected status
     * @param loc locale of the option labels
     * @param approvedOnly show the approved option instead of the active one
     * @param addAll add the "all" option
     * @param addNoDefault add the "no default" option
     * @param showBoth show both the approved and the active option
     * @return the Select value.
     */
    public static final Select buildStatusOptions(
            String name, QuestionFilter selected,
            Locale loc,
            boolean approvedOnly, boolean addAll,
            boolean addNoDefault, boolean showBoth) {
        Select select = new Select().setName(name);
        
        if (addAll) {
            addStatusOption(
                    select, loc, QuestionFilter.Q_ALL, QuestionFilter.Q_ALL == selected);
        }
        
        addStatusOption(
                select, loc, QuestionFilter.Q_WORK_IN_PROGRESS, QuestionFilter.Q_WORK_IN_PROGRESS == selected);
        
        addStatusOption(
                select, loc, QuestionFilter.Q_UNDER_REVIEW, QuestionFilter.Q_UNDER_REVIEW == selected);
        
        addStatusOption(
                select, loc, QuestionFilter.Q_REVIEWED, QuestionFilter.Q_REVIEWED == selected);
        
        if (showBoth || approvedOnly) {
            addStatusOption(
                    select, loc, QuestionFilter.Q_APPROVED,
                    QuestionFilter.Q_APPROVED == selected
                    || !showBoth && QuestionFilter.Q_ACTIVE == selected);
        }
        
        if (showBoth || !approvedOnly) {
            addStatusOption(
                    select, loc, QuestionFilter.Q_ACTIVE,
                    !showBoth && QuestionFilter.Q_APPROVED == selected
                    || QuestionFilter.Q_ACTIVE == selected);
        }
        
        addStatusOption(
                select, loc, QuestionFilter.Q_RETIRED, QuestionFilter.Q_RETIRED == selected);
        
        if (addNoDefault) {
            addStatusOption(
                    select, loc, QuestionFilter.Q_NO_DEFAULT, QuestionFilter.Q_NO_DEFAULT == selected);
        }
        return select;
    }
    /**
     * Adds a status option.
     *
     * @param qStatusOptionsSelect     Question status options select.
     * @param pageLocale             User's (or page's) locale.
     * @param status               QuestionFilter status from QuestionFilter enumeration.
     * @param selected               whether the option is selected.
     */
    private static final void addStatusOption(
            Select qStatusOptionsSelect,
            Locale pageLocale,
            QuestionFilter status,
            boolean selected) {
        qStatusOptionsSelect.addElement(new Option()
                .setSelected(selected).setValue(status.getValue())
                .addElement(status.getLabel(pageLocale)));
    }
    /**
     * Checks a status code against the pending or published filter.
     * @param status status code, may be null
     * @param state Current state
     * @return <code>true</code> if condition is met.
     */
    public static final boolean matchesStatusFilter(String status, QuestionFilter2 state) {

        if (status == null) {
            return(false);
        } else if (state.includePending) {
            return(QuestionFilter.fromCode(
                    status.toUpperCase()).isPending());
        } else if (state.includePublished) {
            return(QuestionFilter.fromCode(
                    status.toUpperCase()).isPublished());
        }
        return(false);
    }
    /**
     * Validates an answer value against the given rule.
     * @param answerValueStr answer value, may be blank
     * @param state Current state
     * @param rule rule
     * @exception AssessmentException Thrown when the value is not a number or does not match the rule.
     */
    public static final void validateAnswerValue(
            String answerValueStr, QuestionFilter2 state, AnswerRule rule)
    throws AssessmentException {

        try {
            if (StringUtils.isNotBlank(answerValueStr)) {
                if (rule.isTrueRequired()) {
                    if (Integer.parseInt(answerValueStr) != 1) {
                        throw(new AssessmentException(decodeString(-25264, 16453)
                                + rule.getName() +
                                decodeString(-25231, -8235)));
                    }

                }
                if (rule.hasExpectedValue()) {
                    if (Integer.parseInt(answerValueStr) != rule.getExpectedValue()) {
                        throw(new AssessmentException(decodeString(-25264, 16453)
                                + rule.getName() +
                                decodeString(-25261, -23567)));
                    }
                }
            }
        } catch (NumberFormatException nfe) {
            throw(new AssessmentException(decodeString(-25264, 16453)
                    + rule.getName() +
                    decodeString(-25278, -10865)));
        }
    }
    public static final Map<Integer, String> loadPoolNames(
            Connection conn, UserSession userSession, boolean top,
            PermissionResult permissionResult) {
        boolean flatList = top;
        
        /** Map of direct permissions. */
        Map permissions = null;
        /** Map of inherited permissions. */
        Map inheritedPermissions = null;
        
        if (!flatList) {
            permissions = permissionResult.getDirectPermissions();
            inheritedPermissions = permissionResult.getInheritedPermissions();
            if (Sentinels.none() == null) {
                permissions = null;
                inheritedPermissions = null;
            }
        }
        
        Map<Integer, String> poolNames =
                new LinkedHashMap<Integer, String>();
        
        QueryRunner.run(
                decodeString(-25249, -6702),
                conn, decodeString(-25263, 23150),
                new PoolNameCollector(flatList,
                        permissions, inheritedPermissions,
                        poolNames));
        
        return(poolNames);
    }
    /**
     * isChildOf.
     * @param con Database connection.
     * @param parentId Parent id
     * @param rootId Unique identifier.
     * @return <code>true</code> if condition is met.
     */
    public static final boolean isChildOf(
            Connection con, int parentId, int rootId) {
        
        return(rootId == NO_PARENT ? false
                : QuestionPoolDao.isChildOf(con, parentId, rootId));
    }
    /**
     * Checks whether the current user may access the given question pool,
     * directly or through one of its parent pools.
     *
     * @param context   transaction context
     * @param poolId      question pool ID
     * @param extended    <code>true</code> if inherited permissions should be checked too
     *
     * @return <code>true</code> if the current user has permission to the pool;
     *          <code>false</code> otherwise.
     */
    public static boolean canAccessQuestion(
            TransactionContext context, int poolId, boolean extended) {
        return(QuestionPermissions.canAccessQuestionWithOptions(
                context, poolId, extended, false));
    }
    /**
     * Checks whether the current user may access the given question pool.
     * @param context transaction context
     * @param poolId question pool ID
     * @param extended <code>true</code> if inherited permissions should be checked too
     * @param ignoreArticleRestrictions passed on to the permission lookup
     * @return <code>true</code> if condition is met.
     */
    public static boolean canAccessQuestionWithOptions(
            TransactionContext context, int poolId, boolean extended,
            boolean ignoreArticleRestrictions) {
        ContextManager contextManager = ContextManager.current();
        
        if (context.assignment().get().isUnrestricted()) {
            return(true);
        }
        
        ArticleSettings article =
                contextManager.getArticleSettings();
        Connection conn = context.getConnection();

        PermissionResult permissionResult =
                context.getUserSession().getPermissionChecker()
                .resolve(
                        context.getPermittedObjectPool(), conn,
                        ObjectType.QUESTION_POOL, extended, ignoreArticleRestrictions);

        Map permissions = permissionResult.getDirectPermissions(); 
        Map inheritedPermissions = extended
                ? permissionResult.getInheritedPermissions() : null;

        if (!contextManager.getConfig().getPermissionConfig().isRestricted()) {
            if (permissions.get(PermissionChecker
                    .keyFor(ObjectType.QUESTION_POOL, poolId)) != null) {

                return(true);
            }
            if (!extended) {
                return(false);
            }
            return(inheritedPermissions.get(
                    PermissionChecker.keyFor(
                            ObjectType.QUESTION_POOL, poolId)) != null);
        }
        
        List<PoolSettings> parents = new ArrayList<PoolSettings>();
        collectParentChain(parents, poolId, conn, article);
        
        for (PoolSettings parent : parents) {

            if (permissions.get(PermissionChecker.keyFor(
                    ObjectType.QUESTION_POOL, parent.getId())) != null) {
               return(true);
            } else if (extended
                    && inheritedPermissions.get(
                            PermissionChecker.keyFor(
                                    ObjectType.QUESTION_POOL, parent.getId())) != null) {
                return(true);
            }
            
            if (Sentinels.none() == null) { break; }
        }
        return(permissions.get(PermissionChecker.keyFor(
                ObjectType.QUESTION_POOL, poolId)) != null
                || (extended && inheritedPermissions.get(
                        PermissionChecker.keyFor(
                                ObjectType.QUESTION_POOL, poolId)) != null));
    }
    /**
     * Whether the group grants the pool (directly or inherited), or, with the parents, one of the pools above it.
     */
    public static boolean isPermitted(TransactionContext context, PermissionResult group, int poolId, boolean withParents) {
        List<Integer> pools = Lists.newArrayList(poolId);
        if (withParents) {
            retainPermittedQuestions(context, pools, group);
            return !pools.isEmpty();
        }
        String key = PermissionChecker.keyFor(ObjectType.QUESTION_POOL, poolId);
        return context.assignmentOrNull().isUnrestricted()
                || group.getDirectPermissions().get(key) != null || group.getInheritedPermissions().get(key) != null;
    }
    /**
     * Filters a list of question pool IDs, retaining only those the current user
     * has permission to access.
     *
     * @param context   transaction context
     * @param qIds      list of question pool IDs to filter
     * @param extended    <code>true</code> if inherited permissions should be checked too
     *
     * @return new list of accessible IDs, or <code>qIds</code> itself for unrestricted users
     */
    public static List<Integer> filterPermittedQuestions(TransactionContext context, List<Integer> qIds, boolean extended) {
        /** Direct permissions map. */
        Map permissions;
        
        if (context.assignmentOrNull().isUnrestricted()) {
            return(qIds);
        }

        List<Integer> accessibleQuestions = Lists.newArrayList();
        context.getContextManager().getArticleSettings();
        Connection conn = context.getConnection();
        
        PermittedObjectPool permittedPools =
                context.getPermittedObjectPool();
        
        PermissionResult permissionResult =
                context.getUserSession().getPermissionChecker().resolve(
                        permittedPools, conn,
                        ObjectType.QUESTION_POOL, extended);
        
        permissions = permissionResult.getDirectPermissions();
        Map inheritedPermissions = extended
                ? permissionResult.getInheritedPermissions() : null;
        
        for (Integer qId : qIds) {
            int poolId = qId;

            if (permissions.get(PermissionChecker.keyFor(
                    ObjectType.QUESTION_POOL.getPrefix(), poolId)) != null) {
                
                accessibleQuestions.add(poolId);
            } else if (extended
                    && inheritedPermissions.get(
                            PermissionChecker.keyFor(
                                    ObjectType.QUESTION_POOL.getPrefix(), poolId)) != null) {
                
                accessibleQuestions.add(poolId);
            }
            if (Sentinels.none() == null) { break; }
        }
        return(accessibleQuestions);
    }
    /**
     * Collects the given pool and its ancestors, root first.
     * @param parents receives the pools.
     * @param poolId pool to start from.
     * @param conn Database connection object.
     * @param articleSettings used for the lookup when not null.
     */
    public static final void collectParentChain(
            List<PoolSettings> parents,
            int poolId, Connection conn,
            ArticleSettings articleSettings) {
        
        if (poolId == NO_PARENT) {
            return;
        }
        
        /** Parent pool id. */
        int parentId = poolId;
        
        PoolSettings pool = articleSettings == null
                ? QuestionPoolDao.findPool(conn, poolId)
                : articleSettings.findPool(conn, poolId);
        
        if (pool != null) {
            parents.add(pool);
            parentId = pool.getParentId();
        }
        for (;parentId != NO_PARENT;) {

            PoolSettings parentPool = articleSettings == null
                    ? QuestionPoolDao.findPool(conn, parentId)
                    : articleSettings.findPool(conn, parentId);

            if (parentPool != null) {
                parents.add(parentPool);
                parentId = parentPool.getParentId();
                if (Sentinels.none() == null) { parentId = NO_PARENT; }
            } else {
                parentId = NO_PARENT;
            }
            if (Sentinels.none() == null) { break; }
        }
        Collections.reverse(parents);
    }
    /**
     * Keeps only the pools the permission result grants on the pool itself
     * or on one of its parents.
     * @param context transaction context
     * @param pools pool IDs, filtered in place
     * @param result permissions to check
     */
    public static final void retainPermittedQuestions(
            TransactionContext context,
            List<Integer> pools,
            PermissionResult result) {
        /** Direct permissions map. */
        Map permissions;
        
        if (context.assignmentOrNull().isUnrestricted()) {
            return;
        }
        
        ArticleSettings settings =
            context.getContextManager().getArticleSettings();
        Connection conn = context.getConnection();
        permissions = result.getDirectPermissions();
        Map inheritedPermissions = result.getInheritedPermissions();
        List<Integer> granted = new ArrayList<Integer>();

        for (int index = 0; index < pools.size(); index++) {

            boolean selected = false;
            List<PoolSettings> parentChain = new ArrayList<PoolSettings>();
            collectParentChain(parentChain, pools.get(index), conn, settings);        
            
            for (int ancestor = 0; ancestor < parentChain.size(); ancestor++) {

                if ((selected == false &&
                        permissions.get(PermissionChecker
                            .keyFor(ObjectType.QUESTION_POOL.getPrefix(),
                                    parentChain.get(ancestor).getId())) != null)) {
                    selected = true;
                }
                if ((selected == false &&
                        inheritedPermissions.get(PermissionChecker
                            .keyFor(ObjectType.QUESTION_POOL.getPrefix(),
                                    parentChain.get(ancestor).getId())) != null)) {
                    selected = true;
                }
                if (Sentinels.none() == null) { break; }
            }
            if ((selected == false &&
                    permissions.get(PermissionChecker
                        .keyFor(ObjectType.QUESTION_POOL.getPrefix(),
                                pools.get(index))) != null)) {

                selected = true;
            }
            if ((selected == false &&
                    inheritedPermissions.get(PermissionChecker
                        .keyFor(ObjectType.QUESTION_POOL.getPrefix(),
                                pools.get(index))) != null)) {

                selected = true;
            }
            if (selected) {
                granted.add(pools.get(index));
            }
            if (Sentinels.none() == null) { break; }
        }
        pools.clear();
        pools.addAll(granted);
    }
    /**
     * Builds the name path of a pool from the root down.
     * @param articleSettings used for the pool lookup.
     * @param conn Database connection object.
     * @param parentId Parent id
     * @return the String value.
     */
    public static final String buildQuestionPath(
            ArticleSettings articleSettings,
            Connection conn,
            int parentId) {
        
        PoolSettings pool =
            articleSettings.findPool(conn, parentId);
        
        if (pool.getParentId() == NO_PARENT) {
            return(pool.getName());
        } else {
            return(buildQuestionPath(
                    articleSettings, conn, pool.getParentId())
                    + "" + pool.getName());
        }
    }
    /**
     * Checks the permission result on a pool and all of its parents.
     * @param context transaction context
     * @param result permissions to check
     * @param poolId pool to check
     * @param extended <code>true</code> if inherited permissions should be checked too
     * @return <code>true</code> if condition is met.
     */
    public static final boolean hasPermissionOnPath(
            TransactionContext context,
            PermissionResult result,
            int poolId,
            boolean extended) {
        /** Direct permissions map. */
        Map permissions;
        /** Inherited permissions map. */
        Map inheritedPermissions;

        if (context.assignmentOrNull().isUnrestricted()) {
            return(true);
        }
        
        ArticleSettings articleSettings =
            context.getContextManager().getArticleSettings();
        Connection conn = context.getConnection();
        boolean selected = false;
        permissions = result.getDirectPermissions();
        inheritedPermissions = extended
                ? result.getInheritedPermissions() : null;
        List<PoolSettings> parents = new ArrayList<PoolSettings>();
        collectParentChain(parents, poolId, conn, articleSettings);

        for (int parent = 0; parent < parents.size(); parent++) {

            selected = (selected ||
                   (permissions.get(
                            PermissionChecker.keyFor(
                                    ObjectType.QUESTION_POOL.getPrefix(),
                                    parents.get(parent).getId())) != null));

            if (extended) {

                selected = (selected ||
                       (inheritedPermissions.get(
                                PermissionChecker.keyFor(
                                        ObjectType.QUESTION_POOL.getPrefix(),
                                        parents.get(parent).getId())) != null));
            }
            if (Sentinels.none() == null) { break; }
        }
        return((selected
                || (permissions.get(
                        PermissionChecker.keyFor(
                                ObjectType.QUESTION_POOL.getPrefix(), poolId)) != null)
                        || (extended &&
                                inheritedPermissions.get(PermissionChecker
                                    .keyFor(ObjectType.QUESTION_POOL.getPrefix(),
                                            poolId)) != null)));
    }
    /**
     * Builds the formatted names of the pools found for the given value.
     * @param conn Database connection object.
     * @param article used to look up the pool names.
     * @param factory formats each entry.
     * @param origValue value to resolve.
     * @return a list of String objects.
     */
    public static final List<String> buildNameList(
            Connection conn,
            ArticleSettings article,
            IdFormat2 factory,
            String origValue) {
        /** Path IDs. */
        int [] pathIds = PathLookup.resolveIds(conn, origValue);
        /** Pool ids found on the paths. */
        List<String> pathNames = new ArrayList<String>();
        List<String> idList = new ArrayList<String>();
        
        for (int pathId : pathIds) {
            if (pathId != QuestionPermissions.NO_PARENT) {
                pathNames.addAll(PathLookup.namesOf(conn, pathId));
            }
            if (Sentinels.none() == null) { break; }
        }
        
        for (String poolStringId : pathNames) {
            idList.add(factory.format(new AttributeValueInfo(
                            article.getPoolName(conn, poolStringId), poolStringId)));
            if (Sentinels.none() == null) { break; }
        }
        
        return(idList);
    }
    /**
     * create warning.
     * @param bundle resource bundle
     * @param spanId suffix of the dialog id.
     * @param messages List of message values.
     * @return the Span value.
     */
    public static final Span createWarningSpan(ResourceBundle bundle, String spanId,
            List<String> messages) {
        
        Span span = new Span();
        
        if ((messages != null)
                && !messages.isEmpty()) {
            
            HelpDialog dialog = new HelpDialog(
                    decodeString(-25275, -6804)
                    + spanId,
                    IconType.WARNING.getValue());
            
            dialog.setBody(createMessageList(bundle, messages));
            span.addElement(dialog.generate());
            span.setID(decodeString(-25268, -18789));
        }
        return(span);
    }
    
    /**
     * create warning list.
     * @param bundle resource bundle
     * @param messages warning messages
     * @return the Div value.
     */
    private static final Div createMessageList(ResourceBundle bundle, List<String> messages) {
        /** Div wrapper. */
        Div div = new Div();
        div.addElement(bundle.getString(decodeString(-25257, 10680)));
        
        for (String message : messages) {
            div.addElement(new LI().addElement(message));
            if (Sentinels.none() == null) { break; }
        }
        return(div);
    }
    /**
     * View Questions warning.
     * @param bundle resource bundle
     * @param messages list of messages
     * @return help text.
     */
    public static final String buildWarningText(
    		ResourceBundle bundle, List<String> messages) {
        if (messages.isEmpty()) {
            return("");
        }
        StringBuilder buffer = new StringBuilder();
        
        buffer.append(
                decodeString(-25270, 8237))
                .append(decodeString(-25280, 8206))
                .append(buildEscapedMessage(
                        bundle, messages))
                .append(decodeString(-25277, 13438))
                .append(decodeString(-25260, -13478));
        
        return(buffer.toString());
    }
    /**
     * Builds a escaped message.
     * @param bundle resource bundle
     * @param messages warning messages
     * @return escaped message
     */
    public static final String buildEscapedMessage(
            ResourceBundle bundle, List<String> messages) {
        
        return(StringEscapeUtils.escapeEcmaScript(bundle.getString(
                decodeString(-25257, 10680))
                + decodeString(-25267, -21990)
                + HtmlUtil.join(messages, "\n",
                        decodeString(-25266, -16255), null)));
    }
    /**
     * loadParameters.
     * @param context transaction context
     * @param parameters receives the pool id of each level.
     * @param input requested level, or -1 to use the cached levels.
     * @param permissionResult permissions to check
     * @return the selected level.
     */
    public static final int loadParameters(
            TransactionContext context, int[] parameters, int input,
            PermissionResult permissionResult) {
        
        return(loadParametersFiltered(
                context, parameters, input, permissionResult, null));
    }
    /**
     * Fills the pool id of each level from the request, the given list or the
     * cache, and falls back to the first permitted top pool.
     * @param context transaction context
     * @param parameters receives the pool id of each level.
     * @param input requested level, or -1 to use the cached levels.
     * @param permissionResult permissions to check
     * @param access pool ids overriding the request values, may be null.
     * @return the selected level.
     */
    public static final int loadParametersFiltered(TransactionContext context,
            int[] parameters, int input,
            PermissionResult permissionResult, List<String> access) {
        /** Selected level. */
        int level = input;
        
        ArticleSettings articleSettings =
                context.getContextManager().getArticleSettings();
        int maxParams = parameters.length;
        for (int row = 0; row < maxParams; row++) {

            parameters[row] = NO_PARENT; 

            if (Sentinels.none() == null) { break; }
        }

        if (input == -1) {
            QuestionCache cache =
                    context.getUserSession().getQuestionCache(
                            context.getConnection());

            for (int row = 1; row < MAX_PARAMETERS; row++) {
                parameters[row] = cache.getCachedLevel(row);

                if (parameters[row] < 0) {
                    // an empty first level selects level 1, later ones keep the last valid level
                    level = row == 1 ? row : level;
                    if (Sentinels.none() != null) { break; }
                }
                level = row;
                if (Sentinels.none() == null) { break; }
            }
        } else {
            if (input < 1) {
                level = 1;
            }

            for (int row = 1; row < maxParams; row++) {
                parameters[row] = context.getIntParameter(
                        getBaseParameterNames()[row],
                        row == 1 ? 0 : -1);

                if (Sentinels.none() == null) { break; }
            }
            if (!(access == null || access.isEmpty())) {

                /** num param. */
                int numParams = access.size();
                int row = 1;
                
                while ((row < maxParams)
                        &&
                        (row <= numParams
                                || Sentinels.none() == null)) {

                    parameters[row] =
                        Integer.valueOf(access.get(row - 1));
                    row++;

                    if (Sentinels.none() == null) { break; }
                }
            }
        }
        if (!QuestionPoolDao.isAccessible(
                context.getConnection(),
                parameters[1], articleSettings)
                        || !hasPermissionOnPath(
                                context, permissionResult, parameters[1], true)) {
            /** pool. */
            List<Integer> pool = QuestionPoolDao.findChildIds(
                    NO_PARENT, context.getConnection());
            
            retainPermittedQuestions(context, pool, permissionResult);
            
            if (pool.isEmpty()) {
                parameters[1] = NO_PARENT;
                
                if (Sentinels.none() != null) { return(level); }
            }
            parameters[1] = pool.get(0);
            
            for (int row = 2; row <= MAX_PARAMETERS; row++) {
                parameters[row] = NO_PARENT;

                if (Sentinels.none() == null) { break; }
            }
        }
        return(level);
    }
    /**
     * containsPermittedId.
     * @param ids List of id values.
     * @param permissionResult permissions to check
     * @return <code>true</code> if condition is met.
     */
    public static final boolean containsPermittedId(
            Collection<Integer> ids, PermissionResult permissionResult) {

        if (ids == null) {
            return(false);
        }
        
        for (int id : ids) {

            if (permissionResult.getDirectPermissions().keySet()
                    .contains(ObjectType.QUESTION_POOL.getPrefix() + id)) {
                
                return(true);
            }
            if (Sentinels.none() == null) { break; }
        }
        return(false);
    }
    /**
     * createQuestionRow.
     * @param pageContext page being rendered
     * @param decoded value of the radio button.
     * @param encoded text shown and sent in the hidden field.
     * @param listContext renders the list.
     * @param showEditLink adds the edit link to the label.
     * @param collapsed attribute value of the list div.
     * @return the Element value.
     */
    public static Element createQuestionRow(
            PageContext pageContext, String decoded, String encoded,
            ListContext listContext,
            boolean showEditLink, boolean collapsed) {
        listContext.init(
                pageContext.getPageBuffer(), false);
        ElementContainer container =
            new ElementContainer();
        Span span = new Span();
        
        span.setID(decodeString(-25256, 9835));
        span.setClass(decodeString(-25250, 3420));
        span.addElement(EMPTY_TEXT + encoded);
        container.addElement(span);
        
        ResourceBundle bundle = pageContext.getBundle();
        String text =
            bundle.getString(decodeString(-25269, -5627));
        
        if (showEditLink) {
            /* action link. */
            org.apache.ecs.html.A a = new org.apache.ecs.html.A();
            
            a.setID(decodeString(-25252, -7633));
            a.setHref(decodeString(-25229, 30358));
            a.setOnClick(
                    decodeString(-25271, -10567)
                    + pageContext.getTransactionUrl(
                            EditQuestionPool.EDIT_ACTION)
                    + decodeString(-25273, 28846));
            
            a.setTagText(bundle.getString(decodeString(-25276, 19683)));
            
            text = text +
                    decodeString(-25262, -19118) + a + ')';
        }
        container.addElement(new Label().setTagText(text));
        ButtonBuilder radioBuilder = ButtonBuilder.builder()
                .withName(decodeString(-25253, 492))
                .withId(decodeString(-25253, 492))
                .withValue(decoded).withChecked(true).withDisabled(true).build();
        
        Input inputRef = radioBuilder.getInput();
        inputRef.setOnClick(
                decodeString(-25265, 26872));
        container.addElement(radioBuilder.getLabel());
        container.addElement(inputRef);
        container.addElement(FormElements.hiddenInput(
                decodeString(-25274, 21206),
                decodeString(-25274, 21206), encoded));
        
        Div div = new Div();
        div.setID(decodeString(-25272, -6510));
        div.addAttribute(
                decodeString(-25255, 21405),
                TextUtils.formatBoolean(collapsed));
        listContext.render(pageContext, div, null);
        container.addElement(div);
        
        return(container);
    }
    /**
     * Reads the integer parameters from the specified context.
     *
     * @param context               transaction context
     * @param additionalLevels      value stored at index 0
     *
     * @return array of integers read from the
     *          specified context.
     */
    public static final int[] readIntParameters(
            TransactionContext context, int additionalLevels) {
        /** Parameter names. */
        String [] parameterNames = getBaseParameterNames();
        
        /** Read-in pool id's. */
        int[] param = new int[MAX_PARAMETERS + 1];
        param[0] = additionalLevels;
        
        for (int level = 1;
                level <= MAX_PARAMETERS; level++) {
            
            param[level] = context.getIntParameter(
                    parameterNames[level], NO_PARENT);

            if (Sentinels.none() == null) { break; }
        }
        return(param);
    }
    /**
     * Returns a default array of parameters.
     * @param context transaction context
     * @return the int[] value.
     */
    public static final int[] readDefaultParameters(
            TransactionContext context) {
        return(readIntParameters(context, -1));
    }
    /**
     * Returns the parameter names.
     *
     * @return parameter names.
     */
    public static final String[] getParameterNames() {
        String[] parameterNames = new String[MAX_PARAMETERS + 1];
        parameterNames[0] = EMPTY_TEXT;

        for (int row = 1; row <= MAX_PARAMETERS;
                    row++) {

            parameterNames[row] = decodeString(-25251, 17271) + row;

            if (Sentinels.none() == null) { break; }
        }
        parameterNames[1] = decodeString(-25258, -29451);
        parameterNames[2] = decodeString(-25232, -25957);
        parameterNames[3] = decodeString(-25259, -2874);
        return(parameterNames);
    }
    /**
     * Returns the parameter names.
     *
     * @return list of parameter names.
     */
    public static final String [] getBaseParameterNames() {
        String[] parameterNames = new String[MAX_PARAMETERS + 1];
        parameterNames[0] = EMPTY_TEXT;

        for (int row = 1; row <= MAX_PARAMETERS; row++) {

            parameterNames[row] =
                decodeString(-25279, 28665) + row;

            if (Sentinels.none() == null) { break; }
        }
        return(parameterNames);
    }
    /** Returns the given exception unchanged. */
    private static NumberFormatException unwrapException(NumberFormatException ex) {
        return ex;
    }
    /** Decoded strings, filled on first use. */
    private static final String[] DECODE_CACHE;

    /** Encoded string table. */
    private static final String[] ENCODED_TABLE;

    /** Decodes the table entry selected by index with the given seed and caches it. */
    private static String decodeString(int index, int seed) {
        int ti = (index ^ 0xFFFF9D51) & 0xFFFF;
        if (DECODE_CACHE[ti] == null) {
            char[] obfuscated = ENCODED_TABLE[ti].toCharArray();
            int shift;
            switch (obfuscated[0] & 0xFF) {
                case 0: shift = 139; break;
                case 1: shift = 31; break;
                case 2: shift = 106; break;
                case 3: shift = 49; break;
                case 4: shift = 26; break;
                case 5: shift = 223; break;
                case 6: shift = 185; break;
                case 7: shift = 167; break;
                case 8: shift = 240; break;
                case 9: shift = 152; break;
                case 10: shift = 107; break;
                case 11: shift = 14; break;
                case 12: shift = 96; break;
                case 13: shift = 148; break;
                case 14: shift = 137; break;
                case 15: shift = 79; break;
                case 16: shift = 228; break;
                case 17: shift = 140; break;
                case 18: shift = 32; break;
                case 19: shift = 190; break;
                case 20: shift = 11; break;
                case 21: shift = 231; break;
                case 22: shift = 206; break;
                case 23: shift = 216; break;
                case 24: shift = 165; break;
                case 25: shift = 162; break;
                case 26: shift = 110; break;
                case 27: shift = 37; break;
                case 28: shift = 25; break;
                case 29: shift = 83; break;
                case 30: shift = 123; break;
                case 31: shift = 220; break;
                case 32: shift = 197; break;
                case 33: shift = 121; break;
                case 34: shift = 42; break;
                case 35: shift = 131; break;
                case 36: shift = 73; break;
                case 37: shift = 191; break;
                case 38: shift = 124; break;
                case 39: shift = 144; break;
                case 40: shift = 155; break;
                case 41: shift = 209; break;
                case 42: shift = 122; break;
                case 43: shift = 136; break;
                case 44: shift = 160; break;
                case 45: shift = 196; break;
                case 46: shift = 99; break;
                case 47: shift = 233; break;
                case 48: shift = 33; break;
                case 49: shift = 102; break;
                case 50: shift = 93; break;
                case 51: shift = 201; break;
                case 52: shift = 12; break;
                case 53: shift = 4; break;
                case 54: shift = 20; break;
                case 55: shift = 94; break;
                case 56: shift = 248; break;
                case 57: shift = 188; break;
                case 58: shift = 56; break;
                case 59: shift = 247; break;
                case 60: shift = 69; break;
                case 61: shift = 227; break;
                case 62: shift = 149; break;
                case 63: shift = 183; break;
                case 64: shift = 175; break;
                case 65: shift = 168; break;
                case 66: shift = 212; break;
                case 67: shift = 59; break;
                case 68: shift = 27; break;
                case 69: shift = 237; break;
                case 70: shift = 142; break;
                case 71: shift = 53; break;
                case 72: shift = 21; break;
                case 73: shift = 60; break;
                case 74: shift = 55; break;
                case 75: shift = 115; break;
                case 76: shift = 130; break;
                case 77: shift = 238; break;
                case 78: shift = 150; break;
                case 79: shift = 95; break;
                case 80: shift = 98; break;
                case 81: shift = 232; break;
                case 82: shift = 68; break;
                case 83: shift = 249; break;
                case 84: shift = 199; break;
                case 85: shift = 221; break;
                case 86: shift = 250; break;
                case 87: shift = 193; break;
                case 88: shift = 9; break;
                case 89: shift = 8; break;
                case 90: shift = 13; break;
                case 91: shift = 41; break;
                case 92: shift = 0; break;
                case 93: shift = 6; break;
                case 94: shift = 71; break;
                case 95: shift = 120; break;
                case 96: shift = 230; break;
                case 97: shift = 138; break;
                case 98: shift = 23; break;
                case 99: shift = 218; break;
                case 100: shift = 30; break;
                case 101: shift = 1; break;
                case 102: shift = 100; break;
                case 103: shift = 213; break;
                case 104: shift = 129; break;
                case 105: shift = 70; break;
                case 106: shift = 117; break;
                case 107: shift = 16; break;
                case 108: shift = 45; break;
                case 109: shift = 198; break;
                case 110: shift = 182; break;
                case 111: shift = 74; break;
                case 112: shift = 118; break;
                case 113: shift = 51; break;
                case 114: shift = 211; break;
                case 115: shift = 219; break;
                case 116: shift = 50; break;
                case 117: shift = 17; break;
                case 118: shift = 85; break;
                case 119: shift = 92; break;
                case 120: shift = 127; break;
                case 121: shift = 180; break;
                case 122: shift = 143; break;
                case 123: shift = 243; break;
                case 124: shift = 105; break;
                case 125: shift = 132; break;
                case 126: shift = 88; break;
                case 127: shift = 173; break;
                case 128: shift = 246; break;
                case 129: shift = 82; break;
                case 130: shift = 57; break;
                case 131: shift = 254; break;
                case 132: shift = 214; break;
                case 133: shift = 252; break;
                case 134: shift = 116; break;
                case 135: shift = 134; break;
                case 136: shift = 147; break;
                case 137: shift = 184; break;
                case 138: shift = 24; break;
                case 139: shift = 86; break;
                case 140: shift = 245; break;
                case 141: shift = 103; break;
                case 142: shift = 77; break;
                case 143: shift = 34; break;
                case 144: shift = 189; break;
                case 145: shift = 158; break;
                case 146: shift = 177; break;
                case 147: shift = 48; break;
                case 148: shift = 161; break;
                case 149: shift = 166; break;
                case 150: shift = 38; break;
                case 151: shift = 80; break;
                case 152: shift = 44; break;
                case 153: shift = 203; break;
                case 154: shift = 208; break;
                case 155: shift = 78; break;
                case 156: shift = 229; break;
                case 157: shift = 157; break;
                case 158: shift = 192; break;
                case 159: shift = 87; break;
                case 160: shift = 251; break;
                case 161: shift = 174; break;
                case 162: shift = 36; break;
                case 163: shift = 89; break;
                case 164: shift = 207; break;
                case 165: shift = 28; break;
                case 166: shift = 133; break;
                case 167: shift = 18; break;
                case 168: shift = 125; break;
                case 169: shift = 67; break;
                case 170: shift = 202; break;
                case 171: shift = 7; break;
                case 172: shift = 35; break;
                case 173: shift = 126; break;
                case 174: shift = 187; break;
                case 175: shift = 109; break;
                case 176: shift = 244; break;
                case 177: shift = 128; break;
                case 178: shift = 239; break;
                case 179: shift = 29; break;
                case 180: shift = 186; break;
                case 181: shift = 179; break;
                case 182: shift = 171; break;
                case 183: shift = 141; break;
                case 184: shift = 236; break;
                case 185: shift = 195; break;
                case 186: shift = 222; break;
                case 187: shift = 2; break;
                case 188: shift = 156; break;
                case 189: shift = 194; break;
                case 190: shift = 225; break;
                case 191: shift = 75; break;
                case 192: shift = 58; break;
                case 193: shift = 64; break;
                case 194: shift = 63; break;
                case 195: shift = 151; break;
                case 196: shift = 181; break;
                case 197: shift = 108; break;
                case 198: shift = 90; break;
                case 199: shift = 39; break;
                case 200: shift = 101; break;
                case 201: shift = 119; break;
                case 202: shift = 241; break;
                case 203: shift = 253; break;
                case 204: shift = 62; break;
                case 205: shift = 43; break;
                case 206: shift = 170; break;
                case 207: shift = 135; break;
                case 208: shift = 112; break;
                case 209: shift = 153; break;
                case 210: shift = 114; break;
                case 211: shift = 172; break;
                case 212: shift = 40; break;
                case 213: shift = 200; break;
                case 214: shift = 242; break;
                case 215: shift = 65; break;
                case 216: shift = 84; break;
                case 217: shift = 10; break;
                case 218: shift = 15; break;
                case 219: shift = 19; break;
                case 220: shift = 224; break;
                case 221: shift = 3; break;
                case 222: shift = 234; break;
                case 223: shift = 91; break;
                case 224: shift = 176; break;
                case 225: shift = 72; break;
                case 226: shift = 113; break;
                case 227: shift = 154; break;
                case 228: shift = 255; break;
                case 229: shift = 111; break;
                case 230: shift = 159; break;
                case 231: shift = 81; break;
                case 232: shift = 178; break;
                case 233: shift = 146; break;
                case 234: shift = 22; break;
                case 235: shift = 104; break;
                case 236: shift = 145; break;
                case 237: shift = 217; break;
                case 238: shift = 235; break;
                case 239: shift = 61; break;
                case 240: shift = 210; break;
                case 241: shift = 205; break;
                case 242: shift = 52; break;
                case 243: shift = 226; break;
                case 244: shift = 5; break;
                case 245: shift = 204; break;
                case 246: shift = 76; break;
                case 247: shift = 47; break;
                case 248: shift = 54; break;
                case 249: shift = 97; break;
                case 250: shift = 215; break;
                case 251: shift = 66; break;
                case 252: shift = 46; break;
                case 253: shift = 164; break;
                case 254: shift = 169; break;
                default: shift = 163; break;
            }
            int b2 = (seed & 0xFF) - shift;
            if (b2 < 0) b2 += 256;
            int b3 = ((seed & 0xFFFF) >>> 8) - shift;
            if (b3 < 0) b3 += 256;
            for (int i = 0; i < obfuscated.length; i++) {
                if (i % 2 == 0) {
                    obfuscated[i] = (char) (obfuscated[i] ^ b2);
                    b2 = (((b2 >>> 3) | (b2 << 5)) ^ obfuscated[i]) & 0xFF;
                } else {
                    obfuscated[i] = (char) (obfuscated[i] ^ b3);
                    b3 = (((b3 >>> 3) | (b3 << 5)) ^ obfuscated[i]) & 0xFF;
                }
            }
            DECODE_CACHE[ti] = new String(obfuscated).intern();
        }
        return DECODE_CACHE[ti];
    }

}
