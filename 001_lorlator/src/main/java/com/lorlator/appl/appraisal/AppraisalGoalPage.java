/*
 * Builds one appraisal page that lists goals as table rows, with optional comment columns for
 * appraisee and appraiser and optional appraisee, appraiser and agreed rating columns. The page's
 * configuration sits in a GoalPageSettings held in state. readFormState rebuilds it from the admin
 * form (through loadFrom), and addFields renders it back as that form. At view time, render and
 * renderReadOnly turn the items list into an HTML table through buildHeaderTable,
 * buildRowWithPermissions and buildRowCells. save reads the posted rows back through readEntry,
 * stores them with GoalResultStore and may delete one goal. Field names come from columnField and
 * goalIdsParameter on both the render and save sides, and literal texts come from decode over a
 * table the static initializer fills.
 */
package com.lorlator.appl.appraisal;

import com.lorlator.appl.access.AccessControl;
import com.lorlator.appl.appraisal.roles.AppraisalRole;
import com.lorlator.appl.goal.BasicGoalPersister;
import com.lorlator.appl.goal.GoalCategory;
import com.lorlator.appl.goal.GoalEditMode;
import com.lorlator.appl.goal.GoalPersister;
import com.lorlator.appl.goal.GoalRelationDao;
import com.lorlator.appl.goal.GoalViewMode;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.review.data.GoalResultStore;
import com.lorlator.core.ContextManager;
import com.lorlator.core.ProcessContext;
import com.lorlator.dao.appl.goal.GoalRecordDao;
import com.lorlator.dao.appl.goal.PersonalGoalDao;
import com.lorlator.dao.common.ContextDao;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.FormElements;
import com.lorlator.util.JQuery;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.Validate;
import com.lorlator.util.YesNo;
import com.lorlator.view.PageContext;
import com.lorlator.view.component.ComponentActionItem;
import com.lorlator.view.component.menu.ActionMenu;
import com.lorlator.view.table.HeaderCell;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.MultiPartElement;
import org.apache.ecs.html.A;
import org.apache.ecs.html.B;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.FieldSet;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.P;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/**
 * A goal-results page: it passes ScreenType.GOAL_RESULTS to its parent and keeps mutable settings
 * plus a list of goal items. Callers fill the items through addItems before rendering, saving or
 * checking completeness, because every row, total and limit check reads that list.
 */
public class AppraisalGoalPage extends CompletedModulePredicate {
    /**
     * Page configuration. loadFrom replaces it wholesale, and setters such as setGoalType and
     * setSelectedOwner change it in place. The public getters below read through it on each call,
     * so they see such changes at once.
     */
    private GoalPageSettings state;
    /**
     * Goal rows in insertion order. The list object is created once in the constructor and only
     * grows through addItems. getItems hands out this same live list, so callers that add to it
     * change what render, save and isApplicable see.
     */
    private final List<ObfuscationFlags> items;

    /**
     * Texts resolved once at class load by the static initializer through decode. GOAL_ID_FIELD
     * and GOAL_ROW_CLASS come from the same decode arguments used inline in readEntry,
     * buildGoalCell and buildRowCells, so both forms name the same text.
     */
    private static final String PRELOADED_TEXT_12;
    private static final String PRELOADED_TEXT_18;
    private static final String GOAL_ROW_CLASS;
    private static final String GOAL_ID_FIELD;
    private static final String PRELOADED_TEXT_16;
    private static final String PRELOADED_TEXT_52;
    private static final String PRELOADED_TEXT_24;
    private static final String PRELOADED_TEXT_45;
    private static final String PRELOADED_TEXT_29;
    /**
     * Encoded entries, 69 slots, filled in chunk order by the static initializer. decodedStrings
     * has the same size and is filled lazily by decode, where a null slot means not decoded yet.
     */
    private static final String[] strings;
    private static final String[] decodedStrings;

    /**
     * Passes naming, ordering, role and module data to the parent together with the goal-results
     * screen type. The item list always starts empty.
     */
    public AppraisalGoalPage(final String pageName, final String description, final String explanatoryText, final String organizationGoalLabel, final int sortOrder, final List<Appraisee> pageRoles, final String pageModuleKey, final GoalPageSettings state) {
        super(pageName, ScreenType.GOAL_RESULTS, description, explanatoryText, organizationGoalLabel, sortOrder, pageRoles, pageModuleKey);
        final String[] flags = FormSection.guardFlags();
        // A supplied settings object is kept as given. A null argument first gets a default
        // GoalPageSettings, and the guardFlags result then decides whether that default stays or
        // is replaced by the null argument.
        if (state == null) {
            this.state = new GoalPageSettings();
            if (flags == null) {
                this.state = state;
            }
        }
        else {
            this.state = state;
        }
        this.items = new ArrayList<ObfuscationFlags>();
    }

    /**
     * Rebuilds the settings from the posted admin form and returns this same page with its state
     * replaced. Items are left untouched. If readFormState throws, for example from
     * validateGoalLimits, the assignment below is never reached and the old state stays.
     */
    @Override
    protected FormSection loadFrom(final TransactionContext context, final ScaleCatalog scaleCatalog, final PositionLookup positionFactory) throws com.lorlator.appl.ApplicationException {
        final GoalPageSettings state = this.readFormState(context, scaleCatalog);
        this.state = state;
        return this;
    }
    
    /**
     * Joins page id and row id so that several goal pages on one form produce distinct names. For
     * page id P7 and row r3 the result is P7r3.
     */
    private String pageField(final String rowId) {
        return this.getId() + "" + rowId;
    }
    
    /**
     * The full field name is column name, then page id, then row id. For example AGREED_RATING
     * with P7 and r3 gives AGREED_RATINGP7r3. buildRowCells names inputs with this and readEntry
     * reads them with it, so the two sides stay in step.
     */
    private String columnField(final String columnName, final String rowId) {
        return columnName + "" + this.pageField(rowId);
    }
    
    /**
     * Name of the multi-valued parameter that carries each row id of this page. buildGoalCell
     * writes one hidden input per row under it, and save reads all values back as an array.
     */
    private String goalIdsParameter() {
        return decode(-20530, -23299) + this.getId();
    }
    
    /**
     * Reads one posted cell for a row, keyed by the enum name of the column. Column.name() is
     * used, not a label, so renaming an enum constant changes the field name.
     */
    private String getParameter(final TransactionContext context, final Column column, final String rowId) {
        return context.getStringParameter(this.columnField(column.name(), rowId));
    }
    
    /**
     * String-keyed variant, used for fields that are not Column constants, such as the hidden goal
     * id field.
     */
    private String getStringParameter(final TransactionContext context, final String columnName, final String rowId) {
        return context.getStringParameter(this.columnField(columnName, rowId));
    }
    
    /**
     * Turns blank input into null, so an empty rating is stored as absent and not as empty text.
     * Comments do not pass through here and keep empty text.
     */
    private String blankToNull(final String s) {
        String result;
        if (Validate.isBlank(s)) {
            result = null;
        }
        else {
            result = s;
        }
        return result;
    }
    
    /**
     * Rebuilds one posted row into a GoalEntry. The hidden goal id field finds the previously
     * loaded entry through buildItemMap. That entry's ratings and comments are passed to
     * resolveValue as fallbacks, together with the posted value, the column, the appraisal and the
     * scale. When no earlier entry matches, ratings fall back to null and comments to empty text.
     * buildItemMap is rebuilt on every call, so saving n rows scans the item list n times.
     */
    private GoalEntry readEntry(final TransactionContext context, final String rowId, final Appraisal appraisal) {
        final String goalId = this.getStringParameter(context, decode(-20515, -17093), rowId);
        final GoalEntry existing = this.buildItemMap().get(goalId);
        final String previousAppraiseeRating = existing == null ? null : existing.appraiseeRating;
        final String previousAppraiserRating = existing == null ? null : existing.appraiserRating;
        final String previousAgreedRating = existing == null ? null : existing.agreedRating;
        final String previousAppraiseeComments = existing == null ? "" : existing.appraiseeComments;
        final String previousAppraiserComments = existing == null ? "" : existing.appraiserComments;
        final String appraiseeComments = this.getParameter(context, Column.APPRAISEE_COMMENTS, rowId);
        final String appraiserComments = this.getParameter(context, Column.APPRAISER_COMMENTS, rowId);
        final String appraiseeRating = this.getParameter(context, Column.APPRAISEE_RATING, rowId);
        final String appraiserRating = this.getParameter(context, Column.APPRAISER_RATING, rowId);
        final String agreedRating = this.getParameter(context, Column.AGREED_RATING, rowId);
        // Each of the five values goes through resolveValue with its own column, so the outcome
        // can differ per column even within one row.
        final String resolvedAppraiseeRating = this.resolveValue(appraiseeRating, previousAppraiseeRating, Column.APPRAISEE_RATING, appraisal, this.getRatingType());
        final String resolvedAppraiserRating = this.resolveValue(appraiserRating, previousAppraiserRating, Column.APPRAISER_RATING, appraisal, this.getRatingType());
        final String resolvedAgreedRating = this.resolveValue(agreedRating, previousAgreedRating, Column.AGREED_RATING, appraisal, this.getRatingType());
        final String resolvedAppraiseeComments = this.resolveValue(appraiseeComments, previousAppraiseeComments, Column.APPRAISEE_COMMENTS, appraisal, this.getRatingType());
        final String resolvedAppraiserComments = this.resolveValue(appraiserComments, previousAppraiserComments, Column.APPRAISER_COMMENTS, appraisal, this.getRatingType());
        // The new entry always carries false for its boolean argument. Ratings are
        // blank-normalised to null, while comments are kept exactly as resolved.
        return new GoalEntry(goalId, rowId, this.blankToNull(resolvedAppraiseeRating), this.blankToNull(resolvedAppraiserRating), this.blankToNull(resolvedAgreedRating), false, resolvedAppraiseeComments, resolvedAppraiserComments);
    }
    
