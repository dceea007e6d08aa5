/*
 * Renders, stores and checks a grid of objective entries for one appraisal form section. Each row
 * group holds columnCount sub-rows, and the columns are objectives plus, optionally, target date,
 * how and details. render emits a container with an optional iframe, an inline script seeded from
 * existingRows, row-count warnings, add and copy buttons, and the editable table; save reads the
 * posted fields back under matching keys and inserts, updates or deletes entries through
 * ObjectiveDao. isApplicable and getIncompleteRows judge the saved rows against minRows, maxRows
 * and the per-column enabled flags, while addFields and loadFrom show and read back the section's
 * own configuration. Both render and save walk rows with a cursor that only moves on a match, so
 * rows is expected in row-index, then column-index order.
 */
package com.lorlator.appl.appraisal;

import com.google.common.collect.Lists;
import com.lorlator.appl.appraisal.roles.AppraisalRole;
import com.lorlator.appl.user.UserSettings;
import com.lorlator.clock.Clock;
import com.lorlator.dao.appraisal.ObjectiveDao;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.EKPDate;
import com.lorlator.util.FormElements;
import com.lorlator.util.IntRanges;
import com.lorlator.util.log.AppLogger;
import com.lorlator.util.log.LogLevel;
import com.lorlator.view.PageContext;
import com.lorlator.view.form.CheckboxElement;
import com.lorlator.view.table.HeaderCell;
import com.lorlator.view.widget.SelectField;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.FieldSet;
import org.apache.ecs.html.IFrame;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.P;
import org.apache.ecs.html.Script;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

public class ObjectivesSection extends FormSection {
    /**
     * Number of row groups offered. render and save use it as the row total unless existing
     * entries need more, and entry counts above maxRows * columnCount are reported and make the
     * section not applicable.
     */
    private int maxRows;
    /**
     * Lower bound on row groups, compared as minRows * columnCount against the number of saved
     * entries; a value of zero also lets a null rows list pass isApplicable.
     */
    private int minRows;
    /**
     * Sub-rows per row group. Each sub-row is one ObjectiveEntry with that columnIndex, so entry
     * counts are always compared against row counts multiplied by this value.
     */
    private int columnCount;
    /**
     * Together with a non-blank category, decides whether hasPriorRecords may look at past
     * sections at all.
     */
    private boolean allowCopy;
    /**
     * Past achievement and competency sections count as prior records only when their category
     * equals this value.
     */
    private String category;
    /**
     * Display order of the columns; the constructor always puts OBJECTIVES first and loadFrom
     * replaces the whole list.
     */
    private final List<Column> columns;
    /**
     * Header key per column, looked up with getResourceString when headers are drawn; loadFrom
     * refills it alongside columns.
     */
    private final Map<Column, String> headers;
    /**
     * Saved entries of this section, possibly null; render and save consume them in order,
     * matching each against the current row and column index.
     */
    private final List<ObjectiveEntry> rows;
    /**
     * Roles for which the section is shown; isHidden is true for any role this resolver does not
     * include.
     */
    private RoleResolver audience;
    /**
     * Entries used to seed the page script and to raise the row total in render and save; may be
     * null.
     */
    private final List<ObjectiveEntry> existingRows;
    /**
     * Location, width and height for the optional iframe; a blank location means render adds no
     * frame.
     */
    private PermissionProvider frameConfig;
    /**
     * With the three flags below, marks a column as required: buildCommentPermissions combines
     * each flag with the column being present, and getIncompleteRows then flags entries that are
     * blank in any such column.
     */
    private boolean objectivesEnabled;
    private boolean targetDateEnabled;
    private boolean howEnabled;
    private boolean detailsEnabled;
    /**
     * Upper bound of the min-rows and max-rows choices in the settings form.
     */
    private static final int MAX_ROW_OPTIONS = 20;
    private static final int MAX_COLUMN_OPTIONS = 20;
    /**
     * Packed string table filled by the static block; decode reads it by slot.
     */
    private static final String[] encodedStrings;
    /**
     * Lazily filled cache with one slot per table entry, so each string is unpacked once and then
     * reused.
     */
    private static final String[] decodedStrings;

