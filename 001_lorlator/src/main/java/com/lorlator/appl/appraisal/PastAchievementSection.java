/*
 * Models an appraisal form section that shows a grid of past achievements: rows by categories,
 * with a configurable set of text, rating and copy columns. render walks that grid cell by cell,
 * matches stored entries in row-then-category order, fills gaps with blank placeholder entries and
 * adds client scripts and an optional summary row. save repeats the same walk against request
 * parameters, built by paramName from column, section id, row and category, and updates, deletes
 * or inserts entries through the DAO. loadFrom rebuilds the configuration from the edit form that
 * addFields renders, and records which text columns changed; buildCommentPermissions and entry
 * filtering read those flags. Markup strings and parameter names come from decode, which needs the
 * static initializer to have filled its table first.
 */
package com.lorlator.appl.appraisal;

import com.lorlator.appl.appraisal.roles.AppraisalRole;
import com.lorlator.dao.appraisal.AchievementEntryDao;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.EKPDate;
import com.lorlator.util.FormElements;
import com.lorlator.util.JQuery;
import com.lorlator.util.Ranges;
import com.lorlator.util.TextUtils;
import com.lorlator.view.PageContext;
import com.lorlator.view.table.HeaderCell;
import com.lorlator.view.widget.SelectField;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.B;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.FieldSet;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.P;
import org.apache.ecs.html.Script;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/**
 * Section of screen type PAST_ACHIEVEMENTS whose configuration (columns, headers, counts, scale,
 * lock) can come either from the long constructor or from loadFrom, and whose stored achievement
 * entries drive both rendering and saving.
 */
public class PastAchievementSection extends FormSection {
	/**
	 * Name of the request parameter for setting auto-copy option True.<br>
	 * @see #isAutoCopy()
	 */
	static final String ALLOW_COPY_PARAM;

	/**
	 * Base number of grid rows; render and save start from it and may extend the loop past it, and
	 * save stops inserting once more than this many new non-N/A rows arrive.
	 */
	private int rowCount;
	/**
	 * Number of categories per row; each row index spans entries with columnIndex 0 through
	 * columnCount - 1.
	 */
	private int columnCount;
	private SummaryType summaryType;
	/**
	 * Decides per column and entry whether a rating is shown as a lock notice instead of an input.
	 */
	private RatingLock ratingLock;
	private String summaryText;
	private String remarks;
	private RatingScale ratingScale;
	/**
	 * Ordered list of configured columns; its order sets header and cell order everywhere,
	 * including the span arithmetic in addSummaryRow.
	 */
	private final List<Column> columns;
	/**
	 * Header text per column, passed through getResourceString when rendered; AUTO_COPY reuses the
	 * ALLOW_COPY text.
	 */
	private final Map<Column, String> headers;
	/**
	 * Stored entries as handed to the constructor, kept by reference and possibly null; render and
	 * save advance through them with a single index, so they are expected in row-then-category
	 * order.
	 */
	private final List<AchievementEntry> entries;
	private RoleResolver visibility;
	/**
	 * The four change flags are set from the constructor or loadFrom and only take effect through
	 * buildCommentPermissions.
	 */
	private boolean objectivesChanged;
	private boolean targetDateChanged;

	private boolean howChanged;
	private boolean detailsChanged;

	/**
	 * Factory with defaults: the id becomes the title, 6 rows by 1 category, columns OBJECTIVES,
	 * PAST_TARGET_DATE, HOW, DETAILS and RATING_NA, no ratings or copy, no summary, ratings
	 * locked, no scale or entries, and every change flag false.
	 */
	public static PastAchievementSection create(String id, int position, List<Appraisee> appraisees) {
		return new PastAchievementSection(null, id, "", "", position, appraisees,
			RoleResolver.ALL,
			6, 1,
			true, true, true, false, false, false, true,
			false, // allowCopy
			false, // autoCopy
			"", // objText,
			"", // pastTargetDateText,
			"", // howText,
			"", // technicalInfoText,
			"",
			SummaryType.NONE,
			true,
			"", "", null, null,
			"", false, false, false, false);
	}

	@Override
	protected Map<Column, Boolean> buildCommentPermissions() {
		// Starts from the parent's permissions and overrides the four text columns: a column is
		// permitted only when its change flag is set and it is configured. For example, howChanged
		// true without HOW in columns yields false for HOW.
		final Map<Column, Boolean> map = super.buildCommentPermissions();

		map.put(Column.OBJECTIVES, objectivesChanged && columns.contains(Column.OBJECTIVES));
		map.put(Column.PAST_TARGET_DATE, targetDateChanged && columns.contains(Column.PAST_TARGET_DATE));
		map.put(Column.HOW, howChanged && columns.contains(Column.HOW));
		map.put(Column.DETAILS, detailsChanged && columns.contains(Column.DETAILS));

		return map;
	}

	/**
	 * Builds the column list in a fixed order: OBJECTIVES always, then target date, how, details,
	 * N/A, the three ratings and allow-copy as enabled, with AUTO_COPY appended last by
	 * setAutoCopy.
	 */
	public PastAchievementSection(String name, String title, String body, String notes,
		int pos, List<Appraisee> appraisees, RoleResolver visibility,
		int rows, int columns, boolean pastTargetDateEnabled, boolean howEnabled, boolean technicalInfoEnabled,
		boolean appraiseeRatingEnabled, boolean appraiserRatingEnabled, boolean agreedRatingEnabled,
		boolean notApplicableEnabled, boolean allowCopyEnabled, boolean autoCopy, String descriptionText,
		String pastTargetDateText, String howText, String technicalInfoText, String allowCopyText,
		SummaryType summaryType, boolean lockRatings,
		String summaryText, String remarks, RatingScale scale,
		List<AchievementEntry> entries, final String metaDefs, boolean objectivesChanged,
		boolean pastTargetDateChanged, boolean howChanged, boolean technicalInfoChanged) {

		// The base constructor gets the section name, the screen type, title, body, notes,
		// position, appraisees and metaDefs; the rest is kept in this class.
		super(name, ScreenType.PAST_ACHIEVEMENTS, title, body, notes, pos, appraisees, metaDefs);

		this.rowCount = rows;
		this.columnCount = columns;

		this.columns = new ArrayList<Column>();
		this.headers = new HashMap<Column, String>();

		// All tables have description column
		this.columns.add(Column.OBJECTIVES);
		headers.put(Column.OBJECTIVES, descriptionText);

		if (pastTargetDateEnabled) {
			this.columns.add(Column.PAST_TARGET_DATE);
			headers.put(Column.PAST_TARGET_DATE, pastTargetDateText);
		}

		if (howEnabled) {
			this.columns.add(Column.HOW);

			headers.put(Column.HOW, howText);
		}

		if (technicalInfoEnabled) {
			this.columns.add(Column.DETAILS);
			headers.put(Column.DETAILS, technicalInfoText);
		}

		if (notApplicableEnabled) {
			this.columns.add(Column.RATING_NA);
			// The N/A and rating headers are fixed texts from decode, not constructor arguments.
			headers.put(Column.RATING_NA, decode(32692, 30406));
		}

		if (appraiseeRatingEnabled) {
			this.columns.add(Column.APPRAISEE_RATING);
			headers.put(Column.APPRAISEE_RATING, decode(32663, -2534));
		}

		if (appraiserRatingEnabled) {
			this.columns.add(Column.APPRAISER_RATING);
			headers.put(Column.APPRAISER_RATING, decode(32691, 13180));
		}

		if (agreedRatingEnabled) {
			this.columns.add(Column.AGREED_RATING);
			headers.put(Column.AGREED_RATING, decode(32678, 13079));
		}

		if (allowCopyEnabled) {
			this.columns.add(Column.ALLOW_COPY);
			headers.put(Column.ALLOW_COPY, allowCopyText);
		}

		// Must run after ALLOW_COPY has been added, because setAutoCopy only appends AUTO_COPY
		// when ALLOW_COPY is present and copies its header.
		setAutoCopy(autoCopy);

		this.summaryType = summaryType;
		this.ratingLock = new RatingLock(lockRatings);
		this.summaryText = summaryText;
		this.remarks = remarks;
		this.entries = entries;
		this.visibility = visibility;

		this.objectivesChanged = objectivesChanged;
		this.targetDateChanged = pastTargetDateChanged;
		this.howChanged = howChanged;
		this.detailsChanged = technicalInfoChanged;

		this.ratingScale = scale;
	}