    /**
     * Collects one GoalEntry per posted row id and stores them all in one saveResults call. That
     * call is keyed by the appraisal, the current period's end date, this page id and the acting
     * user. Only afterwards is a goal id posted in the removal field deleted, so the saved results
     * for that goal are written first.
     */
    @Override
    public void save(final TransactionContext context, final Appraisal appraisal, final boolean working) throws com.lorlator.appl.ApplicationException {
        final String[] flags = FormSection.guardFlags();
        final List<GoalEntry> entries = new ArrayList<GoalEntry>();
        // The row ids come from the hidden inputs buildGoalCell writes per row. A null array means
        // no row was posted, and saveResults still runs with an empty list.
        final String[] rowIds = context.getUtf8ParameterValues(this.goalIdsParameter());
        // The removal field name is a fixed prefix plus the page id. render writes it with an
        // empty value, and a blank value here means nothing is removed.
        final String removedGoalId = context.getStringParameter(decode(-20492, -874) + this.getId());
        if (rowIds != null) {
            final int length = rowIds.length;
            int i = 0;
            // Walks the posted row ids by index. After each id the loop repeats only while the
            // guardFlags result is non-null.
            do {
                if (i >= length) {
                    break;
                }
                final String rowId = rowIds[i];
                // The same decoded value serves as goal id and row id of the blank entry in
                // buildRowForEntry. A row posted with this id is skipped and produces no entry.
                if (!decode(-20524, 24165).equals(rowId)) {
                    entries.add(this.readEntry(context, rowId, appraisal));
                }
                ++i;
            } while (flags != null);
        }
        // The period end date goes through orNull, so an open period passes null. The assignment
        // lookup calls get(), which requires an assignment to be present on the context.
        new GoalResultStore(context.getContextManager(), context.getConnection()).saveResults(appraisal.getId(), appraisal.getSchedule().getCurrentPeriod().endDate.orNull(), this.getId(), entries, context.assignment().get().getUserId());
        if (!Validate.isBlank(removedGoalId)) {
            final PersonalGoalDao goalDao = new PersonalGoalDao(context.getConnection());
            // The id is first checked with PersonalGoalDao. An existing personal goal is removed
            // through removeGoal, and an ApplicationException from that call passes through
            // wrapException, which returns it unchanged, and is rethrown.
            final boolean exists = goalDao.exists(removedGoalId);
            try {
                if (exists) {
                    this.removeGoal(context, goalDao, removedGoalId);
                    if (flags != null) {
                        return;
                    }
                }
            }
            catch (com.lorlator.appl.ApplicationException ex) {
                throw wrapException(ex);
            }
            // Reached when PersonalGoalDao does not find the id, or after removeGoal when the
            // guard flags are null. The persister from createPersister then removes the goal by
            // id, with the assignment id passed for both of the trailing arguments.
            this.createPersister(context.getContextManager(), context.getConnection(), context.getIDManager()).removeGoals(Arrays.asList(new String[] { removedGoalId }), context.assignmentId().get(), context.assignmentId().get());
        }
    }
    
    /**
     * Builds a BasicGoalPersister over new DAOs that all share the request's connection, with
     * false as its last argument. It is protected, so a subclass can supply a different persister
     * for the removal in save.
     */
    protected GoalPersister<?, ?> createPersister(final ContextManager contextManager, final Connection connection, final ProcessContext processContext) {
        final GoalRecordDao recordDao = new GoalRecordDao(connection);
        final GoalRelationDao relationDao = new GoalRelationDao(connection);
        final ContextDao contextDao = new ContextDao(connection, processContext);
        return new BasicGoalPersister(recordDao, contextManager, connection, contextDao, relationDao, false);
    }
    
    /**
     * Builds a new GoalPageSettings purely from admin form parameters: enabled and required
     * columns, the lock checkbox, summary type, description text, role scope, goal type, a scale
     * looked up by key in scaleCatalog, and the minimum and maximum goal counts. The rating and
     * comment flags follow membership in the enabled column list. Comments count as required only
     * through isRequired, which sees both lists.
     */
    public GoalPageSettings readFormState(final TransactionContext context, final ScaleCatalog scaleCatalog) throws com.lorlator.appl.ApplicationException {
        final List<Column> columns = this.readColumns(context);
        final List<Column> requiredColumns = readRequiredColumns(context);
        final boolean ratingLockEnabled = context.getYnParameter(decode(-20505, 1416));
        final SummaryType summaryType = SummaryType.fromCode(context.getStringParameter(decode(-20528, 6154)));
        final String description = context.getStringParameter(decode(-20520, 13052));
        final RoleResolver roleResolver = RoleResolver.fromCode(context.getStringParameter(decode(-20491, 30215)));
        final boolean appraiseeComments = columns.contains(Column.APPRAISEE_COMMENTS);
        final boolean appraiserComments = columns.contains(Column.APPRAISER_COMMENTS);
        // The limits are read as ints and checked by validateGoalLimits before anything is built.
        // A rejection there stops the method before loadFrom assigns, so the current state
        // remains.
        final int minimumGoals = context.getIntParameter(decode(-20540, -25242));
        final int maximumGoals = context.getIntParameter(decode(-20513, 9631));
        validateGoalLimits(minimumGoals, maximumGoals);
        // The scale is fetched from the catalog's scales by the posted key. If the fetch yields
        // null, getRatingType returns null and activeRatingTypes omits every rating column.
        return new GoalPageSettings(context.getStringParameter(decode(-20539, 10789)), scaleCatalog.getScales().get(context.getStringParameter(decode(-20535, 8496))), GoalType.fromCode(context.getStringParameter(decode(-20562, -12079))), roleResolver, columns.contains(Column.APPRAISEE_RATING), columns.contains(Column.APPRAISER_RATING), columns.contains(Column.AGREED_RATING), new RatingLock(ratingLockEnabled), appraiseeComments, appraiserComments, summaryType, description, isRequired(columns, requiredColumns, Column.APPRAISEE_COMMENTS), isRequired(columns, requiredColumns, Column.APPRAISER_COMMENTS), minimumGoals, maximumGoals);
    }
    
    /**
     * Lists the enabled columns in a fixed order: appraisee comments, appraiser comments,
     * appraisee rating, appraiser rating, agreed rating. Rating columns are added only when a
     * scale is set. For example, both comments on, appraiser and agreed ratings on and a scale set
     * gives [APPRAISEE_COMMENTS, APPRAISER_COMMENTS, APPRAISER_RATING, AGREED_RATING]. This order
     * fixes header order, cell order and the index used for the total row.
     */
    private List<Column> activeRatingTypes() {
        final List<Column> types = new ArrayList<Column>();
        if (this.hasAppraiseeComments()) {
            types.add(Column.APPRAISEE_COMMENTS);
        }
        if (this.hasAppraiserComments()) {
            types.add(Column.APPRAISER_COMMENTS);
        }
        if (this.getRatingType() != null) {
            if (this.hasAppraiseeRating()) {
                types.add(Column.APPRAISEE_RATING);
            }
            if (this.hasAppraiserRating()) {
                types.add(Column.APPRAISER_RATING);
            }
            if (this.hasAgreedRating()) {
                types.add(Column.AGREED_RATING);
            }
        }
        return types;
    }
    
    /**
     * Maps each active column to its label key. The map holds keys, not text: buildHeaderTable
     * looks them up in the bundle, and addFormSections passes them on.
     */
    private Map<Column, String> ratingLabels() {
        final String[] flags = FormSection.guardFlags();
        final HashMap<Column, String> labels = new HashMap<Column, String>();
        final Iterator<Column> iterator = this.activeRatingTypes().iterator();
        while (iterator.hasNext()) {
            final Column column = iterator.next();
            labels.put(column, column.getLabelKey());
            if (flags == null) {
                break;
            }
        }
        return labels;
    }
    
    /**
     * Returns a scale legend only when a scale is set and an active column reports usesScale.
     * Otherwise, including for pages with comments only, it returns null. The legend receives the
     * full active column list, not just the scale columns.
     */
    private Element buildRatingElement(final PageContext pageContext) {
        final RatingScale ratingScale = this.getRatingType();
        final String[] flags = FormSection.guardFlags();
        if (ratingScale != null) {
            final Iterator<Column> iterator = this.activeRatingTypes().iterator();
            do {
                if (!iterator.hasNext()) {
                    return null;
                }
                // The first column that uses the scale ends the search; the legend is built from
                // all active columns, not from this one.
                if (iterator.next().usesScale()) {
                    return ratingScale.legend(pageContext, this.activeRatingTypes());
                }
            } while (flags != null);
        }
        return null;
    }
    