    // Unpacks the encoded string table used by decode().
    static {
        String[] strings = new String[81];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        int chunkLength = 5;
        int offset = -1;
        int key = 253;
        boolean lastPart = false;
        while (true) {
            offset++;
            // Each chunk starts one character after the position that held its length, which is
            // why offset is incremented before the substring is taken.
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask cycles through seven values by position and is combined with the
                // current pass key before the XOR.
                switch (pos % 7) {
                    case 0:
                        mask = 211;
                        break;
                    case 1:
                        mask = 212;
                        break;
                    case 2:
                        mask = 93;
                        break;
                    case 3:
                        mask = 169;
                        break;
                    case 4:
                        mask = 139;
                        break;
                    case 5:
                        mask = 109;
                        break;
                    default:
                        mask = 64;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            strings[count++] = new String(chars).intern();
            offset += chunkLength;
            // The character following a chunk gives the length of the next one. Once the first
            // data block is used up, a second block with its own chunk length and key is
            // processed, and the loop stops after that second pass.
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            chunkLength = 14;
            offset = -1;
            key = 215;
            lastPart = true;
        }
        encodedStrings = strings;
        // Same size as the packed table, so every slot computed by decode has a matching cache
        // entry.
        decodedStrings = new String[81];
    }

    /**
     * Builds a section with defaults: no id, blank instructions and footnote, every role as
     * audience, all three optional columns with empty labels, six rows as both maximum and
     * minimum, one sub-row per group, copying off, and no saved or existing rows. The frame config
     * has a null location, so render draws no iframe. All four enabled flags are false, so
     * getIncompleteRows marks no entry as incomplete.
     */
    public static ObjectivesSection create(String title, int assessmentYear, List<Appraisee> employees) {
        return new ObjectivesSection(
            null,
            title,
            "", "",
            assessmentYear,
            employees,
            RoleResolver.ALL,
            true, true, true,
            "", "", "", "",
            6, 6, 1, false, "",
            null, null,
            new PermissionProvider(null, 0, 0),
            "",
            false, false, false, false
        );
    }

    /**
     * Keeps the given lists as passed, without copying, so later changes the caller makes to rows
     * or existingRows show up here. Columns are always ordered objectives, target date, how,
     * details; each optional one is added only when its include flag is set, with its label stored
     * as its header key.
     */
    public ObjectivesSection(
            String id,
            String title,
            String instructions,
            String footnote,
            int assessmentYear,
            List<Appraisee> employees,
            RoleResolver audience,
            boolean includeHow,
            boolean includeDetails,
            boolean includeTargetDate,
            String objectivesLabel,
            String howLabel,
            String detailsLabel,
            String targetDateLabel,
            int maxRows,
            int minRows,
            int columnCount,
            boolean allowCopy,
            String category,
            List<ObjectiveEntry> rows,
            List<ObjectiveEntry> existingRows,
            PermissionProvider frameConfig,
            String showBudgetUrl,
            boolean objectivesEnabled,
            boolean targetDateEnabled,
            boolean howEnabled,
            boolean detailsEnabled) {
        // The screen type is fixed to future objectives whatever the caller passes.
        super(id, ScreenType.FUTURE_OBJECTIVES, title, instructions, footnote, assessmentYear, employees, showBudgetUrl);
        this.maxRows = maxRows;
        this.minRows = minRows;
        this.columnCount = columnCount;
        this.allowCopy = allowCopy;
        this.category = category;
        this.rows = rows;
        this.audience = audience;
        this.existingRows = existingRows;
        this.frameConfig = frameConfig;
        this.columns = new ArrayList<>();
        this.headers = new HashMap<>();
        this.columns.add(Column.OBJECTIVES);
        this.headers.put(Column.OBJECTIVES, objectivesLabel);
        if (includeTargetDate) {
            this.columns.add(Column.TARGET_DATE);
            this.headers.put(Column.TARGET_DATE, targetDateLabel);
        }
        if (includeHow) {
            this.columns.add(Column.HOW);
            this.headers.put(Column.HOW, howLabel);
        }
        if (includeDetails) {
            this.columns.add(Column.DETAILS);
            this.headers.put(Column.DETAILS, detailsLabel);
        }
        this.objectivesEnabled = objectivesEnabled;
        this.targetDateEnabled = targetDateEnabled;
        this.howEnabled = howEnabled;
        this.detailsEnabled = detailsEnabled;
    }

    public List<ObjectiveEntry> getRows() {
        return rows;
    }

    @Override
    public Element render(PageContext context, String sectionId, Appraisal appraisal, boolean viewOnly, boolean writable, boolean editable) {
        // The frame is built only for a non-blank location, and its URL is made from the current
        // assignment's user id.
        IFrame iframe = null;
        if (!StringUtils.isBlank(frameConfig.getLocation())) {
            String userId = context.assignment().get().getUserId();
            iframe = new IFrame()
                .setSrc(frameConfig.buildUrl(userId))
                .setWidth(frameConfig.getWidth())
                .setHeight(frameConfig.getHeight())
                .setFrameBorder(false);
        }
        Div div = createContainer(context, iframe);

        // Every script fragment, element id, style and resource key in this method comes from
        // decode(). Only the section id, row totals, column count and entry texts are spliced in
        // from data.
        Script script = new Script();
        script.setType(decode(26353, 5442));
        script.setLanguage(decode(26350, -17288));
        StringBuilder js = new StringBuilder();
        // Counts the row groups in existingRows by counting changes of rowIndex between
        // neighbours. Indexes 0, 0, 1, 3 give 3 groups; 0, 1, 0 also give 3, because only adjacent
        // changes are seen.
        int previousRow = -1;
        int minInitialRows = 0;
        if (this.existingRows != null) {
            for (ObjectiveEntry rowso : this.existingRows) {
                if (rowso.rowIndex != previousRow) {
                    previousRow = rowso.rowIndex;
                    ++minInitialRows;
                }
            }
        }
        // Never draws fewer groups than the existing entries need: with maxRows 6 and 8 existing
        // groups, 8 groups are rendered.
        int totalRows = Math.max(maxRows, minInitialRows);

        js.append(decode(26317, -4456) + getId() + decode(26355, 22848) + totalRows + decode(26360, -23023));
        js.append(buildColumnScript(context, this.columns));
        js.append(decode(26309, -12435) + getId() + decode(26334, 117));
        js.append(decode(26305, -29674) + getId() + decode(26259, -3927));

        // Only a section with a target-date column gets this extra script, which also receives the
        // row total and columnCount.
        if (this.columns.contains(Column.TARGET_DATE)) {
            js.append(decode(26257, -17190) + totalRows + decode(26264, 70))
                .append(decode(26270, -12989) + columnCount + decode(26363, -24718))
                .append(decode(26356, -21671) + getId() + decode(26306, 23684))
                .append(decode(26335, -24531))
                .append(decode(26263, 10616));
        }
        js.append(decode(26320, 3676));
        js.append(decode(26312, 26865))
            .append(decode(26319, -761))
            .append(decode(26266, -16266))
            .append(decode(26315, 4887))
            .append(decode(26348, 29824))
            .append(decode(26321, 4468))
            .append(decode(26313, -10224))
            .append(decode(26269, -4613));
        js.append(decode(26307, -4225) + getId() + decode(26334, 117));

        if (this.existingRows != null && !this.existingRows.isEmpty()) {
            // Resource text and user-entered values pass through escapeEcmaScript before being
            // placed in the script, so quotes and line breaks in them are escaped rather than
            // ending the surrounding literal.
            js.append(decode(26260, 12774)
                + StringEscapeUtils.escapeEcmaScript(context.getResourceString(decode(26358, 18274)))
                + decode(26326, -31663));
            js.append(decode(26323, -16977) + getId() + decode(26330, 8448));
            js.append(decode(26256, -18536));
            // group counts distinct row indexes of the existing entries
            int group = -1;
            int lastRow = -1;
            for (ObjectiveEntry obj : this.existingRows) {
                String id;
                if (obj.rowIndex != lastRow) {
                    lastRow = obj.rowIndex;
                    ++group;
                }
                int col = obj.columnIndex;
                // Groups are renumbered from zero in list order, so stored row indexes 2, 2, 5
                // become groups 0, 0, 1. The objective key carries only the group while the how
                // key adds the column index, mirroring the row-only versus row-plus-column split
                // that save uses.
                id = "" + getId() + "" + group;
                js.append(decode(26340, 22906) + Column.OBJECTIVES.name() + id + decode(26359, -1267)
                    + StringEscapeUtils.escapeEcmaScript(obj.objective) + decode(26367, 9484));
                id = id + "" + col;
                js.append(decode(26340, 22906) + Column.HOW.name() + id + decode(26359, -1267)
                    + StringEscapeUtils.escapeEcmaScript(obj.how) + decode(26367, 9484));
                ++col;
            }
            js.append(decode(26357, 166));
            js.append(decode(26322, 17924));
        } else {
            // Without existing entries, the script instead gets one bundle message between two
            // fragments.
            js.append(decode(26352, -28673) + context.getBundle().getMessage(decode(26262, 4005)) + decode(26354, 20625));
        }
        js.append(decode(26320, 3676));
        script.addElement(js.toString());
        div.addElement(script);

        // Incomplete entries are only looked up for view-only pages; elsewhere the list stays
        // empty and no cell is marked as an error.
        boolean hasIncompleteRows = false;
        List<ObjectiveEntry> incompleteRows = Lists.newArrayList();
        if (viewOnly) {
            incompleteRows = this.getIncompleteRows();
            hasIncompleteRows = (!incompleteRows.isEmpty());
        }
        String rowCountMsg = null;
        // The maximum check runs first, so at most one message is shown. With maxRows 6 and
        // columnCount 2, 13 entries give the maximum message; with minRows 3 and columnCount 2, a
        // null list or fewer than 6 entries give the minimum message.
        if (this.rows != null && this.rows.size() > this.maxRows * this.columnCount) {
            rowCountMsg = MessageFormat.format(context.getResourceString(decode(26308, -21625)), this.maxRows);
        } else if (this.minRows > 0 && (this.rows == null || this.rows.size() < this.minRows * this.columnCount)) {
            rowCountMsg = MessageFormat.format(context.getResourceString(decode(26328, -8225)), this.minRows);
        }

        if (rowCountMsg != null) {
            div.addElement(new P().setClass(decode(26344, -26938))).addElement(rowCountMsg);
        }
        div.addElement(new BR());

        // The add-row button is disabled whenever the section is hidden for the appraisal's role,
        // and its click handler is built around the section id.
        Input addRow = FormElements.button(decode(26365, -9872), context.getResourceString(decode(26351, -16286)));
        addRow.setOnClick(decode(26271, -16635) + getId() + decode(26314, 20374) + getId() + decode(26311, 23471));
        addRow.setDisabled(isHidden(appraisal));
        addRow.setClass(decode(26339, 14152));
        div.addElement(addRow);

        // The copy button appears only when hasPriorRecords finds matching past sections, and it
        // is disabled under the same role rule as the add-row button.
        if (hasPriorRecords(appraisal.getRecords())) {
            Input copyRows = FormElements.button(decode(26338, 3007), context.getResourceString(decode(26362, 10947)));
            copyRows.setOnClick(decode(26310, 14186) + getId() + decode(26261, -18737));
            copyRows.setDisabled(isHidden(appraisal));
            div.addElement(copyRows);
        }

        Table table = new Table().setWidth(decode(26324, -32597));
        // Each column's header width is derived from the combined width of all shown columns.
        int totalColumnWidth = Column.totalWidth(this.columns);

        TR row = new TR();
        // The first header cell heads the checkbox column that every sub-row below gets.
        row.addElement(new HeaderCell(decode(26337, 4495)).setWidth(decode(26329, 25098)));

        for (Column col : this.columns) {
            HeaderCell th = new HeaderCell(context.getResourceString(this.headers.get(col)));
            th.setWidth(col.width(totalColumnWidth));
            row.addElement(th);
        }
        table.addElement(row);

        // Cursor into rows that advances only when the entry under it has the current row and
        // column index. With entries at (0,0), (0,1), (2,0), group 0 uses the first two, group 1
        // gets blank placeholders, and group 2 uses the third. An out-of-order list leaves the
        // cursor stuck and every later cell blank.
        int prevRowIdx = 0;
        List<TR> thisSectionRows = new ArrayList<>();

        Map<Column, Boolean> visible = buildCommentPermissions();
        for (int rowidx = 0; rowidx < totalRows; ++rowidx) {
            // Stays true only while no saved entry has been matched in this group; it is used
            // below to style surplus groups.
            boolean firstRowSection = true;
            thisSectionRows.clear();
            for (int colidx = 0; colidx < this.columnCount; ++colidx) {
                // Row and column indexes are joined without a separator, so row 2, column 1 gives
                // "21".
                String fieldindex = "" + rowidx + "" + colidx;
                TR trow = new TR();
                trow.setID(decode(26267, 24419) + getId() + fieldindex);
                ObjectiveEntry entry = (this.rows != null && !this.rows.isEmpty()) ?
                    (prevRowIdx < this.rows.size() ? this.rows.get(prevRowIdx) : null) : null;
                if (entry != null
                        && entry.columnIndex == colidx
                        && entry.rowIndex == rowidx) {
                    ++prevRowIdx;
                    firstRowSection = false;
                } else {
                    // Cells without a saved entry get a placeholder with blank texts and a null
                    // date. It carries the current row and column, so the objectives rule below
                    // still applies.
                    entry = new ObjectiveEntry(null, null, null, "", "", "", null, rowidx, colidx);
                }
                // All checkboxes of the section share one group name and carry the field index as
                // their value.
                CheckboxElement elem = FormElements.checkbox(decode(26349, 14682) + getId() + fieldindex,
                    decode(26349, 14682) + getId(), fieldindex, false, "");
                trow.addElement(new TD(elem.getElement()));

                // Relies on the list's contains, so whether an entry counts as incomplete here
                // follows ObjectiveEntry's equality.
                boolean hasError = (entry != null && incompleteRows.contains(entry));
                for (Column col : this.columns) {
                    String td_fieldIndex = "" + rowidx + "" + colidx;
                    // Only the first sub-row of a group shows the objectives field, keyed by row
                    // alone, and later sub-rows get an empty cell. Every other column is keyed by
                    // row and column.
                    if (col == Column.OBJECTIVES && entry.columnIndex > 0) {
                        trow.addElement(new TD());
                    } else {
                        if (col == Column.OBJECTIVES) {
                            td_fieldIndex = "" + rowidx;
                        }

                        // The flag after the value is true when the section is hidden for the role
                        // or when the column's isApplicable returns true. The error flag needs a
                        // view-only page with incomplete entries, this entry among them, and the
                        // column required. The last flag is true for any role that is not the
                        // appraisee.
                        trow.addElement(col.render(context, sectionId, getId() + td_fieldIndex, null,
                            cellValue(col, entry),
                            isHidden(appraisal) || col.isApplicable(null, appraisal.getStatus(), appraisal.getRole(), writable),
                            hasIncompleteRows && hasError && visible.get(col),
                            !AppraisalRole.APPRAISEE.matches(appraisal.getRole())));
                    }
                }
                thisSectionRows.add(trow);
                table.addElement(trow);
            }

            // Groups beyond maxRows that had no saved entry matched get a style string from the
            // table on each of their sub-rows.
            if (rowidx >= this.maxRows && firstRowSection) {
                for (TR row2 : thisSectionRows) {
                    row2.setStyle(decode(26342, 21387));
                }
            }
        }
        div.addElement(new P().addElement(table));
        return div;
    }

    /**
     * True for an empty collection, and false once any section is not achieved; hasPriorRecords
     * checks for emptiness separately.
     */
    private boolean allAchieved(Collection<PastAchievementSection> pastAchievementSections) {
        boolean allAchieved = true;
        for (PastAchievementSection ach : pastAchievementSections) {
            if (!ach.isAchieved()) {
                allAchieved = false;
            }
        }
        return allAchieved;
    }

    /**
     * Returns only past achievement sections whose category equals this section's category. A
     * missing saved section returns an empty collection, and sections with a null category are
     * left out.
     */
    private Collection<PastAchievementSection> pastAchievements(AppraisalData savedSectionData) {
        Collection<PastAchievementSection> pastAchievements = new ArrayList<>();
        LocaleUtil pastAchievementsSectionData = savedSectionData.getSection(SectionKind.PAST_ACHIEVEMENTS);
        if (pastAchievementsSectionData != null) {
            for (FormSection pu : pastAchievementsSectionData.getSections(ScreenType.PAST_ACHIEVEMENTS)) {
                PastAchievementSection ach = (PastAchievementSection)pu;
                if (ach.getCategory() != null
                    && ach.getCategory().equals(this.category)) {
                    pastAchievements.add(ach);
                }
            }
        }
        return pastAchievements;
    }

    /**
     * Works like pastAchievements but keeps past competency sections taken from the same saved
     * section data.
     */
    private Collection<PastCompetencySection> pastCompetencies(AppraisalData appraisalData) {
        Collection<PastCompetencySection> pastCompetencies = new ArrayList<>();
        LocaleUtil pastCompData = appraisalData.getSection(SectionKind.PAST_ACHIEVEMENTS);
        if (pastCompData != null) {
            for (FormSection t : pastCompData.getSections(ScreenType.PAST_COMPETENCY)) {
                PastCompetencySection comp = (PastCompetencySection)t;
                if (comp.getCategory() != null
                    && comp.getCategory().equals(this.category)) {
                    pastCompetencies.add(comp);
                }
            }
        }
        return pastCompetencies;
    }

    /**
     * With copying on and a category set, one matching past competency returns true at once.
     * Otherwise, two matching achievements that are both achieved return false, while a single
     * unachieved one returns true.
     */
    private boolean hasPriorRecords(AppraisalData savedSectionData) {
        if (!this.allowCopy || StringUtils.isBlank(this.category)) {
            return false;
        }

        Collection<PastCompetencySection> t = this.pastCompetencies(savedSectionData);
        if (!t.isEmpty()) {
            return true;
        }

        Collection<PastAchievementSection> pastAchievements = this.pastAchievements(savedSectionData);
        boolean hasNonAchievements = !this.allAchieved(pastAchievements);
        return (!pastAchievements.isEmpty() && hasNonAchievements);
    }

    /**
     * Maps a column to the matching entry field; any other column, such as ALLOW_COPY, reaches the
     * exception with the column name appended.
     */
    private static Object cellValue(Column col, ObjectiveEntry row) {
        switch (col) {
            case OBJECTIVES: {
                return row.objective;
            }
            case HOW: {
                return row.how;
            }
            case DETAILS: {
                return row.details;
            }
            case TARGET_DATE: {
                return row.targetDate;
            }
            default:
                break;
        }
        throw new RuntimeException(decode(26304, -28643) + col.name());
    }

    /**
     * Request parameter name for a column: the column name, then the section id, then the index,
     * so HOW with index "21" gives "HOW" + id + "21".
     */
    private String fieldKey(Column col, String idx) {
        return col.name() + "" + getId() + "" + idx;
    }

    @Override
    public void save(TransactionContext tx, Appraisal appraisal, boolean singleTx) throws RuntimeException {
        // The DAO works on the transaction's own connection, so the inserts, updates and deletes
        // here belong to that transaction.
        ObjectiveDao dao = new ObjectiveDao(tx.getConnection(), tx.getIDManager());
        UserSettings settings = tx.assignment().get().getSettings();
        final TimeZone serverTZ = tx.getContextManager().getTimeZone();
        // The user's zone is resolved from settings, with the server zone passed in. Both zones
        // are used to move posted dates into server time before comparing.
        final TimeZone userTZ = settings.resolveZone(serverTZ);

        // nextEntry is the cursor into rows. previousSection is the row index written to the
        // database, raised at the start of a group only if the previous group inserted or updated
        // something.
        int nextEntry = 0;
        int previousSection = 0;
        boolean skipped_section = false;
        // Unlike render, which counts distinct groups, this compares maxRows with the number of
        // existing entries: maxRows 6 and 10 existing entries give 10 iterations.
        int totalRows = this.existingRows == null || this.maxRows > this.existingRows.size() ? this.maxRows : this.existingRows.size();
        for (int rowidx = 0; rowidx < totalRows; ++rowidx) {
            // Blank groups are squeezed out: if group 0 is left blank and group 1 is filled, group
            // 1's entries are stored with row index 0.
            if (skipped_section) {
                ++previousSection;
                skipped_section = false;
            }
            for (int colidx = 0; colidx < this.columnCount; ++colidx) {
                // The entry under the cursor is matched by column index only; its stored row index
                // is not compared.
                ObjectiveEntry o = (this.rows != null && !this.rows.isEmpty()) ?
                    (this.rows.size() > nextEntry ? this.rows.get(nextEntry) : null) : null;
                String fieldindex = rowidx + "";
                // The objective is posted once per group under the row index, while how, details
                // and target date are posted per sub-row under row plus column, mirroring render.
                String obj = tx.getStringParameter(this.fieldKey(Column.OBJECTIVES, fieldindex));
                fieldindex = fieldindex + "" + colidx;
                String how = tx.getStringParameter(this.fieldKey(Column.HOW, fieldindex));
                String details = tx.getStringParameter(this.fieldKey(Column.DETAILS, fieldindex));
                Timestamp t = tx.getTimestampParameter(this.fieldKey(Column.TARGET_DATE, fieldindex));

                // a target date before the period's reference date is discarded
                if (t != null
                        && EKPDate.compareTimestampInTermsOfDay(Clock.convert(Clock.normalize((Date) t), userTZ, serverTZ),
                            appraisal.getPeriod().referenceDate, tx.calendarFactory()) < 0) {
                    // Logs the same zone-converted value that was compared, then drops the date so
                    // the entry is saved without one.
                    AppLogger.getInstance().log(LogLevel.ERROR,
                        decode(26341, -20547) + Clock.convert(Clock.normalize((Date) t), userTZ, serverTZ));
                    t = null;
                }
                // The date string only serves the blank checks below.
                String tStr = "";
                if (t != null) {
                    tStr = t.toString();
                }

                // When there is no stored entry for this sub-row, blank input is skipped;
                // otherwise a new entry is inserted and the cursor stays put. The first sub-row
                // also counts the objective text, while later sub-rows count only their own
                // fields.
                if (o == null || o.columnIndex != colidx) {
                    if (colidx == 0 && this.allBlank(obj, tStr, how, details)) {
                        continue;
                    }
                    if (colidx > 0 && this.allBlank(how, tStr, details)) {
                        continue;
                    }
                    // The group's objective text is written into every sub-row's entry, not just
                    // the first.
                    dao.insert(new ObjectiveEntry(null, appraisal.getId(), this.getId(), obj, how, details, t, previousSection, colidx));
                    skipped_section = true;
                    continue;
                }
                // A matched entry is always consumed. It is then deleted when its fields are
                // blank, or otherwise updated, keeping its id and its appraisal and section ids
                // but taking the compacted row index.
                ++nextEntry;
                if (colidx == 0 && this.allBlank(obj, tStr, how, details)) {
                    dao.delete(o.id);
                    continue;
                }
                if (colidx > 0 && this.allBlank(how, tStr, details)) {
                    dao.delete(o.id);
                    continue;
                }
                dao.update(new ObjectiveEntry(o.id, o.appraisalId, o.sectionId, obj, how, details, t, previousSection, colidx));
                skipped_section = true;
            }
        }
    }

    /**
     * True for no arguments; null, empty and whitespace-only strings all count as blank.
     */
    private boolean allBlank(String ... strings) {
        for (String s : strings) {
            if (!StringUtils.isBlank(s)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isApplicable(Appraisal appraisal, boolean viewOnly, boolean editable, boolean contentDeveloper) {
        // Editable pages for users who are not content developers pass without checks, as do
        // sections hidden for the appraisal's role.
        if (!contentDeveloper && editable) {
            return true;
        }
        if (this.isHidden(appraisal)) {
            return true;
        }
        // A null list passes only when no minimum applies.
        if (this.rows == null) {
            return this.minRows == 0;
        }
        // Counts are in entries: minRows 2 with columnCount 3 needs at least 6 entries, and
        // maxRows 4 allows at most 12.
        if (this.rows.size() < this.minRows * this.columnCount || this.rows.size() > this.maxRows * this.columnCount) {
            return false;
        }
        return this.getIncompleteRows().isEmpty();
    }

    /**
     * An entry is incomplete when any required column is blank, or, for the target date, null. The
     * map from buildCommentPermissions always holds all four columns, so unboxing its values never
     * meets a null.
     */
    private List<ObjectiveEntry> getIncompleteRows() {
        List<ObjectiveEntry> incompleteRows = Lists.newArrayList();
        if (this.rows != null) {
            Map<Column, Boolean> visible = buildCommentPermissions();
            for (ObjectiveEntry entry : this.rows) {
                if (visible.get(Column.OBJECTIVES) && StringUtils.isBlank(entry.objective)
                    || visible.get(Column.HOW) && StringUtils.isBlank(entry.how)
                    || visible.get(Column.DETAILS) && StringUtils.isBlank(entry.details)
                    || visible.get(Column.TARGET_DATE) && entry.targetDate == null) {
                    incompleteRows.add(entry);
                }
            }
        }
        return incompleteRows;
    }

    @Override
    public boolean isHidden(Appraisal appraisal) {
        return !this.audience.includes(appraisal.getRole());
    }

    @Override
    public Element renderReadOnly(PageContext context, Appraisal appraisal, boolean contentDeveloper) {
        Div div = this.createContainer(context, (Element) null);
        Table table = new Table().setWidth(decode(26324, -32597));

        TR row = new TR();
        for (Column col : this.columns) {
            row.addElement(new HeaderCell(context.getResourceString(this.headers.get(col))));
        }
        table.addElement(row);
        if (this.rows != null) {
            for (ObjectiveEntry entry : this.rows) {
                TR trow = new TR();
                for (Column col : this.columns) {
                    if (col == Column.OBJECTIVES && entry.columnIndex > 0) {
                        trow.addElement(new TD());
                        continue;
                    }
                    trow.addElement(col.renderReadOnly(context, null, cellValue(col, entry)));
                }
                table.addElement(trow);
            }
        }
        div.addElement(new P().addElement(table));
        return div;
    }

    /**
     * Returns the live list, so callers changing it change the columns this section renders and
     * saves.
     */
    public List<Column> getColumns() {
        return this.columns;
    }

    /**
     * Also the live map used for header lookups.
     */
    public Map<Column, String> getHeaders() {
        return this.headers;
    }

    public int getMaxRows() {
        return this.maxRows;
    }

    public int getMinRows() {
        return this.minRows;
    }

    public final int getColumnCount() {
        return this.columnCount;
    }

    public boolean isAllowCopy() {
        return this.allowCopy;
    }

    public String getCategory() {
        return this.category;
    }

    public PermissionProvider getFrameConfig() {
        return this.frameConfig;
    }

    public RoleResolver getAudience() {
        return this.audience;
    }

    private void addAudienceSettings(PageContext context, Div div, PositionLookup positionLookup) {
        // Groups the section details and the audience scope selector in one field set.
        FieldSet audSet = FormElements.fieldSet(context.getBundle().getString(decode(26325, -4266)));
        audSet.addElement(this.renderSectionDetails(context, this, positionLookup));
        audSet.addElement(this.renderScopeSelector(context, this.audience, false));
        div.addElement(audSet);
    }

    private void addSettingsFields(PageContext context, Div div, AppraisalScores appraisalInfo) {
        FieldSet settingsSet = FormElements.fieldSet(context.getBundle().getString(decode(26346, -1316)));
        // These field names come from the same decode calls that loadFrom uses to read the values
        // back, so a name changed on one side must also change on the other.
        settingsSet.addElement(FormElements.textField(decode(26336, 4331), this.getFrameConfig().getLocation(), 100, 50,
            context.getResourceString(decode(26332, -25796))
        ).asElement());
        settingsSet.addElement(FormElements.textField(decode(26333, -8117), String.valueOf(this.getFrameConfig().getWidth()), 4, 5,
            context.getResourceString(decode(26361, 12325))
        ).asElement());
        settingsSet.addElement(FormElements.textField(decode(26265, 10059), String.valueOf(this.getFrameConfig().getHeight()), 4, 5,
            context.getResourceString(decode(26254, 4824))
        ).asElement());
        // The row selects come before the column count field, followed by the column choices in
        // the fixed order objectives, target date, how, details.
        settingsSet.addElement(this.createMinRowsSelect(context));
        settingsSet.addElement(this.createMaxRowsSelect(context));
        settingsSet.addElement(FormElements.textField(decode(26316, -801), "" + this.columnCount, 2, 2,
            context.getResourceString(decode(26327, 7436))
        ).asElement());
        settingsSet.addElement(this.renderColumnFields(
            context, new Column[] {
                Column.OBJECTIVES, Column.TARGET_DATE, Column.HOW, Column.DETAILS
            },
            this.columns,
            this.headers,
            appraisalInfo.getColumnOptions()
        ));
        // The checkbox label comes from the ALLOW_COPY column, localized for the page's locale.
        settingsSet.addElement(FormElements.checkboxField(decode(26347, 29005), "", this.allowCopy,
            Column.ALLOW_COPY.localize(context.getLocale())).asElement());
        div.addElement(settingsSet);
    }

    private Element createMinRowsSelect(PageContext context) {
        // Minimum rows may be chosen from zero, while the maximum select starts at one; both stop
        // at MAX_ROW_OPTIONS.
        return this.createNumberSelect(context, 0, MAX_ROW_OPTIONS, this.minRows, decode(26331, 20556), decode(26258, 24367));
    }

    private Element createMaxRowsSelect(PageContext context) {
        return this.createNumberSelect(context, 1, MAX_ROW_OPTIONS, this.maxRows, decode(26366, 26467), decode(26343, -11359));
    }

    /**
     * Builds one option for each integer that IntRanges.range yields for min and max + 1, and
     * marks the one equal to selected. A selected value outside that range leaves no option
     * marked.
     */
    private Element createNumberSelect(PageContext context, int min, int max, int selected, String fieldName, String label) {
        List<Option> options = new ArrayList<Option>();
        for (Integer current : IntRanges.range(min, max + 1)) {
            Option option = new Option();
            // Integer current is unboxed for the comparison, so values are compared rather than
            // object identity.
            option.setSelected(current == selected);
            option.setValue(String.valueOf(current));
            option.setTagText(String.valueOf(current));
            options.add(option);
        }
        SelectField field = new SelectField(fieldName, context.getResourceString(label), fieldName, options, context.getLocale());
        return field.build();
    }

    private void addCategoryField(PageContext context, Div div) {
        FieldSet cat = FormElements.fieldSet(context.getBundle().getString(decode(26345, 13235)));
        cat.addElement(this.renderCategoryField(context, this.category).asElement());
        div.addElement(cat);
    }

    @Override
    public void addFields(Div div, PageContext context, AppraisalScores info, Map<String, RatingScale> ratingScales, PositionLookup positionLookup) {
        // Audience settings come first, then display settings, then the category field.
        this.addAudienceSettings(context, div, positionLookup);
        this.addSettingsFields(context, div, info);
        this.addCategoryField(context, div);
    }

    @Override
    protected FormSection loadFrom(TransactionContext context, ScaleCatalog ratingScoreSet, PositionLookup positionLookup) {
        // Columns and headers are rebuilt from the request in the order readColumns returns.
        // Localized columns keep their built-in label; others take the posted label named after
        // the column.
        this.headers.clear();
        this.columns.clear();
        List<Column> selectedColumns = this.readColumns(context);
        for (Column col : selectedColumns) {
            this.columns.add(col);
            String header = col.isLocalized() ? col.getLabel() : context.getStringParameter(col.name() + decode(26268, -27704));
            this.headers.put(col, header);
        }

        List<Column> colsIncluded = this.readRequiredColumns(context);
        // Target date, how and objectives become required only through isRequired over both lists,
        // while details depends on the required list alone. buildCommentPermissions still ignores
        // any flag whose column is not selected.
        this.objectivesEnabled = this.isRequired(selectedColumns, colsIncluded, Column.OBJECTIVES);
        this.targetDateEnabled = this.isRequired(selectedColumns, colsIncluded, Column.TARGET_DATE);
        this.howEnabled = this.isRequired(selectedColumns, colsIncluded, Column.HOW);
        this.detailsEnabled = colsIncluded.contains(Column.DETAILS);

        this.audience = RoleResolver.resolve(context.getStringParameter(decode(26318, 21091)));
        // Row and column counts are read without a default, while the frame width and height fall
        // back to zero.
        this.maxRows = context.getIntParameter(decode(26366, 26467));
        this.minRows = context.getIntParameter(decode(26331, 20556));
        this.columnCount = context.getIntParameter(decode(26316, -801));
        this.allowCopy = context.getYnParameter(decode(26347, 29005));
        this.category = context.getStringParameter(decode(26364, 17125));
        this.frameConfig = new PermissionProvider(context.getStringParameter(decode(26336, 4331)),
            context.getIntParameter(decode(26333, -8117), 0),
            context.getIntParameter(decode(26265, 10059), 0));
        // Updates this instance in place and returns it.
        return this;
    }

    @Override
    public List<String> getMessages() {
        // The section contributes no messages.
        return Collections.emptyList();
    }

    @Override
    protected Map<Column, Boolean> buildCommentPermissions() {
        // Starts from the parent's map and overwrites the four column entries. Each is true only
        // when its enabled flag is set and the column is shown.
        Map<Column, Boolean> visible = super.buildCommentPermissions();
        visible.put(Column.OBJECTIVES, this.objectivesEnabled && this.columns.contains(Column.OBJECTIVES));
        visible.put(Column.TARGET_DATE, this.targetDateEnabled && this.columns.contains(Column.TARGET_DATE));
        visible.put(Column.HOW, this.howEnabled && this.columns.contains(Column.HOW));
        visible.put(Column.DETAILS, this.detailsEnabled && this.columns.contains(Column.DETAILS));
        return visible;
    }

    public boolean isObjectivesEnabled() {
        return this.objectivesEnabled;
    }

    public boolean isTargetDateEnabled() {
        return this.targetDateEnabled;
    }

    public boolean isHowEnabled() {
        return this.howEnabled;
    }

    public boolean isDetailsEnabled() {
        return this.detailsEnabled;
    }

    // Looks up an encoded string constant and decodes it on first use.
    private static String decode(int index, int seed) {
        // The index is XORed with 0x66de and cut to 16 bits to get the slot: 26353 gives 47, and
        // 26334 gives 0.
        int slot = (index ^ 0x66de) & 0xffff;
        // Decoding happens once per slot; later calls return the cached string whatever seed they
        // pass.
        if (decodedStrings[slot] == null) {
            char[] chars = encodedStrings[slot].toCharArray();
            int offset;
            // The first character's low byte picks one offset from the 256-entry switch, and that
            // offset sets both starting keys.
            switch (chars[0] & 0xff) {
                case 0: offset = 7; break;
                case 1: offset = 193; break;
                case 2: offset = 180; break;
                case 3: offset = 57; break;
                case 4: offset = 46; break;
                case 5: offset = 93; break;
                case 6: offset = 198; break;
                case 7: offset = 77; break;
                case 8: offset = 116; break;
                case 9: offset = 228; break;
                case 10: offset = 1; break;
                case 11: offset = 218; break;
                case 12: offset = 196; break;
                case 13: offset = 104; break;
                case 14: offset = 184; break;
                case 15: offset = 252; break;
                case 16: offset = 195; break;
                case 17: offset = 126; break;
                case 18: offset = 102; break;
                case 19: offset = 130; break;
                case 20: offset = 92; break;
                case 21: offset = 31; break;
                case 22: offset = 251; break;
                case 23: offset = 50; break;
                case 24: offset = 139; break;
                case 25: offset = 101; break;
                case 26: offset = 42; break;
                case 27: offset = 160; break;
                case 28: offset = 248; break;
                case 29: offset = 209; break;
                case 30: offset = 81; break;
                case 31: offset = 235; break;
                case 32: offset = 86; break;
                case 33: offset = 171; break;
                case 34: offset = 245; break;
                case 35: offset = 212; break;
                case 36: offset = 175; break;
                case 37: offset = 244; break;
                case 38: offset = 200; break;
                case 39: offset = 82; break;
                case 40: offset = 122; break;
                case 41: offset = 21; break;
                case 42: offset = 227; break;
                case 43: offset = 27; break;
                case 44: offset = 55; break;
                case 45: offset = 36; break;
                case 46: offset = 143; break;
                case 47: offset = 118; break;
                case 48: offset = 69; break;
                case 49: offset = 164; break;
                case 50: offset = 60; break;
                case 51: offset = 140; break;
                case 52: offset = 37; break;
                case 53: offset = 146; break;
                case 54: offset = 94; break;
                case 55: offset = 204; break;
                case 56: offset = 136; break;
                case 57: offset = 19; break;
                case 58: offset = 237; break;
                case 59: offset = 238; break;
                case 60: offset = 105; break;
                case 61: offset = 148; break;
                case 62: offset = 103; break;
                case 63: offset = 28; break;
                case 64: offset = 134; break;
                case 65: offset = 232; break;
                case 66: offset = 173; break;
                case 67: offset = 145; break;
                case 68: offset = 150; break;
                case 69: offset = 79; break;
                case 70: offset = 176; break;
                case 71: offset = 78; break;
                case 72: offset = 68; break;
                case 73: offset = 70; break;
                case 74: offset = 89; break;
                case 75: offset = 242; break;
                case 76: offset = 0; break;
                case 77: offset = 166; break;
                case 78: offset = 169; break;
                case 79: offset = 190; break;
                case 80: offset = 159; break;
                case 81: offset = 217; break;
                case 82: offset = 98; break;
                case 83: offset = 170; break;
                case 84: offset = 155; break;
                case 85: offset = 154; break;
                case 86: offset = 149; break;
                case 87: offset = 34; break;
                case 88: offset = 54; break;
                case 89: offset = 56; break;
                case 90: offset = 194; break;
                case 91: offset = 163; break;
                case 92: offset = 240; break;
                case 93: offset = 16; break;
                case 94: offset = 186; break;
                case 95: offset = 172; break;
                case 96: offset = 225; break;
                case 97: offset = 109; break;
                case 98: offset = 83; break;
                case 99: offset = 71; break;
                case 100: offset = 234; break;
                case 101: offset = 243; break;
                case 102: offset = 3; break;
                case 103: offset = 201; break;
                case 104: offset = 41; break;
                case 105: offset = 44; break;
                case 106: offset = 97; break;
                case 107: offset = 247; break;
                case 108: offset = 197; break;
                case 109: offset = 219; break;
                case 110: offset = 64; break;
                case 111: offset = 254; break;
                case 112: offset = 182; break;
                case 113: offset = 40; break;
                case 114: offset = 231; break;
                case 115: offset = 59; break;
                case 116: offset = 26; break;
                case 117: offset = 24; break;
                case 118: offset = 62; break;
                case 119: offset = 181; break;
                case 120: offset = 188; break;
                case 121: offset = 174; break;
                case 122: offset = 151; break;
                case 123: offset = 224; break;
                case 124: offset = 187; break;
                case 125: offset = 85; break;
                case 126: offset = 144; break;
                case 127: offset = 249; break;
                case 128: offset = 119; break;
                case 129: offset = 135; break;
                case 130: offset = 221; break;
                case 131: offset = 66; break;
                case 132: offset = 229; break;
                case 133: offset = 30; break;
                case 134: offset = 29; break;
                case 135: offset = 33; break;
                case 136: offset = 147; break;
                case 137: offset = 216; break;
                case 138: offset = 90; break;
                case 139: offset = 202; break;
                case 140: offset = 84; break;
                case 141: offset = 14; break;
                case 142: offset = 178; break;
                case 143: offset = 65; break;
                case 144: offset = 153; break;
                case 145: offset = 131; break;
                case 146: offset = 51; break;
                case 147: offset = 230; break;
                case 148: offset = 49; break;
                case 149: offset = 167; break;
                case 150: offset = 156; break;
                case 151: offset = 141; break;
                case 152: offset = 138; break;
                case 153: offset = 111; break;
                case 154: offset = 11; break;
                case 155: offset = 100; break;
                case 156: offset = 253; break;
                case 157: offset = 121; break;
                case 158: offset = 99; break;
                case 159: offset = 73; break;
                case 160: offset = 61; break;
                case 161: offset = 246; break;
                case 162: offset = 10; break;
                case 163: offset = 208; break;
                case 164: offset = 137; break;
                case 165: offset = 125; break;
                case 166: offset = 222; break;
                case 167: offset = 133; break;
                case 168: offset = 127; break;
                case 169: offset = 124; break;
                case 170: offset = 236; break;
                case 171: offset = 52; break;
                case 172: offset = 107; break;
                case 173: offset = 183; break;
                case 174: offset = 12; break;
                case 175: offset = 161; break;
                case 176: offset = 22; break;
                case 177: offset = 250; break;
                case 178: offset = 80; break;
                case 179: offset = 113; break;
                case 180: offset = 213; break;
                case 181: offset = 239; break;
                case 182: offset = 2; break;
                case 183: offset = 48; break;
                case 184: offset = 191; break;
                case 185: offset = 223; break;
                case 186: offset = 207; break;
                case 187: offset = 165; break;
                case 188: offset = 39; break;
                case 189: offset = 220; break;
                case 190: offset = 72; break;
                case 191: offset = 23; break;
                case 192: offset = 96; break;
                case 193: offset = 168; break;
                case 194: offset = 115; break;
                case 195: offset = 110; break;
                case 196: offset = 233; break;
                case 197: offset = 91; break;
                case 198: offset = 5; break;
                case 199: offset = 158; break;
                case 200: offset = 152; break;
                case 201: offset = 241; break;
                case 202: offset = 112; break;
                case 203: offset = 17; break;
                case 204: offset = 87; break;
                case 205: offset = 226; break;
                case 206: offset = 215; break;
                case 207: offset = 157; break;
                case 208: offset = 47; break;
                case 209: offset = 203; break;
                case 210: offset = 15; break;
                case 211: offset = 8; break;
                case 212: offset = 32; break;
                case 213: offset = 255; break;
                case 214: offset = 185; break;
                case 215: offset = 63; break;
                case 216: offset = 95; break;
                case 217: offset = 67; break;
                case 218: offset = 211; break;
                case 219: offset = 117; break;
                case 220: offset = 114; break;
                case 221: offset = 128; break;
                case 222: offset = 74; break;
                case 223: offset = 192; break;
                case 224: offset = 18; break;
                case 225: offset = 199; break;
                case 226: offset = 6; break;
                case 227: offset = 76; break;
                case 228: offset = 206; break;
                case 229: offset = 4; break;
                case 230: offset = 205; break;
                case 231: offset = 129; break;
                case 232: offset = 38; break;
                case 233: offset = 214; break;
                case 234: offset = 108; break;
                case 235: offset = 132; break;
                case 236: offset = 25; break;
                case 237: offset = 58; break;
                case 238: offset = 20; break;
                case 239: offset = 162; break;
                case 240: offset = 210; break;
                case 241: offset = 120; break;
                case 242: offset = 106; break;
                case 243: offset = 179; break;
                case 244: offset = 75; break;
                case 245: offset = 53; break;
                case 246: offset = 43; break;
                case 247: offset = 45; break;
                case 248: offset = 142; break;
                case 249: offset = 9; break;
                case 250: offset = 123; break;
                case 251: offset = 189; break;
                case 252: offset = 13; break;
                case 253: offset = 35; break;
                case 254: offset = 177; break;
                default: offset = 88; break;
            }
            // Each byte of the seed minus the offset, wrapped into 0..255, gives a starting key.
            // Seed 0x1234 with offset 7 gives low 0x2D and high 0x0B, and a byte of 3 with offset
            // 7 wraps to 252.
            int low = (seed & 0xff) - offset;
            if (low < 0) {
                low += 256;
            }
            int high = ((seed & 0xffff) >>> 8) - offset;
            if (high < 0) {
                high += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                // Even positions use the low key and odd positions the high key. After each
                // character, its key is rotated right by three bits within a byte and mixed with
                // the decoded character, so every output depends on those before it in its own
                // half.
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ low);
                    low = ((low >>> 3 | low << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ high);
                    high = ((high >>> 3 | high << 5) ^ chars[i]) & 0xff;
                }
            }
            // Interned so that equal strings share one instance.
            decodedStrings[slot] = new String(chars).intern();
        }
        return decodedStrings[slot];
    }
}