	public List<AchievementEntry> getEntries() {
		return entries;
	}

	/**
	 * Returns the scale's legend only when a scale is set and at least one configured column is a
	 * rating; otherwise null is passed on to createContainer.
	 */
	private Element buildHeader(PageContext context, RatingScale scale) {
		if (scale != null) {
			for (final Column column : columns) {
				if (column.isRating()) {
					return scale.renderLegend(context, columns);
				}
			}
		}
		return null;
	}

	@Override
	public Element render(PageContext context, String section, Appraisal appraisal,
		boolean skipHidden, boolean forMgr, boolean disable) {
		// Anyone whose roles do not include APPRAISEE is treated as the appraiser for every cell
		// in this render.
		final boolean isAppraiser = !AppraisalRole.APPRAISEE.isIn(appraisal.getRoles());

		List<AchievementEntry> skippedEntries = null;
		boolean hasSkipped = false;

		// skippedEntries stays null unless skipHidden is set; the later contains call is guarded
		// by skipHidden first, so the short-circuit keeps it from being evaluated on null.
		if (skipHidden) {
			skippedEntries = filterEntries(appraisal.getAppraisee(), appraisal.getRoles(), ratingScale);
			hasSkipped = !skippedEntries.isEmpty();
		}

		Div div = createContainer(context, buildHeader(context, ratingScale));

		if (!forMgr) {
			// Page-load script tied to this section's id, left out when rendering for the manager
			// view.
			final Script onLoadScript = new Script().setLanguage(decode(32674, 9297));
			onLoadScript.addElement(decode(32682, 21620) + getId() + decode(32658, -11011));
			div.addElement(onLoadScript);
		}

		final Table table = new Table().setWidth(decode(32694, 13387));

		final TR tr = new TR();

		// The weight total covers every configured column, including those skipped below, so each
		// visible width is a share of the full configured weight.
		final int totalWeight = Column.totalWeight(columns);

		final boolean hideScore = ratingScale == null || ratingScale.isScoreHidden();
		final boolean isAppraisalMgmt = appraisal.getTemplate().isManagement();
		final boolean isAutoCopy = isAutoCopy();
		for (final Column column : columns) {

			final HeaderCell cell = new HeaderCell(context.getResourceString(headers.get(column)));

			// This skip rule must stay identical to the one in buildRow, or header cells and data
			// cells fall out of alignment: ratings go when there is no scale or scores are hidden,
			// ALLOW_COPY goes under auto-copy or a non-management template, and AUTO_COPY goes
			// under a non-management template.
			if ((column.isRating() && hideScore)
					|| (column == Column.ALLOW_COPY && (isAutoCopy || !isAppraisalMgmt))
					|| (column == Column.AUTO_COPY && !isAppraisalMgmt)) {
				continue;
			}

			tr.addElement(cell.setWidth(column.widthFor(totalWeight)));
		}

		table.addElement(tr);
		// usedRows counts category-0 cells that are not N/A, and maxRows is the loop bound that
		// grows as the walk proceeds.
		int usedRows = 0;
		int maxRows = rowCount;
		int entryRows = 0;

		int listIdx = 0;
		final Set<Integer> lockedNrs = new HashSet<Integer>();
		final Set<Integer> nonBlankNrs = new HashSet<Integer>();

		final Iterator<AchievementEntry> i = entries != null ? entries.iterator() : null;

		// First pass over the stored entries: entryRows counts category-0 entries, lockedNrs holds
		// rows with any locked entry, and nonBlankNrs holds rows with any objective, details or
		// how text. These make locking and blankness row-wide.
		if (entries != null) {
			while (i.hasNext()) {
				final AchievementEntry entry = i.next();
				if (entry.columnIndex == 0) {
					entryRows++;
				}

				if (entry.isRowLocked()) {
					lockedNrs.add(entry.rowIndex);
				}

				if (!isAllBlank(entry.getObjective(), entry.getDetails(), entry.getHow())) {
					nonBlankNrs.add(entry.rowIndex);
				}
			}
		}

		// Grid walk: listIdx points at the next unmatched stored entry, and it moves only when
		// that entry has exactly the current row and category.
		for (int entryNr = 0; entryNr < maxRows; entryNr++) {
			boolean rowUsed = false;

			for (int category = 0; category < columnCount; category++) {
				AchievementEntry entry = null;
				if (entries != null && !entries.isEmpty() && listIdx < entries.size()) {
					entry = entries.get(listIdx);
				}

				if (entry != null && entry.columnIndex == category && entry.rowIndex == entryNr) {
					listIdx++;
				} else {
					// Placeholder for a cell with no stored entry: empty values at the current row
					// and category, not locked, with copy and N/A off.
					entry = new AchievementEntry("", null, null, entryNr, category, "", null, "", "", null, null, null, false, false, false);
				}

				// Row-level flags overwrite each cell's own state, so a single locked cell locks
				// its whole row, placeholders included.
				entry.setRowLocked(lockedNrs.contains(entry.rowIndex));
				entry.setRowBlank(!nonBlankNrs.contains(entry.rowIndex));

				final TR entryRow = buildRow(entry, context, section, appraisal, isAppraiser, forMgr,
					ratingScale, skipHidden && skippedEntries.contains(entry),
					skippedEntries, entryNr, disable);

				// A cell is shown when it is locked or N/A, while fewer than rowCount rows are
				// used, or when an earlier category in the same row was shown. That keeps rows
				// whole: with rowCount 6, after six used rows a further blank row is dropped
				// unless it is locked or N/A.
				if (entry.locked || entry.isNotApplicable() || usedRows < rowCount || rowUsed) {
					table.addElement(entryRow);
					rowUsed = true;
				}

				if (!entry.isNotApplicable() && entry.columnIndex == 0) {
					usedRows++;
				}

				// && binds before ||, so on category 0 the bound grows when the entry needs an
				// extra row while below rowCount, or when stored rows exceed the bound. For
				// example, with 8 stored rows and rowCount 6 it grows to 7 and then 8, so every
				// stored row is visited.
				if ((AchievementEntry.needsExtraRow(entry) && usedRows < rowCount || entryRows > maxRows)
						&& entry.columnIndex == 0) {
					maxRows++;
				}
			}
		}

		// Passes the final maxRows, rowCount, columnCount and section id to client script; this
		// has to come after the walk, because only then is maxRows settled.
		if (!forMgr) {
			final Script dynScript = new Script().setLanguage(decode(32674, 9297));
			dynScript.addElement(decode(32686, -24465) + getId() + decode(32688, -28758) + maxRows + decode(32646, 102));
			dynScript.addElement(decode(32660, 9253) + getId() + decode(32688, -28758) + rowCount + decode(32646, 102));
			dynScript.addElement(decode(32641, 17445) + getId() + decode(32688, -28758) + columnCount + decode(32646, 102));

			dynScript.addElement(decode(32656, 340));
			dynScript.addElement(decode(32693, -30615) + getId() + decode(32643, -17743));

			dynScript.addElement(decode(32652, -6215) + getId() + decode(32665, -18393));
			// Text from the bundle's script strings is embedded into the generated script.
			dynScript.addElement(decode(32664, -16822) + context.getBundle().getScriptString(decode(32690, 17253)) + decode(32667, 25828));
			dynScript.addElement(decode(32649, 15328));
			dynScript.addElement(decode(32668, -30152));
			dynScript.addElement(decode(32645, 26599));

			dynScript.addElement(decode(32640, -14049) + getId() + decode(32653, 4919) + getId() + decode(32666, 14272) + getId() + decode(32675, -1338));
			dynScript.addElement(decode(32654, -29944) + getId() + decode(32665, -18393));
			dynScript.addElement(decode(32664, -16822) + context.getBundle().getScriptString(decode(32690, 17253)) + decode(32667, 25828));
			dynScript.addElement(decode(32642, -30870));
			dynScript.addElement(decode(32668, -30152));
			dynScript.addElement(decode(32645, 26599));
			dynScript.addElement(decode(32680, -6887));
			div.addElement(dynScript);
		}

		// The summary row goes into the table after the grid rows, offset by one cell when entries
		// were skipped.
		addSummaryRow(context, table, appraisal, hasSkipped);

		div.addElement(new P().addElement(table));

		return div;
	}