    /**
     * Read-only view. Each item becomes a name cell, with its due date when one is set, followed
     * by one summary cell per active column built from the item's stored result. No inputs,
     * actions column or hidden fields are written. A total row follows when a summary type and a
     * scale are set.
     */
    @Override
    public Element renderReadOnly(final PageContext pageContext, final Appraisal appraisal, final boolean summary) {
        final String[] flags = FormSection.guardFlags();
        final List<Column> activeRatingTypes = this.activeRatingTypes();
        final Div withRating = this.createContainer(pageContext, this.buildRatingElement(pageContext));
        final Table table = this.buildHeaderTable(pageContext.getBundle(), false);
        final RatingScale ratingScale = this.getRatingType();
        for (final ObfuscationFlags item : this.items) {
            final TR tr = new TR();
            final TD td = new TD(item.getName());
            // The due date is fetched twice. When present, it is formatted with the page's bundle
            // and calendar factory and appended inside the name cell.
            if (ObfuscationFlags.dueDateOf(item) != null) {
                td.addElement(ObfuscationFlags.dueDateOf(item).format(pageContext.getBundle(), pageContext.calendarFactory()));
            }
            tr.addElement(td);
            for (final Column column : activeRatingTypes) {
                tr.addElement(column.summaryCell(pageContext, ratingScale, item.getResult().getValue(column)));
                if (flags == null) {
                    break;
                }
            }
            table.addElement(tr);
            if (flags == null) {
                break;
            }
        }
        // The position of the summary column among the active columns sets the total row's layout.
        // An index of 0, or -1 when the column is not active, adds no total row. For example, with
        // active [APPRAISEE_COMMENTS, AGREED_RATING] and a summary on AGREED_RATING, the index is
        // 1 and buildTotalRow's label spans 2 + 1 = 3 cells.
        if (this.getRatingSelection() != SummaryType.NONE && this.getRatingType() != null) {
            final int index = activeRatingTypes.indexOf(this.getRatingSelection().getColumn());
            if (index >= 1) {
                table.addElement(this.buildTotalRow(pageContext.getBundle(), appraisal, index));
            }
        }
        return withRating.addElement(table);
    }
    
    /**
     * Editable rendering. It adds limit messages, and when editing is allowed it also adds the add
     * and review buttons and the hidden removal field. Then come a header, one row per item, a
     * blank template row serialised into a table attribute, an optional total row, and a dialog
     * when the user may edit.
     */
    @Override
    public Element render(final PageContext pageContext, final String lockDate, final Appraisal appraisal, final boolean perfMgmt, final boolean working, final boolean workingAndFuturePeriod) {
        final String[] flags = FormSection.guardFlags();
        final Div withRating = this.createContainer(pageContext, this.buildRatingElement(pageContext));
        // The page id is written as a container attribute only when it is set.
        if (this.getId() != null) {
            withRating.addAttribute(decode(-20512, 20103), this.getId());
        }
        final List<AppraisalRole> appraiserRoles = appraisal.getRoles();
        // Any role list that lacks APPRAISEE counts as the appraiser view. This flag decides which
        // permission, goal action and link attributes apply throughout rendering.
        final boolean appraiserView = !AppraisalRole.APPRAISEE.isContainedIn(appraiserRoles);
        final MessageBundle bundle = pageContext.getBundle();
        final AccessControl accessControl = pageContext.getAccessControl();
        // edit combines goal type, role scope and view permission (see canEditGoals). It controls
        // the select column, the actions cell and the dialog.
        final boolean edit = this.canEditGoals(accessControl, appraiserView, appraiserRoles);
        final int minRows = this.state.getMinimumGoals();
        final int maxRows = this.state.getMaximumGoals();
        // The current goal count is compared with the configured minimum and maximum. When
        // limitMessage returns null, no message paragraph or line break is added.
        final String setMessages = this.limitMessage(pageContext, (this.items != null) ? this.items.size() : 0, minRows, maxRows);
        if (setMessages != null) {
            withRating.addElement(new P().addElement(setMessages).setClass(decode(-20501, 18919)));
            withRating.addElement(new BR());
        }
        // The edit controls appear only when editing is not blocked for this working or future
        // period and the user may edit. The removal field written here is the one save reads by
        // the same prefix plus page id.
        if (!this.isEditingBlocked(working || workingAndFuturePeriod, appraisal) && edit) {
            withRating.addAttribute(decode(-20519, -22908), "");
            withRating.addElement(this.addGoalButton(pageContext, appraisal, GoalCategory.PERSONAL_GOAL.action(appraiserView), appraiserView, true));
            withRating.addElement(FormElements.hidden(decode(-20492, -874) + this.getId(), ""));
            // The review button additionally needs create permission on the side's goal
            // permission, as checked by canReviewGoal.
            if (this.canReviewGoal(accessControl, appraiserView)) {
                withRating.addElement(this.reviewGoalButton(pageContext, appraisal, GoalCategory.PERSONAL_GOAL.actionFor(appraiserView, false), appraiserView));
                if (flags == null) {
                    withRating.addAttribute(decode(-20519, -22908), "");
                }
            }
        }
        else {
            withRating.addAttribute(decode(-20519, -22908), "");
        }
        // The header gets a leading select column only when edit is true. This matches the actions
        // cell that buildRowCells adds under the same flag, so header and body columns line up.
        final Table table = this.buildHeaderTable(bundle, edit);
        final List<Column> activeRatingTypes = this.activeRatingTypes();
        for (final ObfuscationFlags item : this.items) {
            // Each stored item becomes an editable row with entry=false. The perfMgmt flag decides
            // whether an entry filter marks incomplete required cells.
            table.addElement(this.buildRowWithPermissions(pageContext, lockDate, appraisal, working, appraiserView, perfMgmt, activeRatingTypes, item, this.buildCommentPermissions(), edit, false));
            if (flags == null) {
                break;
            }
        }
        // The template row has no entry filter, a blank GoalEntry and entry=true. Its goal name is
        // therefore looked up in the bundle, a marker div is added, and no cell is flagged
        // incomplete. Its markup is stored as a string on the table.
        final TR buildRowForEntry = this.buildRowForEntry(pageContext, lockDate, appraisal, working, appraiserView, activeRatingTypes, edit);
        table.addAttribute(decode(-20504, -30920), buildRowForEntry.toString());
        table.setClass(decode(-20488, 17860));
        // The same summary-index rule as the read-only view: an index of 0 or -1 adds no total
        // row.
        if (this.getRatingSelection() != SummaryType.NONE && this.getRatingType() != null) {
            final int index = activeRatingTypes.indexOf(this.getRatingSelection().getColumn());
            if (index >= 1) {
                table.addElement(this.buildTotalRow(bundle, appraisal, index));
            }
        }
        withRating.addElement(table);
        // The dialog is added only for editors, in step with the edit controls above.
        if (edit) {
            withRating.addElement(this.createDialog());
        }
        return withRating;
    }
    
    /**
     * The header order mirrors the row cell order: an optional select column, the goal name
     * column, then one labelled column per active type. A label key missing from the bundle makes
     * getString throw MissingResourceException.
     */
    private Table buildHeaderTable(final ResourceBundle bundle, final boolean editable) {
        final Table table = new Table();
        table.setWidth(decode(-20482, -5916));
        table.setID(decode(-20526, 12530));
        final Map<Column, String> ratingLabels = this.ratingLabels();
        final TR tr = new TR();
        final String[] flags = FormSection.guardFlags();
        if (editable) {
            final HeaderCell selectCell = new HeaderCell("");
            selectCell.setClass(decode(-20534, -15322));
            tr.addElement(selectCell);
        }
        tr.addElement(new HeaderCell(bundle.getString(decode(-20511, 15501))));
        for (final Column column : this.activeRatingTypes()) {
            tr.addElement(new HeaderCell(bundle.getString(ratingLabels.get(column))));
            if (flags == null) {
                break;
            }
        }
        table.addElement(tr);
        return table;
    }
    
    /**
     * Editing needs all three: a goal type that allows entry, at least one of the user's roles
     * inside the configured role scope, and view permission for the current side, appraiser or
     * appraisee.
     */
    private boolean canEditGoals(final AccessControl accessControl, final boolean appraiserView, final List<AppraisalRole> roles) {
        return GoalType.allowsEntry(this.state.getGoalType()) && this.state.getRoleResolver().includesAny(roles) && this.canViewGoal(accessControl, appraiserView);
    }
    
    /**
     * Builds the blank template row. Its entry has empty ratings and comments and uses the same
     * decoded value as goal id and row id. save skips rows posted with that id.
     */
    private TR buildRowForEntry(final PageContext pageContext, final String lockDate, final Appraisal appraisal, final boolean working, final boolean appraiserView, final List<Column> columns, final boolean editable) {
        final GoalEntry entry = new GoalEntry(decode(-20524, 24165), decode(-20524, 24165), "", "", "", false, "", "");
        return this.buildRowCells(pageContext, lockDate, appraisal, null, working, appraiserView, columns, new ObfuscationFlags(entry, decode(-20544, -14900), decode(-20565, -23386), null), editable, true);
    }
    
    /**
     * Creates an EntryFilter only in performance-management mode. Without one, buildRowCells flags
     * no cell as incomplete.
     */
    private TR buildRowWithPermissions(final PageContext pageContext, final String lockDate, final Appraisal appraisal, final boolean working, final boolean appraiserView, final boolean perfMgmt, final List<Column> columns, final ObfuscationFlags item, final Map<Column, Boolean> permissions, final boolean editable, final boolean entry) {
        EntryFilter entryFilter = null;
        final RatingScale ratingScale = this.getRatingType();
        final List<AppraisalRole> roles = appraisal.getRoles();
        final Appraisee appraisee = appraisal.getAppraisee();
        if (perfMgmt) {
            entryFilter = new EntryFilter(columns, this.buildCommentPermissions(), ratingScale, appraisee, roles);
        }
        return this.buildRowCells(pageContext, lockDate, appraisal, entryFilter, working, appraiserView, columns, item, editable, entry);
    }
    
    /**
     * Lays out one table row: an optional actions cell, the goal cell, then one cell per column. A
     * locked column shows a fixed bundle text, with its current value kept in a hidden input under
     * the normal field name, so save still receives it. Other columns become input cells. They are
     * read-only when the page is hidden for the user's roles or the column reports itself
     * read-only, and marked when the entry is incomplete and the column is required.
     */
    private TR buildRowCells(final PageContext pageContext, final String lockDate, final Appraisal appraisal, final EntryFilter entryFilter, final boolean working, final boolean appraiserView, final List<Column> columns, final ObfuscationFlags item, final boolean editable, final boolean entry) {
        final String[] flags = FormSection.guardFlags();
        final TR tr = new TR();
        final GoalEntry goalEntry = ObfuscationFlags.entryOf(item);
        final ResourceBundle bundle = pageContext.getBundle();
        final String itemId = item.getId();
        // Reviewing needs create permission for the side and also a role within the configured
        // role scope.
        final boolean canReview = this.canReviewGoal(pageContext.getAccessControl(), appraiserView) && this.state.getRoleResolver().includesAny(appraisal.getRoles());
        if (editable) {
            final TD td = new TD();
            td.setClass(decode(-20534, -15322));
            this.addActionsCell(pageContext, appraiserView, td, item, appraisal, canReview);
            tr.addElement(td);
        }
        final TD goalCell = this.buildGoalCell(pageContext, appraisal.getUserId(), item, appraiserView, appraisal.getRoles(), canReview, entry);
        // Only the template row gets the marker div under its goal name.
        if (entry) {
            goalCell.addElement(new Div().addElement(decode(-20508, 18581)).setClass(decode(-20487, -17445)));
        }
        goalCell.setClass(decode(-20521, 2353));
        tr.setClass(decode(-20527, 22391));
        tr.addElement(goalCell);
        // incomplete becomes 1 only when a filter exists and rejects the entry. The template row
        // and rows rendered outside perfMgmt never mark a cell.
        int incomplete = 0;
        if (entryFilter != null) {
            incomplete = !entryFilter.isComplete(goalEntry) ? 1 : 0;
        }
        final Map<Column, Boolean> permissions = this.buildCommentPermissions();
        final RatingScale ratingScale = this.getRatingType();
        final List<AppraisalRole> roles = appraisal.getRoles();
        final Appraisee appraisee = appraisal.getAppraisee();
        for (final Column column : columns) {
            // The lock is consulted only when a scale is set. It receives the column, the entry,
            // the roles and the appraisee's rating under the scale's key.
            if (ratingScale != null && this.getAccessRules().locks(column, goalEntry, roles, appraisee.ratingFor(ratingScale.getKey()))) {
                // Objects.toString turns a null value into empty text, so the hidden input always
                // carries a value.
                final Input input = FormElements.hidden(this.columnField(column.name(), itemId), Objects.toString(goalEntry.getValue(column), ""));
                tr.addElement(new TD(bundle.getString(decode(-20564, -4551))).addElement(input));
                if (flags != null) {
                    continue;
                }
            }
            // The permission lookup is reached only when incomplete is set. It is unboxed there,
            // so the map must hold a value for every column rendered.
            tr.addElement(column.inputCell(pageContext, lockDate, this.pageField(itemId), ratingScale, goalEntry.getValue(column), this.isHidden(appraisal) || column.isReadOnly(ratingScale, appraisee, roles, working), incomplete != 0 && permissions.get(column).booleanValue(), appraiserView));
            if (flags == null) {
                break;
            }
        }
        return tr;
    }
    
    /**
     * Gathers goal actions, then comment actions, into one ActionMenu. The menu is always rendered
     * but disabled for closed appraisals.
     */
    private void addActionsCell(final PageContext pageContext, final boolean appraiserView, final TD td, final ObfuscationFlags item, final Appraisal appraisal, final boolean canReview) {
        final List<ComponentActionItem> actions = new ArrayList<ComponentActionItem>();
        this.addGoalActions(pageContext, appraiserView, actions, item, appraisal, canReview);
        this.addCommentActions(pageContext, appraiserView, actions, appraisal.getRoles(), item.getId());
        final ActionMenu menu = ActionMenu.create(null, actions.toArray(new ComponentActionItem[actions.size()]));
        menu.setEnabled(!appraisal.isClosed());
        td.addElement(menu.generate());
    }
    
    /**
     * Adds two entries only when the user can edit goals. The second one carries the item id as an
     * attribute, so it refers to this row.
     */
    private void addCommentActions(final PageContext pageContext, final boolean appraiserView, final List<ComponentActionItem> list, final List<AppraisalRole> roles, final String itemId) {
        if (this.canEditGoals(pageContext.getAccessControl(), appraiserView, roles)) {
            list.add(new ComponentActionItem(pageContext.getBundle().getString(decode(-20496, 1628)), decode(-20525, 1363)));
            final ComponentActionItem componentActionItem = new ComponentActionItem(pageContext.getBundle().getString(decode(-20499, -29616)), decode(-20518, -4515));
            componentActionItem.addAttribute(decode(-20484, 1449), itemId);
            list.add(componentActionItem);
        }
    }
    
    /**
     * Rows whose item has no goal id get no goal action. Otherwise a link is added only when
     * canReview holds, built from buildLinkAttributes and rendered to a string for the menu item.
     */
    private void addGoalActions(final PageContext pageContext, final boolean appraiserView, final List<ComponentActionItem> list, final ObfuscationFlags item, final Appraisal appraisal, final boolean canReview) {
        if (item.getGoalId() == null) {
            return;
        }
        final HashMap<String, Object> attributes = this.buildLinkAttributes(pageContext, appraiserView, item, appraisal.getUserId(), appraisal.getRoles(), canReview);
        if (canReview) {
            final A element = new A();
            element.addElement(pageContext.getBundle().getString(decode(-20514, -30910)));
            this.applyAttributes(element, attributes);
            list.add(new ComponentActionItem(element.toString()));
        }
    }
    
    /**
     * Sets a fixed class, then copies the map entries as element attributes. The copy continues
     * past the first entry only while the guard flags are non-null.
     */
    private void applyAttributes(final MultiPartElement multiPartElement, final HashMap<String, Object> map) {
        final String[] flags = FormSection.guardFlags();
        multiPartElement.setClass(decode(-20531, 21546));
        for (final String key : map.keySet()) {
            multiPartElement.addAttribute(key, map.get(key));
            if (flags == null) {
                break;
            }
        }
    }
    
    /**
     * Builds the attributes a goal link carries: an action chosen by goal category and side, a
     * mode, the item id, the side as YesNo, the user id and a per-user token from the session.
     * Organization goals add the role scope code and the first role's code, which is null when
     * roles is empty. Personal-goal links get the edit action and EDIT mode when canReview holds
     * and the guard flags are non-null; otherwise they get the view action and VIEW mode.
     */
    private HashMap<String, Object> buildLinkAttributes(final PageContext pageContext, final boolean appraiserView, final ObfuscationFlags item, final String userId, final List<AppraisalRole> roles, final boolean canReview) {
        final String[] flags = FormSection.guardFlags();
        final HashMap<String, Object> linkAttributes = new HashMap<String, Object>();
        attributes: {
            if (item.isOrganizationGoal()) {
                linkAttributes.put(decode(-20502, -14130), GoalCategory.ORG_GOAL.action(appraiserView));
                linkAttributes.put(decode(-20516, 21664), "");
                linkAttributes.put(decode(-20523, -30998), this.state.getRoleResolver().code);
                // The role code falls back to null for a missing or empty role list instead of
                // failing on get(0).
                linkAttributes.put(decode(-20486, 24350), roles != null && !roles.isEmpty() ? roles.get(0).code : null);
                if (flags != null) {
                    break attributes;
                }
            }
            if (canReview) {
                linkAttributes.put(decode(-20502, -14130), GoalCategory.PERSONAL_GOAL.editAction(appraiserView));
                linkAttributes.put(decode(-20522, -23057), GoalEditMode.EDIT.name());
                if (flags == null) {
                    linkAttributes.put(decode(-20502, -14130), GoalCategory.PERSONAL_GOAL.action(appraiserView));
                    linkAttributes.put(decode(-20522, -23057), GoalViewMode.VIEW.name());
                }
            }
            else {
                linkAttributes.put(decode(-20502, -14130), GoalCategory.PERSONAL_GOAL.action(appraiserView));
                linkAttributes.put(decode(-20522, -23057), GoalViewMode.VIEW.name());
            }
            linkAttributes.put(decode(-20516, 21664), "");
        }
        // These four entries are added whatever the goal category, after the labelled block, and
        // overwrite nothing set earlier.
        linkAttributes.put(decode(-20484, 1449), item.getId());
        linkAttributes.put(decode(-20563, -3568), YesNo.valueOf(appraiserView));
        linkAttributes.put(decode(-20536, -18657), userId);
        // The token is requested from the viewer's session for the appraisal's user id, not the
        // viewer's own.
        linkAttributes.put(decode(-20537, 21869), pageContext.getUserSession().tokenFor(userId));
        return linkAttributes;
    }
    