	private void addSummaryRow(PageContext context, final Table table, Appraisal appraisal, final boolean hasSkipped) {
		// No summary row without a summary type or a scale, or when the summarized column is
		// missing (index -1) or is the first column (index 0).
		if (summaryType == SummaryType.NONE || ratingScale == null) {
			return;
		}
		final int summaryColumn = columns.indexOf(summaryType.getColumn());
		if (summaryColumn < 1) {
			return;
		}

		final int scaleId = appraisal.getTemplate().getSettings().getScaleId();

		final String summary = summaryType.summarize(context.getBundle(), ratingScale, scaleId, entries, summaryText);

		final TR summaryRow = new TR();
		// The label cell spans the columns before the summary column, plus one when hasSkipped is
		// set; the value cell spans the rest. For example, with four columns and the summary
		// column at index 3, the label spans 3 (4 with skips) and the value spans 1.
		summaryRow.addElement(new TD(decode(32673, -23256)).setColSpan(summaryColumn + (hasSkipped ? 1 : 0)));
		summaryRow.addElement(new TD(new B(summary)).setColSpan(columns.size() - summaryColumn));

		table.addElement(summaryRow);
	}

	private TR buildRow(AchievementEntry entry, PageContext context, String section, Appraisal appraisal,
		boolean isAppraiser, boolean forMgr, RatingScale scale, boolean skipRow,
		List<AchievementEntry> skippedEntries,
		int rowNr, boolean disable) {

		final TR tr = new TR();

		// Row index text is the section id followed by the row number; renderField appends the
		// category to it for per-cell names.
		final String rowIdx = getId() + "" + rowNr;

		final boolean hideScore = scale == null || scale.isScoreHidden();
		final boolean isAppraisalMgmt = appraisal.getTemplate().isManagement();
		final boolean isAutoCopy = isAutoCopy();

		// Permissions are recomputed for each row; a column whose map value is Boolean.TRUE
		// decorates the cell only when the row is a skipped one.
		final Map<Column, Boolean> changeFlags = buildCommentPermissions();

		for (final Column column : columns) {
			if ((column.isRating() && hideScore)
					|| (column == Column.ALLOW_COPY && (isAutoCopy || !isAppraisalMgmt))
					|| (column == Column.AUTO_COPY && !isAppraisalMgmt)) {
				continue;
			}

			// isHidden(appraisal) is passed as the read-only flag, so cells are read-only whenever
			// the section's visibility rejects the current roles.
			tr.addElement(renderField(context, section, isAppraiser, column,
				rowIdx, scale, appraisal.getAppraisee(), entry, isHidden(appraisal),
				forMgr, false, appraisal.getRoles(), disable, (skipRow && Boolean.TRUE == changeFlags.get(column))));
		}

		return tr;
	}

	/**
	 * Read-only cell for renderReadOnly: no section or index, and read-only, manager and
	 * read-only-output flags all set, so renderField returns values rather than inputs.
	 */
	private Element renderCell(PageContext context, RatingScale scale,
		Column column, AchievementEntry entry, boolean isAppraiser,
		Appraisee appraisee, List<AppraisalRole> roles) {

		return renderField(context, null, isAppraiser,
			column, null, scale,
			appraisee, entry, true, true, true,
			roles, false, false);
	}

	private Element renderField(PageContext context, String section,
		boolean isAppraiser, Column column, String idx, RatingScale scale,
		Appraisee appraisee, AchievementEntry entry,
		boolean isReadOnly, boolean forMgr, boolean forReadOnly, List<AppraisalRole> roles,
		boolean disable, boolean decorateFirstColumn) {
		// Hidden-ness is judged with the section's own scale field, not the scale argument.
		boolean columnHidden = column.isHidden(ratingScale, appraisee, roles, forMgr);

		// Objectives are one input per row: only category 0 gets an input, named by the row index
		// without a category, which matches readEntry reading the objective per row; other
		// categories get an empty cell.
		if (column == Column.OBJECTIVES) {
			if (forReadOnly) {
				return column.renderValue(context, scale, entry.getValue(column));
			}

			if (entry.columnIndex == 0) {
				return column.renderInput(context, section, idx, scale, entry.getValue(column),
					entry.locked || isReadOnly || columnHidden, decorateFirstColumn, isAppraiser);
			} else {
				return new TD();
			}
		}

		// Per-cell index: row index plus category. For example, with row index text "S2", category
		// 1 gives "S21".
		final String cellIdx = idx + "" + entry.columnIndex;
		// With a scale, a locked rating shows the lock notice plus a hidden input that keeps
		// posting the stored value, or an empty string for null.
		if (scale != null && ratingLock.isLocked(column, entry, roles, appraisee.lookup(scale.getCode()))) {
			final Input field = FormElements.hidden(column.name() + "" + cellIdx,
				Objects.toString(entry.getValue(column), ""));

			return new TD(new P().addElement(ratingLock.renderNotice(context.getBundle()))).addElement(field);
		}

		if (forReadOnly) {
			return column.renderValue(context, scale, entry.getValue(column));
		}

		// How and target date are also read-only for locked entries; the remaining columns ignore
		// entry.locked but respect the disable flag.
		if (column == Column.HOW || column == Column.PAST_TARGET_DATE) {
			return column.renderInput(context, section, cellIdx, scale, entry.getValue(column),
				entry.locked || isReadOnly || columnHidden, decorateFirstColumn, isAppraiser);
		} else if (column == Column.RATING_NA && entry.columnIndex > 0) {
			return new TD();
		} else {
			return column.renderInput(context, section, cellIdx, scale, entry.getValue(column),
				isReadOnly || columnHidden || disable, decorateFirstColumn, isAppraiser);
		}
	}

	public int getRowCount() {
		return rowCount;
	}

	public final int getColumnCount() {
		return columnCount;
	}

	public SummaryType getSummaryType() {
		return summaryType;
	}

	public boolean isRatingLocked() {
		return ratingLock.isEnabled();
	}

	public String getSummaryText() {
		return summaryText;
	}

	public String getRemarks() {
		return remarks;
	}

	public RatingScale getRatingScale() {
		return ratingScale;
	}

	/**
	 * AUTO_COPY is appended only when ALLOW_COPY is configured and autoCopy is true, and it
	 * borrows the ALLOW_COPY header; otherwise AUTO_COPY and its header are removed.
	 */
	public void setAutoCopy(boolean autoCopy) {
		if (columns.contains(Column.ALLOW_COPY) && autoCopy) {
			this.columns.add(Column.AUTO_COPY);
			headers.put(Column.AUTO_COPY, headers.get(Column.ALLOW_COPY));
		} else {
			this.columns.remove(Column.AUTO_COPY);
			headers.remove(Column.AUTO_COPY);
		}
	}

	/**
	 * Auto-copy has no separate flag; it is true exactly when AUTO_COPY is among the columns.
	 */
	public boolean isAutoCopy() {
		return this.columns.contains(Column.AUTO_COPY);
	}

	/** Whether the period's objectives were all reached: none of the entries is to be carried over to the next appraisal. */
	public boolean isAchieved() {
		// A null or empty entry list counts as achieved.
		if (entries != null) {
			for (AchievementEntry entry : entries) {
				if (entry.allowCopy) {
					return false;
				}
			}
		}
		return true;
	}

	public List<Column> getColumns() {
		return columns;
	}

	public Map<Column, String> getHeaders() {
		return headers;
	}

	/**
	 * Reads one cell from the request. The objective is keyed by row only and the other fields by
	 * row and category; for example, row 3 category 1 reads the objective under suffix "3" and the
	 * rest under "31". The id stays null, and lockRating is carried into the new entry.
	 */
	private AchievementEntry readEntry(TransactionContext context, String appraisalId, int rowNr, int category, boolean lockRating) {
		final String rowIdx = "" + rowNr;
		final String objective = context.getStringParameter(paramName(Column.OBJECTIVES, rowIdx));
		final String cellIdx = rowIdx + category;
		// The target date is parsed from the request with the context's calendar factory.
		final Timestamp pastReviewPlannedDate = EKPDate.getTimestamp(paramName(Column.PAST_TARGET_DATE, cellIdx),
			context.getRequest(), context.calendarFactory());
		final String how = context.getStringParameter(paramName(Column.HOW, cellIdx));
		final String techInfo = context.getStringParameter(paramName(Column.DETAILS, cellIdx));
		final boolean notApplicable = context.getYnParameter(paramName(Column.RATING_NA, cellIdx));
		final String appraiseeRating = context.getStringParameter(paramName(Column.APPRAISEE_RATING, cellIdx));
		final String appraiserRating = context.getStringParameter(paramName(Column.APPRAISER_RATING, cellIdx));
		final String agreedRating = context.getStringParameter(paramName(Column.AGREED_RATING, cellIdx));
		final boolean allowCopy = context.getYnParameter(paramName(Column.ALLOW_COPY, cellIdx));

		return new AchievementEntry(null, appraisalId, getId(), rowNr, category, objective, pastReviewPlannedDate,
			how, techInfo, appraiseeRating, appraiserRating, agreedRating, allowCopy, lockRating,
			notApplicable);
	}