    /**
     * Builds the goal name cell plus its hidden fields. canModifyGoal is true when the user cannot
     * open goals on this side, and then the name is shown as plain text. Otherwise the span takes
     * the link attributes and wraps the name in an anchor whose id is a fixed prefix plus the item
     * id. Template rows look the name up in the bundle, while stored items show it as is.
     */
    private TD buildGoalCell(final PageContext pageContext, final String userId, final ObfuscationFlags item, final boolean appraiserView, final List<AppraisalRole> roles, final boolean canReview, final boolean entry) {
        final AccessControl accessControl = pageContext.getAccessControl();
        final ResourceBundle bundle = pageContext.getBundle();
        final String[] flags = FormSection.guardFlags();
        final CalendarFactory calendarFactory = pageContext.calendarFactory();
        final Span span = new Span();
        goalName: {
            if (this.canModifyGoal(accessControl, appraiserView)) {
                span.addElement(entry ? bundle.getString(item.getName()) : item.getName());
                if (flags != null) {
                    break goalName;
                }
            }
            this.applyAttributes(span, this.buildLinkAttributes(pageContext, appraiserView, item, userId, roles, canReview));
            final A link = new A();
            link.setID(decode(-20541, 16316) + item.getId());
            link.setHref(decode(-20485, -13925));
            link.addElement(entry ? bundle.getString(item.getName()) : item.getName());
            span.addElement(link);
        }
        final TD td = new TD(span);
        // The hidden goal id per row is what readEntry reads back to match the earlier entry. The
        // template row writes it empty, and a null goal id becomes empty text.
        td.addElement(FormElements.hidden(this.columnField(decode(-20515, -17093), item.getId()), entry ? "" : StringUtils.defaultString(item.getGoalId())));
        // One hidden row id per row, all under the shared goalIdsParameter name. save reads them
        // with getUtf8ParameterValues. A null id becomes empty text through defaultString.
        td.addElement(FormElements.hidden(this.goalIdsParameter(), StringUtils.defaultString(item.getId())));
        if (ObfuscationFlags.dueDateOf(item) != null) {
            td.addElement(ObfuscationFlags.dueDateOf(item).format(bundle, calendarFactory));
        }
        return td;
    }
    
    /**
     * Summarises the entries of items that have a non-blank goal id, as collected by buildItemMap,
     * using the schedule's decimal places and the page description. The label cell spans 2 +
     * columnIndex cells, so an index of 2 gives 4, and the summary text follows in its own bold
     * cell.
     */
    private TR buildTotalRow(final ResourceBundle resourceBundle, final Appraisal appraisal, final int columnIndex) {
        final int precision = appraisal.getSchedule().getRatingOptions().getDecimalPlaces();
        final String summary = this.getRatingSelection().summarize(resourceBundle, this.getRatingType(), precision, this.buildItemMap().values(), this.getDescription());
        final TR tr = new TR();
        tr.setClass(decode(-20543, -28134));
        tr.addElement(new TD(decode(-20500, -25827)).setColSpan(2 + columnIndex));
        tr.addElement(new TD(new B(summary)));
        return tr;
    }
    
    /**
     * Returns true at once for a working period that is not also a future period, and for pages
     * hidden from the user's roles. Otherwise the page counts as complete only when no checked
     * entry fails the completeness filter and the item count lies within the configured limits.
     */
    @Override
    public boolean isApplicable(final Appraisal appraisal, final boolean perfMgmt, final boolean working, final boolean workingAndFuturePeriod) {
        final String[] flags = FormSection.guardFlags();
        if (!workingAndFuturePeriod && working) {
            return true;
        }
        if (this.isHidden(appraisal)) {
            return true;
        }
        // Unlike row rendering, this filter is built whether perfMgmt is set or not. It uses the
        // same active columns and comment permissions.
        final EntryFilter entryFilter = new EntryFilter(this.activeRatingTypes(), this.buildCommentPermissions(), this.getRatingType(), appraisal.getAppraisee(), appraisal.getRoles());
        for (final GoalEntry entry : this.buildItemMap().values()) {
            if (!entryFilter.isComplete(entry)) {
                return false;
            }
            if (flags == null) {
                break;
            }
        }
        final int minRows = this.state.getMinimumGoals();
        final int maxRows = this.state.getMaximumGoals();
        // A null item list counts as zero goals when compared with the limits.
        return this.isWithinLimits((this.items == null) ? 0 : this.items.size(), minRows, maxRows);
    }
    
    @Override
    public boolean isHidden(final Appraisal appraisal) {
        return !this.getGoalStatus().includesAny(appraisal.getRoles());
    }
    
    /**
     * A field set with the section details and a scope selector for the current role scope,
     * passing false to the selector.
     */
    private void addStatusSection(final PageContext pageContext, final Div div, final PositionLookup positionLookup) {
        final FieldSet fieldSet = FormElements.fieldSet(pageContext.getBundle().getString(decode(-20493, 20729)));
        fieldSet.addElement(this.renderSectionDetails(pageContext, this, positionLookup));
        fieldSet.addElement(this.renderScopeSelector(pageContext, this.getGoalStatus(), false));
        div.addElement(fieldSet);
    }
    
    /**
     * Admin settings form. Its field names match those readFormState reads: the goal type radio
     * group, the scale select, the lock checkbox and the description field all share their names
     * with its parameter lookups.
     */
    private void addFormSections(final PageContext pageContext, final Div div, final AppraisalScores appraisalScores, final Map<String, RatingScale> map) {
        final FieldSet fieldSet = FormElements.fieldSet(pageContext.getBundle().getString(decode(-20498, -3412)));
        this.addPeriodSelector(pageContext, fieldSet);
        this.addManagerSelect(pageContext, map, fieldSet);
        fieldSet.addElement(this.settingsFields(pageContext, this.state, appraisalScores.getOptions()));
        // All five columns are offered in a fixed order, with the currently active ones passed
        // along so they can be shown as enabled.
        fieldSet.addElement(this.renderColumnFields(pageContext, new Column[] { Column.APPRAISEE_COMMENTS, Column.APPRAISER_COMMENTS, Column.APPRAISEE_RATING, Column.APPRAISER_RATING, Column.AGREED_RATING }, this.activeRatingTypes(), this.ratingLabels(), appraisalScores.getOptions()));
        final ResourceBundle bundle = pageContext.getBundle();
        // The lock checkbox is pre-set from whether the rating lock is enabled, and is read back
        // as a Y/N parameter.
        fieldSet.addElement(FormElements.checkbox(decode(-20505, 1416), "", this.isAccessGranted(), bundle.getString(decode(-20532, 11228))).toElement());
        // The summary chooser is localised with the page's locale and pre-selects the current
        // summary type.
        fieldSet.addElement(SummaryType.chooser(pageContext.getLocale(), this.getRatingSelection()).render());
        fieldSet.addElement(FormElements.textField(decode(-20520, 13052), this.getDescription(), 255, 50, bundle.getString(decode(-20538, 12820))).toElement());
        div.addElement(fieldSet);
    }
    
    /**
     * Renders the status section first, then the settings section, into the same div.
     */
    @Override
    public void addFields(final Div div, final PageContext pageContext, final AppraisalScores appraisalScores, final Map<String, RatingScale> map, final PositionLookup positionLookup) {
        this.addStatusSection(pageContext, div, positionLookup);
        this.addFormSections(pageContext, div, appraisalScores, map);
    }
    
    /**
     * Builds the goal type radio group, one radio per GoalType value under a shared group name. A
     * radio is checked when its type equals the stored type, so a null stored type leaves none
     * checked.
     */
    private void addPeriodSelector(final PageContext pageContext, final FieldSet fieldSet) {
        final Div div = new Div();
        final String[] flags = FormSection.guardFlags();
        final ResourceBundle bundle = pageContext.getBundle();
        div.addElement(new Label().setTagText(bundle.getString(decode(-20529, 1266))));
        final GoalType[] values = GoalType.values();
        final int length = values.length;
        int i = 0;
        while (i < length) {
            final GoalType goalType = values[i];
            // The stored type is read inside the loop, once per radio.
            final GoalType selected = this.state.getGoalType();
            div.addElement(FormElements.radio(goalType.name(), decode(-20562, -12079), goalType.getCode(), selected == goalType, pageContext.getBundle().getString(goalType.getLabelKey())).toElement());
            ++i;
            if (flags == null) {
                break;
            }
        }
        div.setClass(decode(-20506, -1253));
        fieldSet.addElement(div);
    }
    
    /**
     * Does nothing when no scale map is given. The select starts with an empty-value option,
     * selected when no scale key is stored, followed by the map's scales keyed by map key in the
     * map's iteration order. A stored key missing from the map leaves no option marked selected.
     */
    private void addManagerSelect(final PageContext pageContext, final Map<String, RatingScale> map, final FieldSet fieldSet) {
        final String[] flags = FormSection.guardFlags();
        if (map == null) {
            return;
        }
        final ResourceBundle bundle = pageContext.getBundle();
        fieldSet.addElement(new Label().setTagText(bundle.getString(decode(-20497, 3480))));
        final String selectedOwner = this.state.getScaleKey();
        final Select select = new Select().setName(decode(-20535, 8496));
        select.addElement(new Option().setSelected(selectedOwner == null).setValue("").setTagText(bundle.getString(decode(-20561, -14688))));
        for (final Map.Entry<String, RatingScale> entry : map.entrySet()) {
            final String key = entry.getKey();
            // key.equals(selectedOwner) is safe with a null stored key, and map keys are assumed
            // non-null.
            select.addElement(new Option().setSelected(key.equals(selectedOwner)).setValue(key).setTagText(entry.getValue().getName()));
            if (flags == null) {
                break;
            }
        }
        fieldSet.addElement(select);
    }
    
    /**
     * Returns the live settings object, not a copy, so changes made through it affect this page.
     */
    public GoalPageSettings getState() {
        return this.state;
    }
    
    /**
     * Writes the scale key that addManagerSelect uses to pre-select the scale option.
     */
    public void setSelectedOwner(final String ownerCode) {
        this.state.setScaleKey(ownerCode);
    }
    
    public String getSelectedOwner() {
        return this.state.getScaleKey();
    }
    
    public GoalType getGoalType() {
        return this.state.getGoalType();
    }
    
    public void setGoalType(final GoalType goalType) {
        this.state.setGoalType(goalType);
    }
    
    /**
     * The role scope decides visibility in isHidden as well as edit and review rights.
     */
    public RoleResolver getGoalStatus() {
        return this.state.getRoleResolver();
    }
    
    public void setGoalStatus(final RoleResolver goalStatus) {
        this.state.setRoleResolver(goalStatus);
    }
    
    /**
     * Indexes item entries by goal id and skips blank ids. When two items share a goal id, the
     * later one wins. The map is rebuilt on every call, so it always reflects the current items,
     * but HashMap gives no order to the values passed to the summary.
     */
    private Map<String, GoalEntry> buildItemMap() {
        final HashMap<String, GoalEntry> entriesByGoalId = new HashMap<String, GoalEntry>();
        final String[] flags = FormSection.guardFlags();
        final Iterator<ObfuscationFlags> iterator = this.items.iterator();
        while (iterator.hasNext()) {
            final ObfuscationFlags item = iterator.next();
            final String goalId = item.getGoalId();
            if (!StringUtils.isBlank(goalId)) {
                entriesByGoalId.put(goalId, ObfuscationFlags.entryOf(item));
            }
            if (flags == null) {
                break;
            }
        }
        return entriesByGoalId;
    }
    
    /**
     * The live list, as held in the items field.
     */
    public List<ObfuscationFlags> getItems() {
        return this.items;
    }
    
    /**
     * A null list is ignored; otherwise all elements are appended after the existing ones.
     */
    public void addItems(final List<ObfuscationFlags> list) {
        if (list != null) {
            this.items.addAll(list);
        }
    }
    
    /**
     * The scale object from the settings. A null here disables the rating columns, the legend and
     * the total row.
     */
    public RatingScale getRatingType() {
        return this.state.getRatingScale();
    }
    
    public boolean hasAppraiseeRating() {
        return this.state.isAppraiseeRating();
    }
    
    public boolean hasAppraiserRating() {
        return this.state.isAppraiserRating();
    }
    
    public boolean hasAgreedRating() {
        return this.state.isAgreedRating();
    }
    
    /**
     * Reports whether the rating lock is enabled. It feeds the lock checkbox in addFormSections.
     */
    public boolean isAccessGranted() {
        return this.getAccessRules().isEnabled();
    }
    
    public RatingLock getAccessRules() {
        return this.state.getRatingLock();
    }
    
    public boolean hasAppraiseeComments() {
        return this.state.isAppraiseeComments();
    }
    
    public boolean hasAppraiserComments() {
        return this.state.isAppraiserComments();
    }
    
    public SummaryType getRatingSelection() {
        return this.state.getSummaryType();
    }
    
    public String getDescription() {
        return this.state.getDescription();
    }
    
    /**
     * Turns on dialog support and adds four resource names to the shared set. A Set is used, so
     * names already added by another page are not repeated.
     */
    @Override
    public void registerResources(final JQuery jQuery, final Set<String> set) {
        jQuery.dialog();
        set.add(decode(-20490, 17309));
        set.add(decode(-20510, -17695));
        set.add(decode(-20495, 780));
        set.add(decode(-20503, -965));
    }
    
    /**
     * The page contributes no messages of its own; the list returned is the shared immutable empty
     * list.
     */
    @Override
    public List<String> getMessages() {
        return Collections.emptyList();
    }
    
    /**
     * Create permission on the side's goal permission: appraisers need the review variant,
     * appraisees the plain one.
     */
    protected boolean canReviewGoal(final AccessControl accessControl, final boolean appraiserView) {
        return (appraiserView && accessControl.canCreate(Permission.REVIEW_PERFORMANCE_AND_ORGANIZATION_GOAL)) || (!appraiserView && accessControl.canCreate(Permission.PERFORMANCE_AND_ORGANIZATION_GOAL));
    }
    
    /**
     * The same split as canReviewGoal, but checked with view permission. canEditGoals relies on
     * it.
     */
    protected boolean canViewGoal(final AccessControl accessControl, final boolean appraiserView) {
        return (appraiserView && accessControl.canView(Permission.REVIEW_PERFORMANCE_AND_ORGANIZATION_GOAL)) || (!appraiserView && accessControl.canView(Permission.PERFORMANCE_AND_ORGANIZATION_GOAL));
    }
    
    /**
     * True when the user lacks open permission for the side's goal permission. buildGoalCell then
     * shows the goal name without a link.
     */
    protected boolean canModifyGoal(final AccessControl accessControl, final boolean appraiserView) {
        return (appraiserView && !accessControl.canOpen(Permission.REVIEW_PERFORMANCE_AND_ORGANIZATION_GOAL)) || (!appraiserView && !accessControl.canOpen(Permission.PERFORMANCE_AND_ORGANIZATION_GOAL));
    }
    
    /**
     * Starts from the parent's map and overrides both comment columns. A comment counts as
     * required only when the setting requires it and the column is active. For example, appraiser
     * comments that are required but disabled give false, so an empty appraiser comment never
     * marks a row incomplete.
     */
    @Override
    protected Map<Column, Boolean> buildCommentPermissions() {
        final Map<Column, Boolean> commentPermissions = super.buildCommentPermissions();
        final List<Column> activeRatingTypes = this.activeRatingTypes();
        commentPermissions.put(Column.APPRAISEE_COMMENTS, this.state.isAppraiseeCommentsRequired() && activeRatingTypes.contains(Column.APPRAISEE_COMMENTS));
        commentPermissions.put(Column.APPRAISER_COMMENTS, this.state.isAppraiserCommentsRequired() && activeRatingTypes.contains(Column.APPRAISER_COMMENTS));
        return commentPermissions;
    }
    
    /**
     * Returns the exception unchanged, so save rethrows the original ApplicationException.
     */
    private static com.lorlator.appl.ApplicationException wrapException(final com.lorlator.appl.ApplicationException ex) { return ex; }
    