	/**
	 * True when every argument is null, empty or whitespace (StringUtils.isBlank), and also when
	 * no arguments are given.
	 */
	private boolean isAllBlank(final String... params) {
		for (final String string : params) {
			if (!StringUtils.isBlank(string)) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected FormSection loadFrom(TransactionContext context, final ScaleCatalog scaleCatalog, PositionLookup positionLabel) {
		// Configuration is replaced wholesale: columns and headers are cleared, then rebuilt in
		// the order readColumns returns, each with a header parameter named after the column.
		this.columns.clear();
		this.headers.clear();

		final List<Column> params = readColumns(context);

		for (final Column column : params) {
			final String header = context.getStringParameter(column.name() + decode(32685, 32024));

			this.headers.put(column, header);
			this.columns.add(column);
		}

		// Auto-copy is only honoured when ALLOW_COPY was posted; otherwise it is forced off, so
		// AUTO_COPY is removed.
		if (columns.contains(Column.ALLOW_COPY)) {
			setAutoCopy(context.getYnParameter(ALLOW_COPY_PARAM));
		} else {
			setAutoCopy(false);
		}

		summaryType = SummaryType.fromString(context.getStringParameter(decode(32677, 9070)));

		ratingLock = new RatingLock(context.getYnParameter(decode(32657, 28137)));
		summaryText = context.getStringParameter(decode(32689, 28034));
		remarks = context.getStringParameter(decode(32669, 15640));

		visibility = RoleResolver.fromString(context.getStringParameter(decode(32661, 11609)));
		rowCount = context.getIntParameter(decode(32662, -25294));
		columnCount = context.getIntParameter(decode(32695, -26024));
		// An empty scale parameter becomes null before the catalog lookup.
		final String scaleId = StringUtils.defaultIfEmpty(context.getStringParameter(decode(32647, -26524)), null);

		ratingScale = scaleCatalog.getScales().get(scaleId);

		// The change flags compare the newly posted columns with the previously configured ones,
		// per text column, and feed buildCommentPermissions.
		final List<Column> oldParams = readPreviousColumns(context);

		objectivesChanged = hasColumnChanged(params, oldParams, Column.OBJECTIVES);
		targetDateChanged = hasColumnChanged(params, oldParams, Column.PAST_TARGET_DATE);

		howChanged = hasColumnChanged(params, oldParams, Column.HOW);
		detailsChanged = hasColumnChanged(params, oldParams, Column.DETAILS);

		return this;
	}

	@Override
	public void save(TransactionContext ctx, Appraisal appraisal, boolean forMgr) {
		final AchievementEntryDao dao = new AchievementEntryDao(ctx.getConnection(), ctx.getIDManager());

		// Replays render's grid walk, but it writes stored rows compactly: rowUsed marks that the
		// previous row wrote something, and usedRows, the stored row index, only advances then.
		// For example, filled rows 0 and 2 with a blank row 1 are stored as rows 0 and 1.
		int maxRows = rowCount;
		int usedRows = 0;
		int entryRows = 0;

		boolean rowUsed = false;

		int listIdx = 0;
		int nrUsed = 0;

		// A null entry list is treated as empty here.
		for (final AchievementEntry existing : entries != null ? entries : new ArrayList<AchievementEntry>()) {
			if (existing.columnIndex == 0) {
				entryRows++;
			}
		}

		for (int nr = 0; nr < maxRows; nr++) {
			if (rowUsed) {
				usedRows++;
				rowUsed = false;
			}
			// valueChanged is reset per row; the category-0 N/A value is copied into every later
			// category of the same row.
			boolean valueChanged = false;
			for (int category = 0; category < columnCount; category++) {
				AchievementEntry entry = null;
				if (entries != null && !entries.isEmpty() && listIdx < entries.size()) {
					entry = entries.get(listIdx);
				}

				// Unlike render, the stored entry is matched on category alone, so the next stored
				// entry is taken at the first cell whose category equals its columnIndex.
				if (entry != null && entry.columnIndex == category) {
					listIdx++;

					// Submitted values are read under the loop's row number and keep the stored
					// entry's lock flag.
					final AchievementEntry newEntry = readEntry(ctx, appraisal.getId(), nr, category, entry.locked);

					// Each rating passes through resolveValue with the submitted value, the stored
					// value, its column, the appraisal and the scale.
					final String appraiseeRating = resolveValue(AchievementEntry.appraiseeRatingOf(newEntry),
						AchievementEntry.appraiseeRatingOf(entry), Column.APPRAISEE_RATING, appraisal, ratingScale);

					final String appraiserRating = resolveValue(AchievementEntry.appraiserRatingOf(newEntry),
						AchievementEntry.appraiserRatingOf(entry), Column.APPRAISER_RATING, appraisal, ratingScale);

					final String agreedRating = resolveValue(AchievementEntry.agreedRatingOf(newEntry),
						AchievementEntry.agreedRatingOf(entry), Column.AGREED_RATING, appraisal, ratingScale);

					if (newEntry.columnIndex == 0) {
						valueChanged = newEntry.isNotApplicable();
					}

					// A locked entry is always kept: its stored objective, date and how are
					// preserved, while submitted details, ratings and copy flag are written, at
					// the compacted row index.
					if (entry.locked) {
						dao.update(new AchievementEntry(entry.id, entry.appraisalId, entry.sectionId,
							usedRows,
							entry.columnIndex, AchievementEntry.objectiveOf(entry),
							entry.targetDate, AchievementEntry.howOf(entry),
							AchievementEntry.detailsOf(newEntry),
							appraiseeRating,
							appraiserRating,
							agreedRating,
							newEntry.allowCopy,
							entry.locked, valueChanged));

						rowUsed = true;
					} else if (newEntry.columnIndex == 0 && !isAllBlank(AchievementEntry.objectiveOf(newEntry), AchievementEntry.detailsOf(newEntry), AchievementEntry.howOf(newEntry))
						|| newEntry.columnIndex > 0 && !isAllBlank(AchievementEntry.detailsOf(newEntry), AchievementEntry.howOf(newEntry))) {
						// A missing submitted date keeps the stored one.
						final Timestamp dueDate = newEntry.targetDate == null ? entry.targetDate : newEntry.targetDate;

						dao.update(new AchievementEntry(entry.id, entry.appraisalId, entry.sectionId,
							usedRows,
							newEntry.columnIndex, AchievementEntry.objectiveOf(newEntry),
							dueDate, AchievementEntry.howOf(newEntry),
							AchievementEntry.detailsOf(newEntry),
							appraiseeRating,
							appraiserRating,
							agreedRating,
							newEntry.allowCopy,
							entry.locked, valueChanged));

						rowUsed = true;
					} else {
						dao.delete(entry.id);
					}

					// The bound grows for an entry that needs an extra row, without render's
					// usedRows < rowCount condition, or while stored rows exceed the bound.
					if (AchievementEntry.needsExtraRow(newEntry) || entryRows > maxRows) {
						maxRows++;
					}
				} else {
					// A cell with no stored entry is read as new input, not locked.
					final AchievementEntry newEntry = readEntry(ctx, appraisal.getId(), nr, category, false);

					if (newEntry.columnIndex == 0) {
						valueChanged = newEntry.isNotApplicable();

						// Counts new non-N/A category-0 rows; once more than rowCount have been
						// seen, save returns at once and leaves every remaining cell unprocessed.
						// For example, with rowCount 6 the seventh such row ends the save.
						if (!valueChanged) {
							nrUsed++;

							if (nrUsed > rowCount) {
								return;
							}
						}
					}

					// Same blankness rule as for updates; blank new cells are simply not inserted.
					if (newEntry.columnIndex == 0 && !isAllBlank(AchievementEntry.objectiveOf(newEntry), AchievementEntry.detailsOf(newEntry), AchievementEntry.howOf(newEntry))
						|| newEntry.columnIndex > 0 && !isAllBlank(AchievementEntry.detailsOf(newEntry), AchievementEntry.howOf(newEntry))) {
						final String appraiseeRating = resolveValue(AchievementEntry.appraiseeRatingOf(newEntry), null,
							Column.APPRAISEE_RATING, appraisal, ratingScale);

						final String appraiserRating = resolveValue(AchievementEntry.appraiserRatingOf(newEntry), null,
							Column.APPRAISER_RATING, appraisal, ratingScale);

						final String agreedRating = resolveValue(AchievementEntry.agreedRatingOf(newEntry), null,
							Column.AGREED_RATING, appraisal, ratingScale);

						// table does not have current values. only has new
						// default.
						dao.insert(new AchievementEntry(null, newEntry.appraisalId, getId(),
							usedRows,
							newEntry.columnIndex, AchievementEntry.objectiveOf(newEntry),
							newEntry.targetDate, AchievementEntry.howOf(newEntry),
							AchievementEntry.detailsOf(newEntry),
							appraiseeRating,
							appraiserRating,
							agreedRating,
							newEntry.allowCopy,
							false, valueChanged));

						rowUsed = true;
					}
				}
			}
		}
	}

	/**
	 * Parameter name: column name, then section id, then the index. For example, HOW with index
	 * "31" gives "HOW" + id + "31".
	 */
	private String paramName(Column column, String rowIdx) {
		return column.name() + "" + getId() + "" + rowIdx;
	}

	@Override
	public boolean isApplicable(Appraisal appraisal, boolean forMgr, boolean forCurrentAppraisal, boolean isChangeTypeOtherThanNone) {
		// Applicable outright for the current appraisal when there is no change, or when the
		// section is hidden from these roles; otherwise only when no entry is filtered out.
		if (!isChangeTypeOtherThanNone && forCurrentAppraisal) {
			return true;
		}

		if (isHidden(appraisal)) {
			return true;
		}

		final List<AchievementEntry> skippedEntries = filterEntries(appraisal.getAppraisee(),
			appraisal.getRoles(), ratingScale);

		return skippedEntries.isEmpty();
	}

	/**
	 * Collects the entries EntryFilter rejects, using the current columns, comment permissions,
	 * scale, appraisee and roles. The result is empty when there are no entries or the section is
	 * not shown to the appraisee; it is never null.
	 */
	private List<AchievementEntry> filterEntries(Appraisee appraisee, List<AppraisalRole> roles,
		RatingScale ratingScale) {
		final List<AchievementEntry> skippedEntries = new ArrayList<AchievementEntry>();

		if (entries != null && !entries.isEmpty() && isShownTo(appraisee)) {
			final EntryFilter filter = new EntryFilter(columns, buildCommentPermissions(),
				ratingScale, appraisee, roles);

			for (final AchievementEntry entry : entries) {
				if (filter.accepts(entry)) {
					continue;
				}

				skippedEntries.add(entry);
			}
		}

		return skippedEntries;
	}

	@Override
	public boolean isHidden(Appraisal appraisal) {
		// Hidden whenever the visibility resolver does not allow the appraisal's roles.
		return !visibility.allows(appraisal.getRoles());
	}

	public RoleResolver getVisibility() {
		return visibility;
	}

	/**
	 * Plain table with one row per stored entry in list order, with no grid padding or row limits.
	 * Only rating columns are skipped (no scale or hidden scores); the copy columns are not
	 * filtered here.
	 */
	@Override
	public Element renderReadOnly(PageContext ctx, Appraisal appraisal, boolean isAppraiser) {
		final Div div = createContainer(ctx, buildHeader(ctx, ratingScale));
		final Table table = new Table().setWidth(decode(32694, 13387));

		TR tr = new TR();

		for (final Column column : columns) {
			if (column.isRating() && (ratingScale == null || ratingScale.isScoreHidden())) {
				continue;
			}

			tr.addElement(new HeaderCell(ctx.getResourceString(headers.get(column))));
		}
		table.addElement(tr);

		if (entries != null && !entries.isEmpty()) {
			for (final AchievementEntry entry : entries) {
				tr = new TR();

				for (final Column column : columns) {
					if (column.isRating() && (ratingScale == null || ratingScale.isScoreHidden())) {
						continue;
					}

					tr.addElement(renderCell(ctx, ratingScale, column,
						entry, isAppraiser, appraisal.getAppraisee(),
						appraisal.getRoles()));
				}

				table.addElement(tr);
			}
		} else {
			// With no entries, a single message cell spans every configured column.
			table.addElement(new TR(new TD(ctx.getBundle().getString(decode(32650, 22722))).setColSpan(columns.size())));
		}

		// The summary row here never gets the extra skipped-entries cell.
		addSummaryRow(ctx, table, appraisal, false);

		div.addElement(new P().addElement(table));

		return div;
	}

	/**
	 * Fieldset with the section details and a scope selector preselected from the current
	 * visibility.
	 */
	private void addHeaderSection(PageContext ctx, Div root, PositionLookup positions) {
		final FieldSet fieldset = FormElements.fieldSet(ctx.getBundle().getString(decode(32651, -22245)));
		fieldset.addElement(renderSectionDetails(ctx, this, positions));
		fieldset.addElement(renderScopeSelector(ctx, visibility, false));
		root.addElement(fieldset);
	}

	/**
	 * Edit form whose fields loadFrom reads back. The same decode arguments name each field here
	 * and the matching parameter there (row count, column count, summary text, lock, scale), so a
	 * change on one side needs the same change on the other.
	 */
	private void addEditFields(PageContext ctx, Div parent, AppraisalScores scores, Map<String, RatingScale> ratingScales,
		PositionLookup positions) {
		final FieldSet fieldset = FormElements.fieldSet(ctx.getBundle().getString(decode(32676, -12473)));

		fieldset.addElement(buildCountSelect(ctx));

		fieldset.addElement(FormElements.textField(decode(32695, -26024),
			"" + columnCount, 2, 2,
			ctx.getResourceString(decode(32679, -26701))).toElement());

		fieldset.addElement(SummaryType.selector(ctx.getLocale(), summaryType).render());

		fieldset.addElement(FormElements.textField(decode(32689, 28034), summaryText,
			255, 50, ctx.getResourceString(decode(32655, 9315))).toElement());

		// Fixed order of the column fields offered for editing; AUTO_COPY is absent because it is
		// set through the separate checkbox.
		final Column displayedColumns[] = new Column[] {
				Column.OBJECTIVES, Column.PAST_TARGET_DATE, Column.HOW, Column.DETAILS,
				Column.RATING_NA, Column.APPRAISEE_RATING, Column.APPRAISER_RATING, Column.AGREED_RATING, Column.ALLOW_COPY
		};

		fieldset.addElement(renderColumnFields(ctx, displayedColumns, columns, headers,
			scores.getColumnOptions()));

		fieldset.addElement(buildAutoCopyCheckbox(ctx));

		fieldset.addElement(new Label().setTagText(ctx.getResourceString(decode(32670, 4133))));
		fieldset.addElement(buildScaleSelect(ctx, ratingScales));

		fieldset.addElement(FormElements.checkBox(decode(32657, 28137), "",
			ratingLock.isEnabled(),
			ctx.getResourceString(decode(32644, -21707))).toElement());

		parent.addElement(fieldset);
	}

	private Element buildScaleSelect(PageContext ctx, Map<String, RatingScale> ratingScales) {
		final Select ratingScalesSelect = new Select().setName(decode(32647, -26524));

		// The empty-valued option is selected when no scale is set; loadFrom turns that empty
		// value back into null.
		ratingScalesSelect.addElement(new Option().setSelected((ratingScale == null)).setValue("").setTagText(ctx.getResourceString(decode(32681, -6062))));

		for (final Map.Entry<String, RatingScale> entry : ratingScales.entrySet()) {
			final String key = entry.getKey();
			// An option is selected when its key equals the current scale's key.
			ratingScalesSelect.addElement(new Option().setSelected((ratingScale != null && key.equals(ratingScale.getKey())))
					.setValue(key)
					.setTagText(entry.getValue().getName()));
		}

		return ratingScalesSelect;
	}

	private Element buildCountSelect(PageContext ctx) {
		final List<Option> rowCountOptions = new ArrayList<Option>();
		// item == rowCount unboxes the Integer, so this compares numbers; a rowCount outside the
		// offered range leaves no option selected.
		for (final Integer item : Ranges.between(1, 11)) {
			final Option option = new Option();
			option.setSelected(item == rowCount);
			option.setValue(String.valueOf(item));
			option.setTagText(String.valueOf(item));
			rowCountOptions.add(option);
		}

		return new SelectField(decode(32662, -25294),
				ctx.getResourceString(decode(32683, 26949)),
				decode(32662, -25294),
				rowCountOptions, ctx.getLocale()).render();
	}

	private Element buildAutoCopyCheckbox(PageContext ctx) {
		final Div div = new Div();
		// Named ALLOW_COPY_PARAM and checked while AUTO_COPY is configured; loadFrom reads it with
		// getYnParameter.
		div.addElement(FormElements.checkBox(ALLOW_COPY_PARAM,
			TextUtils.formatBoolean(true),
			isAutoCopy(), Column.AUTO_COPY.localize(ctx.getLocale())).toElement());
		div.setClass(decode(32659, 4151));
		return div;
	}

	private void addNotesSection(PageContext ctx, Div div) {
		// Remarks fieldset, prefilled with the current remarks.
		final FieldSet fieldset = FormElements.fieldSet(ctx.getBundle().getString(decode(32672, 30431)));
		fieldset.addElement(noteField(ctx, remarks).toElement());
		div.addElement(fieldset);
	}

	@Override
	public void addFields(Div root, PageContext ctx, AppraisalScores scores,
		Map<String, RatingScale> ratingScales, PositionLookup positions) {

		// The header, edit and notes fieldsets are appended to root in this order.
		addHeaderSection(ctx, root, positions);
		addEditFields(ctx, root, scores, ratingScales, positions);
		addNotesSection(ctx, root);
	}

	@Override
	public List<String> getMessages() {
		// A single message string from decode, returned as a fixed-size list.
		return Arrays.asList(decode(32648, 2477));
	}

	@Override
	public void registerResources(JQuery jQuery, Set<String> relativeUrls) {
		// Adds one relative resource URL to the caller's set.
		relativeUrls.add(decode(32687, -22042));
	}

	public boolean isObjectivesChanged() {
		return objectivesChanged;
	}

	public boolean isTargetDateChanged() {
		return targetDateChanged;
	}

	public boolean isHowChanged() {
		return howChanged;
	}

	public boolean isDetailsChanged() {
		return detailsChanged;
	}

	/**
	 * Table of stored strings filled by the static initializer; decode reads it by slot.
	 */
	private static final String[] stringTable;
	/**
	 * Per-slot cache of decode results, the same size as the table; a null slot means not yet
	 * computed.
	 */
	private static final String[] stringCache;
	static {
		// Unpacks the encoded string table from length-prefixed chunks
		final String[] table = new String[56];
		// count is the next free table slot, pos points at the current length-prefix character,
		// and chunkLength is the length of the next chunk.
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char chunkLength = '\b';
		int pos = -1;
		// Each outer pass takes the chunk just after the prefix at pos, transforms it in place,
		// stores it, then reads the next prefix character; mode -1 marks the first blob and 0 the
		// second.
		outer: while (true) {
			int seed = 52;
			pos++;
			String chunk = blob.substring(pos, pos + chunkLength);
			int mode = -1;
			while (true) {
				final char[] chars = chunk.toCharArray();
				final int charCount = chars.length;
				int k = 0;
				// The inner loop alternates the end test with transforming chars[k]; a chunk of
				// one character skips the first test, so its only character is transformed before
				// the end is checked.
				boolean checkEnd = charCount > 1;
				while (true) {
					if (checkEnd) {
						if (charCount <= k) {
							final String value = new String(chars).intern();
							switch (mode) {
								// End of the second blob: the table and cache are published before
								// ALLOW_COPY_PARAM is set, because decode reads both arrays.
								case 0:
									table[count++] = value;
									if ((pos += chunkLength) < blobLength) {
										chunkLength = blob.charAt(pos);
										break;
									}
									stringTable = table;
									stringCache = new String[56];
									ALLOW_COPY_PARAM = decode(32684, 32115);
									break outer;
								// End of the first blob: switch to the second blob and reset pos
								// and chunkLength; the lines after the switch then set seed 12 and
								// mode 0 for it.
								default:
									table[count++] = value;
									if ((pos += chunkLength) < blobLength) {
										chunkLength = blob.charAt(pos);
										continue outer;
									}
									blob = "";
									blobLength = "".length();
									chunkLength = ' ';
									pos = -1;
									break;
							}
							seed = 12;
							pos++;
							chunk = blob.substring(pos, pos + chunkLength);
							mode = 0;
							break;
						}
						checkEnd = false;
						continue;
					}
					final int mask;
					// The mask cycles through seven values by character position and is XORed with
					// the blob's seed before being applied to each character.
					switch (k % 7) {
						case 0: mask = 87; break;
						case 1: mask = 248; break;
						case 2: mask = 61; break;
						case 3: mask = 169; break;
						case 4: mask = 73; break;
						case 5: mask = 153; break;
						default: mask = 17; break;
					}
					chars[k] = (char) (chars[k] ^ (seed ^ mask));
					k++;
					checkEnd = true;
				}
			}
		}
	}

	/**
	 * Returns the string for an index and salt pair. The index is XORed with a fixed mask to pick
	 * a table slot, and the result is computed once and then served from stringCache.
	 */
	private static String decode(final int strIndex, final int salt) {
		final int ix = (strIndex ^ 0x7f85) & 0xffff;
		if (stringCache[ix] == null) {
			final char[] ca = stringTable[ix].toCharArray();
			int key;
			// The per-string key is picked by the low byte of the stored string's first character.
			switch (ca[0] & 0xff) {
				case 0: key = 139; break;
				case 1: key = 109; break;
				case 2: key = 165; break;
				case 3: key = 130; break;
				case 4: key = 156; break;
				case 5: key = 48; break;
				case 6: key = 144; break;
				case 7: key = 239; break;
				case 8: key = 46; break;
				case 9: key = 230; break;
				case 10: key = 18; break;
				case 11: key = 116; break;
				case 12: key = 252; break;
				case 13: key = 44; break;
				case 14: key = 148; break;
				case 15: key = 122; break;
				case 16: key = 100; break;
				case 17: key = 249; break;
				case 18: key = 86; break;
				case 19: key = 173; break;
				case 20: key = 4; break;
				case 21: key = 114; break;
				case 22: key = 28; break;
				case 23: key = 53; break;
				case 24: key = 9; break;
				case 25: key = 117; break;
				case 26: key = 145; break;
				case 27: key = 20; break;
				case 28: key = 133; break;
				case 29: key = 246; break;
				case 30: key = 69; break;
				case 31: key = 236; break;
				case 32: key = 21; break;
				case 33: key = 87; break;
				case 34: key = 5; break;
				case 35: key = 132; break;
				case 36: key = 70; break;
				case 37: key = 123; break;
				case 38: key = 78; break;
				case 39: key = 174; break;
				case 40: key = 217; break;
				case 41: key = 47; break;
				case 42: key = 175; break;
				case 43: key = 95; break;
				case 44: key = 158; break;
				case 45: key = 197; break;
				case 46: key = 76; break;
				case 47: key = 162; break;
				case 48: key = 118; break;
				case 49: key = 67; break;
				case 50: key = 68; break;
				case 51: key = 168; break;
				case 52: key = 51; break;
				case 53: key = 183; break;
				case 54: key = 111; break;
				case 55: key = 90; break;
				case 56: key = 208; break;
				case 57: key = 227; break;
				case 58: key = 142; break;
				case 59: key = 15; break;
				case 60: key = 198; break;
				case 61: key = 178; break;
				case 62: key = 65; break;
				case 63: key = 141; break;
				case 64: key = 169; break;
				case 65: key = 232; break;
				case 66: key = 26; break;
				case 67: key = 84; break;
				case 68: key = 75; break;
				case 69: key = 23; break;
				case 70: key = 223; break;
				case 71: key = 228; break;
				case 72: key = 115; break;
				case 73: key = 12; break;
				case 74: key = 43; break;
				case 75: key = 254; break;
				case 76: key = 81; break;
				case 77: key = 96; break;
				case 78: key = 143; break;
				case 79: key = 0; break;
				case 80: key = 234; break;
				case 81: key = 193; break;
				case 82: key = 235; break;
				case 83: key = 136; break;
				case 84: key = 121; break;
				case 85: key = 17; break;
				case 86: key = 55; break;
				case 87: key = 30; break;
				case 88: key = 216; break;
				case 89: key = 93; break;
				case 90: key = 27; break;
				case 91: key = 83; break;
				case 92: key = 33; break;
				case 93: key = 201; break;
				case 94: key = 215; break;
				case 95: key = 172; break;
				case 96: key = 151; break;
				case 97: key = 113; break;
				case 98: key = 222; break;
				case 99: key = 157; break;
				case 100: key = 146; break;
				case 101: key = 203; break;
				case 102: key = 91; break;
				case 103: key = 241; break;
				case 104: key = 101; break;
				case 105: key = 125; break;
				case 106: key = 127; break;
				case 107: key = 94; break;
				case 108: key = 131; break;
				case 109: key = 110; break;
				case 110: key = 45; break;
				case 111: key = 49; break;
				case 112: key = 3; break;
				case 113: key = 7; break;
				case 114: key = 204; break;
				case 115: key = 210; break;
				case 116: key = 192; break;
				case 117: key = 248; break;
				case 118: key = 218; break;
				case 119: key = 237; break;
				case 120: key = 22; break;
				case 121: key = 64; break;
				case 122: key = 200; break;
				case 123: key = 59; break;
				case 124: key = 60; break;
				case 125: key = 164; break;
				case 126: key = 182; break;
				case 127: key = 247; break;
				case 128: key = 225; break;
				case 129: key = 74; break;
				case 130: key = 253; break;
				case 131: key = 176; break;
				case 132: key = 80; break;
				case 133: key = 160; break;
				case 134: key = 13; break;
				case 135: key = 163; break;
				case 136: key = 105; break;
				case 137: key = 89; break;
				case 138: key = 129; break;
				case 139: key = 137; break;
				case 140: key = 251; break;
				case 141: key = 58; break;
				case 142: key = 154; break;
				case 143: key = 112; break;
				case 144: key = 97; break;
				case 145: key = 214; break;
				case 146: key = 229; break;
				case 147: key = 98; break;
				case 148: key = 99; break;
				case 149: key = 124; break;
				case 150: key = 34; break;
				case 151: key = 147; break;
				case 152: key = 61; break;
				case 153: key = 134; break;
				case 154: key = 77; break;
				case 155: key = 199; break;
				case 156: key = 35; break;
				case 157: key = 180; break;
				case 158: key = 191; break;
				case 159: key = 220; break;
				case 160: key = 120; break;
				case 161: key = 195; break;
				case 162: key = 161; break;
				case 163: key = 245; break;
				case 164: key = 25; break;
				case 165: key = 205; break;
				case 166: key = 150; break;
				case 167: key = 71; break;
				case 168: key = 152; break;
				case 169: key = 2; break;
				case 170: key = 38; break;
				case 171: key = 155; break;
				case 172: key = 82; break;
				case 173: key = 66; break;
				case 174: key = 250; break;
				case 175: key = 138; break;
				case 176: key = 194; break;
				case 177: key = 103; break;
				case 178: key = 135; break;
				case 179: key = 221; break;
				case 180: key = 219; break;
				case 181: key = 209; break;
				case 182: key = 6; break;
				case 183: key = 166; break;
				case 184: key = 1; break;
				case 185: key = 50; break;
				case 186: key = 72; break;
				case 187: key = 29; break;
				case 188: key = 206; break;
				case 189: key = 14; break;
				case 190: key = 85; break;
				case 191: key = 177; break;
				case 192: key = 24; break;
				case 193: key = 36; break;
				case 194: key = 202; break;
				case 195: key = 233; break;
				case 196: key = 106; break;
				case 197: key = 54; break;
				case 198: key = 188; break;
				case 199: key = 140; break;
				case 200: key = 79; break;
				case 201: key = 238; break;
				case 202: key = 102; break;
				case 203: key = 213; break;
				case 204: key = 16; break;
				case 205: key = 171; break;
				case 206: key = 31; break;
				case 207: key = 185; break;
				case 208: key = 108; break;
				case 209: key = 52; break;
				case 210: key = 187; break;
				case 211: key = 40; break;
				case 212: key = 56; break;
				case 213: key = 19; break;
				case 214: key = 62; break;
				case 215: key = 181; break;
				case 216: key = 159; break;
				case 217: key = 243; break;
				case 218: key = 41; break;
				case 219: key = 167; break;
				case 220: key = 104; break;
				case 221: key = 128; break;
				case 222: key = 211; break;
				case 223: key = 126; break;
				case 224: key = 153; break;
				case 225: key = 8; break;
				case 226: key = 189; break;
				case 227: key = 63; break;
				case 228: key = 255; break;
				case 229: key = 207; break;
				case 230: key = 39; break;
				case 231: key = 244; break;
				case 232: key = 107; break;
				case 233: key = 242; break;
				case 234: key = 119; break;
				case 235: key = 73; break;
				case 236: key = 186; break;
				case 237: key = 42; break;
				case 238: key = 212; break;
				case 239: key = 10; break;
				case 240: key = 179; break;
				case 241: key = 224; break;
				case 242: key = 190; break;
				case 243: key = 170; break;
				case 244: key = 92; break;
				case 245: key = 88; break;
				case 246: key = 184; break;
				case 247: key = 149; break;
				case 248: key = 57; break;
				case 249: key = 11; break;
				case 250: key = 32; break;
				case 251: key = 37; break;
				case 252: key = 196; break;
				case 253: key = 240; break;
				case 254: key = 226; break;
				default: key = 231; break;
			}
			// The low byte of the salt minus the key, wrapped into 0..255, starts the
			// even-position key; the high byte of the salt's low 16 bits does the same for odd
			// positions. For example, salt 0x1234 with key 0x50 gives 228 and 194. A negative salt
			// is masked first, so -1 gives 255 for both bytes before the subtraction.
			int evenKey = (salt & 0xff) - key;
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((salt & 0xffff) >>> 8) - key;
			if (oddKey < 0) {
				oddKey += 256;
			}
			// Even and odd positions use separate rolling keys: after each character, its key is
			// rotated within 8 bits and XORed with the just-produced character, so characters must
			// be processed strictly left to right.
			for (int j = 0; j < ca.length; j++) {
				if (j % 2 == 0) {
					ca[j] = (char) (ca[j] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ ca[j]) & 0xff;
				} else {
					ca[j] = (char) (ca[j] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ ca[j]) & 0xff;
				}
			}
			// The interned result is cached so later calls return the same instance without
			// recomputing.
			stringCache[ix] = new String(ca).intern();
		}
		return stringCache[ix];
	}
}