    // Unpacks the encoded string table.
    static {
        // Fills 69 slots in order from packed sources. Each chunk is preceded by a length
        // character, and each chunk character is XORed with key ^ mask, where mask cycles through
        // seven constants by position modulo 7. The first source uses key 13 and stage -1. When
        // that is used up, a second source with key 134 and stage 0 follows, and exhausting that
        // one publishes the tables and the constants.
        final String[] table = new String[69];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '"';
        int offset = -1;
        outer:
        while (true) {
            int key = 13;
            offset++;
            // substring needs the length characters to stay within the packed text. A length
            // pointing past the end throws StringIndexOutOfBoundsException while the class loads.
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                final char[] chars = chunk.toCharArray();
                int pos = 0;
                do {
                    int mask;
                    // The mask depends only on the character's position within its chunk, so
                    // positions 0 and 7 share a mask.
                    switch (pos % 7) {
                        case 0: {
                            mask = 139;
                            break;
                        }
                        case 1: {
                            mask = 62;
                            break;
                        }
                        case 2: {
                            mask = 254;
                            break;
                        }
                        case 3: {
                            mask = 54;
                            break;
                        }
                        case 4: {
                            mask = 52;
                            break;
                        }
                        case 5: {
                            mask = 39;
                            break;
                        }
                        default: {
                            mask = 174;
                            break;
                        }
                    }
                    // XOR undoes itself, so this one step both encodes and decodes. Keys and masks
                    // stay below 256, so only the low 8 bits of each char change.
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                    pos++;
                } while (pos < chars.length);
                // Interned, so equal texts share one String instance.
                final String text = new String(chars).intern();
                switch (stage) {
                    case 0: {
                        table[count++] = text;
                        // Moves the offset past the chunk. If text remains, the next character is
                        // read as the following chunk's length.
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        // Publishes the raw table and an empty cache of the same size. The
                        // constants below can only be resolved after this point.
                        strings = table;
                        decodedStrings = new String[69];
                        // The named constants are decoded now, through the same cache decode
                        // fills.
                        PRELOADED_TEXT_16 = decode(-20481, -31550);
                        PRELOADED_TEXT_18 = decode(-20483, -21445);
                        PRELOADED_TEXT_24 = decode(-20489, -5128);
                        GOAL_ID_FIELD = decode(-20515, -17093);
                        PRELOADED_TEXT_12 = decode(-20509, -208);
                        GOAL_ROW_CLASS = decode(-20527, 22391);
                        PRELOADED_TEXT_45 = decode(-20542, -4967);
                        PRELOADED_TEXT_29 = decode(-20494, -26665);
                        PRELOADED_TEXT_52 = decode(-20517, 24165);
                        break outer;
                    }
                    // First source: each chunk is stored, and the loop restarts for the next chunk
                    // until the source is used up.
                    default: {
                        table[count++] = text;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        // Switches to the second source with a new initial chunk length and resets
                        // the offset.
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u001b';
                        offset = -1;
                        break;
                    }
                }
                // The second source uses key 134; stage 0 then routes its chunks through the
                // publishing case.
                key = 134;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }
    
    // Decodes the string at the given slot once and caches it.
    private static String decode(final int idx, final int k) {
        // The slot index is idx XOR a fixed mask, keeping the low 16 bits. For example, idx -20481
        // is 0xFFFFAFFF, and XOR with 0xFFFFAFEF gives 0x10, slot 16. idx -20565 gives slot 68,
        // the last of the 69 slots.
        final int n = (idx ^ 0xFFFFAFEF) & 0xFFFF;
        // A null slot means not yet decoded. After the first call the interned result is returned
        // directly from the cache.
        if (AppraisalGoalPage.decodedStrings[n] == null) {
            final char[] charArray = AppraisalGoalPage.strings[n].toCharArray();
            int seed;
            // The low byte of the first stored character picks a seed from a fixed 256-way table.
            // That character is then decoded like the others below.
            switch (charArray[0] & 0xFF) {
                case 0: {
                    seed = 142;
                    break;
                }
                case 1: {
                    seed = 204;
                    break;
                }
                case 2: {
                    seed = 105;
                    break;
                }
                case 3: {
                    seed = 235;
                    break;
                }
                case 4: {
                    seed = 60;
                    break;
                }
                case 5: {
                    seed = 75;
                    break;
                }
                case 6: {
                    seed = 209;
                    break;
                }
                case 7: {
                    seed = 241;
                    break;
                }
                case 8: {
                    seed = 62;
                    break;
                }
                case 9: {
                    seed = 185;
                    break;
                }
                case 10: {
                    seed = 124;
                    break;
                }
                case 11: {
                    seed = 207;
                    break;
                }
                case 12: {
                    seed = 178;
                    break;
                }
                case 13: {
                    seed = 199;
                    break;
                }
                case 14: {
                    seed = 50;
                    break;
                }
                case 15: {
                    seed = 184;
                    break;
                }
                case 16: {
                    seed = 103;
                    break;
                }
                case 17: {
                    seed = 101;
                    break;
                }
                case 18: {
                    seed = 6;
                    break;
                }
                case 19: {
                    seed = 222;
                    break;
                }
                case 20: {
                    seed = 95;
                    break;
                }
                case 21: {
                    seed = 54;
                    break;
                }
                case 22: {
                    seed = 251;
                    break;
                }
                case 23: {
                    seed = 2;
                    break;
                }
                case 24: {
                    seed = 248;
                    break;
                }
                case 25: {
                    seed = 176;
                    break;
                }
                case 26: {
                    seed = 232;
                    break;
                }
                case 27: {
                    seed = 66;
                    break;
                }
                case 28: {
                    seed = 28;
                    break;
                }
                case 29: {
                    seed = 182;
                    break;
                }
                case 30: {
                    seed = 25;
                    break;
                }
                case 31: {
                    seed = 45;
                    break;
                }
                case 32: {
                    seed = 46;
                    break;
                }
                case 33: {
                    seed = 119;
                    break;
                }
                case 34: {
                    seed = 42;
                    break;
                }
                case 35: {
                    seed = 83;
                    break;
                }
                case 36: {
                    seed = 156;
                    break;
                }
                case 37: {
                    seed = 206;
                    break;
                }
                case 38: {
                    seed = 43;
                    break;
                }
                case 39: {
                    seed = 220;
                    break;
                }
                case 40: {
                    seed = 221;
                    break;
                }
                case 41: {
                    seed = 180;
                    break;
                }
                case 42: {
                    seed = 174;
                    break;
                }
                case 43: {
                    seed = 80;
                    break;
                }
                case 44: {
                    seed = 100;
                    break;
                }
                case 45: {
                    seed = 201;
                    break;
                }
                case 46: {
                    seed = 240;
                    break;
                }
                case 47: {
                    seed = 153;
                    break;
                }
                case 48: {
                    seed = 227;
                    break;
                }
                case 49: {
                    seed = 69;
                    break;
                }
                case 50: {
                    seed = 130;
                    break;
                }
                case 51: {
                    seed = 122;
                    break;
                }
                case 52: {
                    seed = 149;
                    break;
                }
                case 53: {
                    seed = 150;
                    break;
                }
                case 54: {
                    seed = 59;
                    break;
                }
                case 55: {
                    seed = 117;
                    break;
                }
                case 56: {
                    seed = 48;
                    break;
                }
                case 57: {
                    seed = 108;
                    break;
                }
                case 58: {
                    seed = 74;
                    break;
                }
                case 59: {
                    seed = 236;
                    break;
                }
                case 60: {
                    seed = 10;
                    break;
                }
                case 61: {
                    seed = 239;
                    break;
                }
                case 62: {
                    seed = 17;
                    break;
                }
                case 63: {
                    seed = 148;
                    break;
                }
                case 64: {
                    seed = 167;
                    break;
                }
                case 65: {
                    seed = 224;
                    break;
                }
                case 66: {
                    seed = 165;
                    break;
                }
                case 67: {
                    seed = 186;
                    break;
                }
                case 68: {
                    seed = 144;
                    break;
                }
                case 69: {
                    seed = 195;
                    break;
                }
                case 70: {
                    seed = 71;
                    break;
                }
                case 71: {
                    seed = 137;
                    break;
                }
                case 72: {
                    seed = 245;
                    break;
                }
                case 73: {
                    seed = 70;
                    break;
                }
                case 74: {
                    seed = 16;
                    break;
                }
                case 75: {
                    seed = 242;
                    break;
                }
                case 76: {
                    seed = 129;
                    break;
                }
                case 77: {
                    seed = 64;
                    break;
                }
                case 78: {
                    seed = 99;
                    break;
                }
                case 79: {
                    seed = 115;
                    break;
                }
                case 80: {
                    seed = 152;
                    break;
                }
                case 81: {
                    seed = 172;
                    break;
                }
                case 82: {
                    seed = 136;
                    break;
                }
                case 83: {
                    seed = 53;
                    break;
                }
                case 84: {
                    seed = 205;
                    break;
                }
                case 85: {
                    seed = 192;
                    break;
                }
                case 86: {
                    seed = 114;
                    break;
                }
                case 87: {
                    seed = 255;
                    break;
                }
                case 88: {
                    seed = 18;
                    break;
                }
                case 89: {
                    seed = 97;
                    break;
                }
                case 90: {
                    seed = 61;
                    break;
                }
                case 91: {
                    seed = 161;
                    break;
                }
                case 92: {
                    seed = 218;
                    break;
                }
                case 93: {
                    seed = 106;
                    break;
                }
                case 94: {
                    seed = 15;
                    break;
                }
                case 95: {
                    seed = 84;
                    break;
                }
                case 96: {
                    seed = 26;
                    break;
                }
                case 97: {
                    seed = 85;
                    break;
                }
                case 98: {
                    seed = 33;
                    break;
                }
                case 99: {
                    seed = 217;
                    break;
                }
                case 100: {
                    seed = 189;
                    break;
                }
                case 101: {
                    seed = 212;
                    break;
                }
                case 102: {
                    seed = 68;
                    break;
                }
                case 103: {
                    seed = 198;
                    break;
                }
                case 104: {
                    seed = 34;
                    break;
                }
                case 105: {
                    seed = 193;
                    break;
                }
                case 106: {
                    seed = 120;
                    break;
                }
                case 107: {
                    seed = 191;
                    break;
                }
                case 108: {
                    seed = 40;
                    break;
                }
                case 109: {
                    seed = 87;
                    break;
                }
                case 110: {
                    seed = 171;
                    break;
                }
                case 111: {
                    seed = 138;
                    break;
                }
                case 112: {
                    seed = 41;
                    break;
                }
                case 113: {
                    seed = 4;
                    break;
                }
                case 114: {
                    seed = 35;
                    break;
                }
                case 115: {
                    seed = 81;
                    break;
                }
                case 116: {
                    seed = 63;
                    break;
                }
                case 117: {
                    seed = 9;
                    break;
                }
                case 118: {
                    seed = 72;
                    break;
                }
                case 119: {
                    seed = 159;
                    break;
                }
                case 120: {
                    seed = 163;
                    break;
                }
                case 121: {
                    seed = 107;
                    break;
                }
                case 122: {
                    seed = 93;
                    break;
                }
                case 123: {
                    seed = 177;
                    break;
                }
                case 124: {
                    seed = 139;
                    break;
                }
                case 125: {
                    seed = 238;
                    break;
                }
                case 126: {
                    seed = 164;
                    break;
                }
                case 127: {
                    seed = 51;
                    break;
                }
                case 128: {
                    seed = 92;
                    break;
                }
                case 129: {
                    seed = 76;
                    break;
                }
                case 130: {
                    seed = 203;
                    break;
                }
                case 131: {
                    seed = 109;
                    break;
                }
                case 132: {
                    seed = 125;
                    break;
                }
                case 133: {
                    seed = 67;
                    break;
                }
                case 134: {
                    seed = 37;
                    break;
                }
                case 135: {
                    seed = 211;
                    break;
                }
                case 136: {
                    seed = 49;
                    break;
                }
                case 137: {
                    seed = 141;
                    break;
                }
                case 138: {
                    seed = 113;
                    break;
                }
                case 139: {
                    seed = 197;
                    break;
                }
                case 140: {
                    seed = 104;
                    break;
                }
                case 141: {
                    seed = 237;
                    break;
                }
                case 142: {
                    seed = 215;
                    break;
                }
                case 143: {
                    seed = 98;
                    break;
                }
                case 144: {
                    seed = 30;
                    break;
                }
                case 145: {
                    seed = 134;
                    break;
                }
                case 146: {
                    seed = 8;
                    break;
                }
                case 147: {
                    seed = 194;
                    break;
                }
                case 148: {
                    seed = 94;
                    break;
                }
                case 149: {
                    seed = 143;
                    break;
                }
                case 150: {
                    seed = 118;
                    break;
                }
                case 151: {
                    seed = 253;
                    break;
                }
                case 152: {
                    seed = 223;
                    break;
                }
                case 153: {
                    seed = 157;
                    break;
                }
                case 154: {
                    seed = 24;
                    break;
                }
                case 155: {
                    seed = 38;
                    break;
                }
                case 156: {
                    seed = 254;
                    break;
                }
                case 157: {
                    seed = 89;
                    break;
                }
                case 158: {
                    seed = 179;
                    break;
                }
                case 159: {
                    seed = 173;
                    break;
                }
                case 160: {
                    seed = 128;
                    break;
                }
                case 161: {
                    seed = 140;
                    break;
                }
                case 162: {
                    seed = 102;
                    break;
                }
                case 163: {
                    seed = 188;
                    break;
                }
                case 164: {
                    seed = 216;
                    break;
                }
                case 165: {
                    seed = 23;
                    break;
                }
                case 166: {
                    seed = 234;
                    break;
                }
                case 167: {
                    seed = 133;
                    break;
                }
                case 168: {
                    seed = 91;
                    break;
                }
                case 169: {
                    seed = 219;
                    break;
                }
                case 170: {
                    seed = 187;
                    break;
                }
                case 171: {
                    seed = 249;
                    break;
                }
                case 172: {
                    seed = 14;
                    break;
                }
                case 173: {
                    seed = 47;
                    break;
                }
                case 174: {
                    seed = 58;
                    break;
                }
                case 175: {
                    seed = 20;
                    break;
                }
                case 176: {
                    seed = 1;
                    break;
                }
                case 177: {
                    seed = 169;
                    break;
                }
                case 178: {
                    seed = 3;
                    break;
                }
                case 179: {
                    seed = 110;
                    break;
                }
                case 180: {
                    seed = 135;
                    break;
                }
                case 181: {
                    seed = 78;
                    break;
                }
                case 182: {
                    seed = 22;
                    break;
                }
                case 183: {
                    seed = 96;
                    break;
                }
                case 184: {
                    seed = 79;
                    break;
                }
                case 185: {
                    seed = 112;
                    break;
                }
                case 186: {
                    seed = 151;
                    break;
                }
                case 187: {
                    seed = 243;
                    break;
                }
                case 188: {
                    seed = 132;
                    break;
                }
                case 189: {
                    seed = 175;
                    break;
                }
                case 190: {
                    seed = 55;
                    break;
                }
                case 191: {
                    seed = 65;
                    break;
                }
                case 192: {
                    seed = 147;
                    break;
                }
                case 193: {
                    seed = 123;
                    break;
                }
                case 194: {
                    seed = 36;
                    break;
                }
                case 195: {
                    seed = 29;
                    break;
                }
                case 196: {
                    seed = 77;
                    break;
                }
                case 197: {
                    seed = 116;
                    break;
                }
                case 198: {
                    seed = 202;
                    break;
                }
                case 199: {
                    seed = 231;
                    break;
                }
                case 200: {
                    seed = 190;
                    break;
                }
                case 201: {
                    seed = 0;
                    break;
                }
                case 202: {
                    seed = 183;
                    break;
                }
                case 203: {
                    seed = 154;
                    break;
                }
                case 204: {
                    seed = 196;
                    break;
                }
                case 205: {
                    seed = 127;
                    break;
                }
                case 206: {
                    seed = 213;
                    break;
                }
                case 207: {
                    seed = 226;
                    break;
                }
                case 208: {
                    seed = 131;
                    break;
                }
                case 209: {
                    seed = 225;
                    break;
                }
                case 210: {
                    seed = 214;
                    break;
                }
                case 211: {
                    seed = 252;
                    break;
                }
                case 212: {
                    seed = 166;
                    break;
                }
                case 213: {
                    seed = 31;
                    break;
                }
                case 214: {
                    seed = 208;
                    break;
                }
                case 215: {
                    seed = 121;
                    break;
                }
                case 216: {
                    seed = 162;
                    break;
                }
                case 217: {
                    seed = 39;
                    break;
                }
                case 218: {
                    seed = 19;
                    break;
                }
                case 219: {
                    seed = 168;
                    break;
                }
                case 220: {
                    seed = 170;
                    break;
                }
                case 221: {
                    seed = 228;
                    break;
                }
                case 222: {
                    seed = 11;
                    break;
                }
                case 223: {
                    seed = 244;
                    break;
                }
                case 224: {
                    seed = 88;
                    break;
                }
                case 225: {
                    seed = 200;
                    break;
                }
                case 226: {
                    seed = 21;
                    break;
                }
                case 227: {
                    seed = 82;
                    break;
                }
                case 228: {
                    seed = 246;
                    break;
                }
                case 229: {
                    seed = 7;
                    break;
                }
                case 230: {
                    seed = 86;
                    break;
                }
                case 231: {
                    seed = 229;
                    break;
                }
                case 232: {
                    seed = 181;
                    break;
                }
                case 233: {
                    seed = 233;
                    break;
                }
                case 234: {
                    seed = 111;
                    break;
                }
                case 235: {
                    seed = 73;
                    break;
                }
                case 236: {
                    seed = 12;
                    break;
                }
                case 237: {
                    seed = 247;
                    break;
                }
                case 238: {
                    seed = 32;
                    break;
                }
                case 239: {
                    seed = 146;
                    break;
                }
                case 240: {
                    seed = 57;
                    break;
                }
                case 241: {
                    seed = 5;
                    break;
                }
                case 242: {
                    seed = 158;
                    break;
                }
                case 243: {
                    seed = 56;
                    break;
                }
                case 244: {
                    seed = 145;
                    break;
                }
                case 245: {
                    seed = 160;
                    break;
                }
                case 246: {
                    seed = 210;
                    break;
                }
                case 247: {
                    seed = 44;
                    break;
                }
                case 248: {
                    seed = 126;
                    break;
                }
                case 249: {
                    seed = 27;
                    break;
                }
                case 250: {
                    seed = 90;
                    break;
                }
                case 251: {
                    seed = 250;
                    break;
                }
                case 252: {
                    seed = 52;
                    break;
                }
                case 253: {
                    seed = 155;
                    break;
                }
                case 254: {
                    seed = 13;
                    break;
                }
                // Cases cover low bytes 0 to 254, so only 255 lands here.
                default: {
                    seed = 230;
                    break;
                }
            }
            // The low byte of k minus the seed, wrapped into 0..255, starts the key for even
            // positions. For example, k's low byte 10 with seed 60 gives -50, plus 256 is 206.
            int evenKey = (k & 0xFF) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The second byte of k gives the odd-position key the same way. Bits of k above 16 are
            // dropped by the 0xFFFF mask.
            int oddKey = ((k & 0xFFFF) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use separate running keys, so each character depends on the
            // earlier characters of the same parity.
            for (int i = 0; i < charArray.length; ++i) {
                if (i % 2 == 0) {
                    charArray[i] = (char) (charArray[i] ^ evenKey);
                    // After the XOR, the key is rotated right by 3 within a byte, with the <<5
                    // part trimmed by & 0xFF, and mixed with the decoded character. Each key
                    // therefore depends on the characters already decoded, and decoding has to run
                    // front to back.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ charArray[i]) & 0xFF;
                }
                else {
                    charArray[i] = (char) (charArray[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ charArray[i]) & 0xFF;
                }
            }
            // Interned before caching, so later calls share one instance.
            AppraisalGoalPage.decodedStrings[n] = new String(charArray).intern();
        }
        // Returns the cached text for this slot, whether it was just decoded or decoded earlier.
        return AppraisalGoalPage.decodedStrings[n];
    }
}
