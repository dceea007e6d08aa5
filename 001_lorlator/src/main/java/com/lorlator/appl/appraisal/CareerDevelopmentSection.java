package com.lorlator.appl.appraisal;

import com.lorlator.appl.appraisal.roles.AppraisalRole;
import com.lorlator.dao.appraisal.RatingDao;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.EKPDate;
import com.lorlator.util.FormElements;
import com.lorlator.util.style.StyleDecorator;
import com.lorlator.view.form.CellModel;
import com.lorlator.view.form.CheckboxElement;
import com.lorlator.view.table.HeaderCell;
import com.lorlator.view.PageContext;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.B;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.FieldSet;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.P;
import org.apache.ecs.html.Script;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

public class CareerDevelopmentSection extends FormSection {

    private List<Rater> entries;
    final Map<String, List<RatingRecord>> entriesByKey;
    private final Map<Column, String> valuesByField;
    private RoleResolver scope;

    private boolean showObjectives;
    private boolean showTargetDate;
    private boolean showHow;
    private boolean showDetails;
    private boolean showMeasure;

    public List<Column> getFieldKeys() {
        List<Column> r = new ArrayList<>();
        r.addAll(valuesByField.keySet());
        return r;
    }

    public Map<Column, String> getValueMap() {
        return Collections.unmodifiableMap(valuesByField);
    }

    public static CareerDevelopmentSection create(
            String title,
            int position,
            List<Appraisee> appraisees) {
        return new CareerDevelopmentSection(
                null,
                title,
                "",
                "",
                position,
                appraisees,
                RoleResolver.ALL,
                new ArrayList<Rater>(),
                true,
                true,
                true,
                true,
                "", "", "", "", "",
                new LinkedHashMap<String, List<RatingRecord>>(),
                "",
                false,
                false,
                false,
                false,
                false);
    }

    public CareerDevelopmentSection(
            String key,
            String title,
            String subtitle,
            String options,
            int position,
            List<Appraisee> appraisees,
            RoleResolver scope,
            List<Rater> entries,
            boolean hasHow,
            boolean hasDetails,
            boolean hasMeasure,
            boolean hasTargetDate,
            String objectivesLabel,
            String targetDateLabel,
            String howLabel,
            String detailsLabel,
            String measureLabel,
            Map<String, List<RatingRecord>> entriesByKey,
            String note,
            boolean showObjectives,
            boolean showTargetDate,
            boolean showHow,
            boolean showDetails,
            boolean showMeasure) {
        super(key, ScreenType.CAREER_DEVELOPMENT, title, subtitle, options, position, appraisees, note);
        this.entries = entries;
        this.entriesByKey = entriesByKey;

        this.valuesByField = new LinkedHashMap<>();
        this.valuesByField.put(Column.OBJECTIVES, objectivesLabel);
        if (hasTargetDate) {
            this.valuesByField.put(Column.TARGET_DATE, targetDateLabel);
        }
        if (hasHow) {
            this.valuesByField.put(Column.HOW, howLabel);
        }
        if (hasDetails) {
            this.valuesByField.put(Column.DETAILS, detailsLabel);
        }
        if (hasMeasure) {
            this.valuesByField.put(Column.MEASURE, measureLabel);
        }

        this.scope = scope;

        this.showObjectives = showObjectives;
        this.showTargetDate = showTargetDate;
        this.showHow = showHow;
        this.showDetails = showDetails;
        this.showMeasure = showMeasure;
    }

    public Object getFieldValue(Column column, RatingRecord r) {
        switch (column) {
            case OBJECTIVES:
                return StringUtils.defaultString(r.objectives);
            case HOW:
                return StringUtils.defaultString(r.how);
            case DETAILS:
                return StringUtils.defaultString(r.details);
            case MEASURE:
                return StringUtils.defaultString(r.measure);
            case TARGET_DATE:
                return r.targetDate;
            default:
                throw new RuntimeException(decode(-11354, -11291) + column.name());
        }
    }

    @Override
    public FormSection loadFrom(
            TransactionContext context,
            ScaleCatalog ratingScales,
            PositionLookup measureCategories) {
        List<Rater> moreEntries = new ArrayList<>();
        List<String> callbacks = Arrays.asList(context.getUtf8ParameterValues(decode(-11355, 4312)));
        String sectionKey = getId();
        int entryPosition = 1;
        if (entries != null) {
            for (Rater entry : entries) {
                if (!callbacks.contains(entry.getKey())) {
                    String name = context.getStringParameter(decode(-11336, 6950) + entry.getKey());
                    Rater entry2 = new Rater(entry.getKey(), sectionKey, name, entryPosition);
                    moreEntries.add(entry2);
                    entryPosition++;
                }
            }
        }

        for (int i = 1; ; i++) {
            String moreEntryName = context.getStringParameter(decode(-11374, -12033) + i);
            if (moreEntryName == null) {
                break;
            }

            if (!StringUtils.isBlank(moreEntryName)) {
                Rater entry = new Rater(null, sectionKey, moreEntryName, entryPosition);
                moreEntries.add(entry);
            }
        }

        valuesByField.clear();
        valuesByField.put(Column.OBJECTIVES, null);
        List<Column> keys = readColumns(context);
        for (Column column : keys) {
            String value = context.getStringParameter(column.name() + decode(-11372, -22570));
            valuesByField.put(column, value);
        }

        scope = RoleResolver.parse(context.getStringParameter(decode(-11334, 2885)));

        entries = moreEntries;

        List<Column> visibleColumns = readRequiredColumns(context);
        showObjectives     = isRequired(keys, visibleColumns, Column.OBJECTIVES);
        showTargetDate  = isRequired(keys, visibleColumns, Column.TARGET_DATE);
        showHow        = isRequired(keys, visibleColumns, Column.HOW);
        showDetails     = isRequired(keys, visibleColumns, Column.DETAILS);
        showMeasure     = isRequired(keys, visibleColumns, Column.MEASURE);

        return this;
    }

    @Override
    public void save(TransactionContext context, Appraisal appraisal, boolean showDetailCommentBoxes) {
        RatingDao dao = new RatingDao(context.getConnection(), context.getIDManager());
        int maxIndex = 0;
        if (entries != null) {
            for (Rater entry : entries) {
                List<RatingRecord> existingRecords = entriesByKey.get(entry.getKey());
                Set<Integer> restoredIndexes = new HashSet<>();
                if (existingRecords != null) {
                    for (RatingRecord record : existingRecords) {
                        if (record.index > maxIndex) {
                            maxIndex = record.index;
                        }

                        restoredIndexes.add(record.index);

                        String objectives = null;
                        String how = null;
                        String details = null;
                        String measure = null;
                        Timestamp targetDate = null;

                        for (Column column : getFieldKeys()) {
                            String name = column.name() + "" + record.raterKey + "" + record.index;
                            String strValue = StringUtils.defaultIfEmpty(context.getStringParameter(name), null);

                            switch (column) {
                                case OBJECTIVES:
                                    objectives = strValue;
                                    break;
                                case HOW:
                                    how = strValue;
                                    break;
                                case DETAILS:
                                    details = strValue;
                                    break;
                                case MEASURE:
                                    measure = strValue;
                                    break;
                                case TARGET_DATE:
                                    targetDate = EKPDate.getTimestamp(name, context.getRequest(), context.calendarFactory());
                                    break;
                                default:
                                    break;
                            }
                        }

                        if (objectives == null &&
                                how == null &&
                                details == null &&
                                measure == null &&
                                targetDate == null) {
                            dao.delete(record.id);
                        } else {
                            record.objectives = objectives;
                            record.how = how;
                            record.details = details;
                            record.measure = measure;
                            record.targetDate = targetDate;
                            dao.update(record);
                        }
                    }
                }

                for (int index = 1; index < (maxIndex + 1) + 3; index++) {
                    if (!restoredIndexes.contains(index)) {
                        String objectives = null;
                        String how = null;
                        String details = null;
                        String measure = null;
                        Timestamp endDateTime = null;

                        for (Column column : getFieldKeys()) {
                            String name = column.name() + "" + entry.getKey() + "" + index;
                            String strValue = StringUtils.defaultIfEmpty(context.getStringParameter(name), null);

                            switch (column) {
                                case OBJECTIVES:
                                    objectives = strValue;
                                    break;
                                case HOW:
                                    how = strValue;
                                    break;
                                case DETAILS:
                                    details = strValue;
                                    break;
                                case MEASURE:
                                    measure = strValue;
                                    break;
                                case TARGET_DATE:
                                    endDateTime = EKPDate.getTimestamp(name, context.getRequest(), context.calendarFactory());
                                    break;
                                default:
                                    break;
                            }
                        }

                        if (objectives != null ||
                                how != null ||
                                details != null ||
                                measure != null ||
                                endDateTime != null) {
                            RatingRecord recordToInsert = new RatingRecord(
                                    null,
                                    appraisal.getId(),
                                    this.getId(),
                                    entry.getKey(),
                                    index,
                                    objectives,
                                    how,
                                    details,
                                    measure,
                                    endDateTime);
                            dao.insert(recordToInsert);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean isApplicable(
            Appraisal appraisal,
            boolean isFinal,
            boolean hideIfEmpty,
            boolean document) {
        if (!document && hideIfEmpty) {
            return true;
        }
        if (isHidden(appraisal)) {
            return true;
        }
        boolean isOwnAppraisal = !AppraisalRole.APPRAISEE.matches(appraisal.getState());
        return collectBlankEntries(isOwnAppraisal).isEmpty();
    }

    private List<RatingRecord> collectBlankEntries(boolean hasOwnAppraisal) {
        List<RatingRecord> section = new ArrayList<>();
        if (entriesByKey != null) {
            Map<Column, Boolean> visibilityMap = buildCommentPermissions();
            for (Map.Entry<String, List<RatingRecord>> entry : entriesByKey.entrySet()) {
                if (entry.getValue() != null && entry.getValue().size() != 0) {
                    for (RatingRecord record : entry.getValue()) {
                        boolean missing = false;

                        if (visibilityMap.get(Column.OBJECTIVES) && StringUtils.isBlank(record.objectives)) {
                            missing = true;
                        } else if (visibilityMap.get(Column.HOW) && StringUtils.isBlank(record.how)) {
                            missing = true;
                        } else if (visibilityMap.get(Column.DETAILS) && StringUtils.isBlank(record.details)) {
                            missing = true;
                        } else if (visibilityMap.get(Column.MEASURE) && StringUtils.isBlank(record.measure)) {
                            missing = true;
                        } else if (visibilityMap.get(Column.TARGET_DATE) && record.targetDate == null) {
                            missing = true;
                        }

                        if (missing) {
                            section.add(record);
                        }
                    }
                }
            }
        }
        return section;
    }

    @Override
    public boolean isHidden(Appraisal appraisal) {
        return !scope.matches(appraisal.getState());
    }

    public RoleResolver getScope() {
        return scope;
    }

    @Override
    public Element render(
            final PageContext context,
            String postVar,
            Appraisal appraisal,
            boolean showEditCommentBoxes,
            boolean restoreChecked,
            boolean showRestoreDeletedCheckboxes) {
        boolean isOwnAppraisal = !AppraisalRole.APPRAISEE.matches(appraisal.getState());
        Div container = createContainer(context, null);
        Script script = new Script();
        script.setType(decode(-11360, 20054));
        script.setLanguage(decode(-11338, -12997));
        StringBuilder buf = new StringBuilder();

        buf.append(decode(-11344, -20287) + this.getId() + decode(-11350, 21062));
        buf.append(decode(-11353, 16550));
        buf.append(decode(-11333, -1017));
        buf.append(decode(-11371, -21508));
        buf.append(decode(-11339, -19263));
        buf.append(decode(-11346, 10819));
        for (Column pk : getFieldKeys()) {
            if (pk == Column.TARGET_DATE) {
                buf.append(decode(-11348, -9593));
            } else {
                buf.append(decode(-11373, -12132) + pk.name() + decode(-11343, 31178));
            }
        }
        buf.append(decode(-11345, -1982));
        buf.append(decode(-11370, -26953));
        buf.append(decode(-11340, 16543));
        buf.append(decode(-11335, 25090));
        buf.append(decode(-11330, 5777));
        buf.append(decode(-11341, 12012));

        script.addElement(buf.toString());
        container.addElement(script);

        // Set when a saved entry leaves a visible column blank; those cells get marked.
        boolean canRemove = false;
        if (showEditCommentBoxes) {
            List<RatingRecord> missingEntries = collectBlankEntries(isOwnAppraisal);
            canRemove = !missingEntries.isEmpty();
        }
        container.addElement(new BR());
        Input addButton = FormElements.createButton(decode(-11352, 31368), context.getResourceString(decode(-11337, 24736)));
        addButton.setOnClick(decode(-11342, 16910) + this.getId() + decode(-11359, -28975) + this.getId() + decode(-11356, -576));
        addButton.setDisabled(isHidden(appraisal));
        container.addElement(addButton);

        Table table = new Table().setWidth(decode(-11375, -21113));

        TR row = new TR();
        row.addElement(new HeaderCell(decode(-11357, 6418)));

        int rowOffset = 1;

        for (Column column : getFieldKeys()) {
            row.addElement(new HeaderCell(context.getResourceString(valuesByField.get(column))));
        }
        table.addElement(row);
        if (entries != null && !entries.isEmpty()) {
            Map<Column, Boolean> visibilityMap = buildCommentPermissions();
            for (Rater entry : entries) {
                row = new TR(new TD(new B(context.getResourceString(entry.getLabel()))).setColSpan(rowOffset + getFieldKeys().size()));
                table.addElement(row);
                List<RatingRecord> saved = entriesByKey.get(entry.getKey());
                int savedIndex = 0;
                if (saved != null) {
                    for (RatingRecord record : saved) {
                        row = new TR();
                        CheckboxElement box = FormElements.createCheckbox(decode(-11349, 16542) + record.id, decode(-11349, 16542) + this.getId(),
                                record.raterKey + "" + record.index, false, "");
                        row.addElement(new TD(box.getElement()));

                        for (Column column : getFieldKeys()) {
                            String name = record.raterKey + "" + record.index;
                            Object value = getFieldValue(column, record);
                            boolean enabled = column.isApplicable(null, appraisal.getPosition(), appraisal.getState(), restoreChecked);

                            boolean markMissing = canRemove && visibilityMap.get(column);
                            row.addElement(column.renderCell(context, postVar, name, null, value, enabled, markMissing, isOwnAppraisal));
                        }

                        savedIndex = record.index > savedIndex ? record.index : savedIndex;
                        table.addElement(row);
                    }
                }

                // Three empty rows follow the saved ones for new input.
                for (int i = savedIndex + 1; i < (savedIndex + 1) + 3; i++) {
                    row = new TR();
                    CheckboxElement box = FormElements.createCheckbox(decode(-11349, 16542) + entry.getKey() + "" + i, decode(-11349, 16542) + this.getId(),
                            entry.getKey() + "" + i, false, "");
                    row.addElement(new TD(box.getElement()));
                    for (Column column : getFieldKeys()) {
                        switch (column) {
                            case OBJECTIVES:
                            case HOW:
                            case DETAILS:
                            case MEASURE: {
                                String name = entry.getKey() + "" + i;
                                boolean enabled = isHidden(appraisal)
                                        || column.isApplicable(null, appraisal.getPosition(), appraisal.getState(), restoreChecked);
                                row.addElement(column.renderCell(context, postVar, name, null, "", enabled, false, isOwnAppraisal));
                                break;
                            }
                            case TARGET_DATE: {
                                String name = entry.getKey() + "" + i;
                                boolean enabled = isHidden(appraisal)
                                        || column.isApplicable(null, appraisal.getPosition(), appraisal.getState(), restoreChecked);
                                row.addElement(column.renderCell(context, postVar, name, null, null, enabled, false, isOwnAppraisal));
                                break;
                            }
                            default:
                                break;
                        }
                    }

                    table.addElement(row);
                }
            }
        }
        container.addElement(new P().addElement(table));

        return container;
    }

    @Override
    public Element renderReadOnly(PageContext context, Appraisal appraisal, boolean hideTransient) {
        Div container = createContainer(context, null);

        Table table = new Table().setWidth(decode(-11375, -21113));
        TR row = new TR();
        for (Column column : getFieldKeys()) {
            row.addElement(new HeaderCell(context.getResourceString(valuesByField.get(column))));
        }
        table.addElement(row);

        if (entries != null) {
            for (Rater entry : entries) {
                row = new TR(new TD(new B(context.getResourceString(entry.getLabel()))).setColSpan(getFieldKeys().size()));
                table.addElement(row);

                List<RatingRecord> records = entriesByKey.get(entry.getKey());
                if (records != null) {
                    for (RatingRecord record : records) {
                        row = new TR();
                        for (Column column : getFieldKeys()) {
                            Object value = getFieldValue(column, record);
                            row.addElement(column.renderReadOnlyCell(context, null, value));
                        }

                        table.addElement(row);
                    }
                }
            }
        }
        return container.addElement(new P().addElement(table));
    }

    public List<Rater> getEntries() {
        return entries;
    }

    private void renderCommonFields(PageContext context, Div container, PositionLookup measureCategories) {
        FieldSet fs = FormElements.createFieldSet(context.getBundle().getString(decode(-11331, -2066)));
        fs.addElement(renderSectionDetails(context, this, measureCategories));

        fs.addElement(renderScopeSelector(context, scope, false));

        container.addElement(fs);
    }

    private void renderEditFields(PageContext context, Div container, AppraisalScores score) {
        FieldSet fs = FormElements.createFieldSet(context.getBundle().getString(decode(-11358, -31730)));
        StyleDecorator decorator = new StyleDecorator();

        fs.addElement(renderColumnFields(context, new Column[] { Column.OBJECTIVES, Column.HOW, Column.DETAILS, Column.MEASURE, Column.TARGET_DATE }, getFieldKeys(), valuesByField, score.getFields()));
        fs.addElement(context.getResourceString(decode(-11376, -12513)));

        Table table = new Table();

        StyleDecorator.styleTable(table);
        table.addElement(new TR()
                .addElement(new HeaderCell(context.getResourceString(decode(-11329, 17906))))
                .addElement(new HeaderCell(context.getResourceString(decode(-11347, 5591)))));

        if (entries != null) {
            for (Rater entry : entries) {
                CellModel field = FormElements.createTextField(decode(-11336, 6950) + entry.getKey(), entry.getLabel(), 1000, 50, "");
                CellModel indicator = FormElements.createCheckboxField(decode(-11355, 4312), entry.getKey(), false, "");
                indicator.getInput().setDisabled(score.count > 0);

                table.addElement(new TR()
                        .addElement(new TD(indicator.getInput()).setAlign(decode(-11369, -12271)))
                        .addElement(new TD(field.getInput())));
            }
        }
        CellModel field = FormElements.createTextField(decode(-11351, 24970), "", 1000, 50, "");
        field.getInput().setDisabled(score.count > 0);

        TR row = new TR()
                .addElement(new TD(new Input(decode(-11332, 13899)).setDisabled(true)).setAlign(decode(-11369, -12271)))
                .addElement(new TD(decorator.decorate(field.getInput())));

        table.addElement(row);
        decorator.decorateRow(context.getPageBuffer(), row);

        fs.addElement(table);
        container.addElement(fs);
    }

    @Override
    public void addFields(Div container, PageContext context, AppraisalScores score, Map<String, RatingScale> scales, PositionLookup measureCategories) {
        renderCommonFields(context, container, measureCategories);
        renderEditFields(context, container, score);
    }

    @Override
    public List<String> getMessages() {
        return Collections.emptyList();
    }

    public boolean isObjectivesVisible() {
        return showObjectives;
    }

    public boolean isTargetDateVisible() {
        return showTargetDate;
    }

    public boolean isHowVisible() {
        return showHow;
    }

    public boolean isDetailsVisible() {
        return showDetails;
    }

    public boolean isMeasureVisible() {
        return showMeasure;
    }

    @Override
    protected Map<Column, Boolean> buildCommentPermissions() {
        Map<Column, Boolean> result = super.buildCommentPermissions();
        List<Column> allKeys = getFieldKeys();
        result.put(Column.OBJECTIVES, showObjectives && allKeys.contains(Column.OBJECTIVES));
        result.put(Column.TARGET_DATE, showTargetDate && allKeys.contains(Column.TARGET_DATE));
        result.put(Column.HOW, showHow && allKeys.contains(Column.HOW));
        result.put(Column.DETAILS, showDetails && allKeys.contains(Column.DETAILS));
        result.put(Column.MEASURE, showMeasure && allKeys.contains(Column.MEASURE));
        return result;
    }

    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    // Unpacks the string table from its two packed blocks.
    static {
        String[] strings = new String[40];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0006';
        int position = -1;
        int keyBase = 255;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 189; break;
                    case 1: mask = 236; break;
                    case 2: mask = 197; break;
                    case 3: mask = 34; break;
                    case 4: mask = 144; break;
                    case 5: mask = 246; break;
                    default: mask = 99; break;
                }
                chars[index] = (char) (chars[index] ^ (keyBase ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = '\u000b';
            position = -1;
            keyBase = 14;
            secondBlock = true;
        }
        encodedStrings = strings;
        decodedStrings = new String[40];
    }

    // Decodes an entry of the string table on first use and caches it.
    private static String decode(int id, int seed) {
        int index = (id ^ 0xffffd3b4) & 0xffff;
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int key = 0;
            switch (chars[0] & 255) {
                case 0: key = 231; break;
                case 1: key = 67; break;
                case 2: key = 218; break;
                case 3: key = 142; break;
                case 4: key = 175; break;
                case 5: key = 120; break;
                case 6: key = 1; break;
                case 7: key = 152; break;
                case 8: key = 248; break;
                case 9: key = 154; break;
                case 10: key = 123; break;
                case 11: key = 71; break;
                case 12: key = 47; break;
                case 13: key = 183; break;
                case 14: key = 2; break;
                case 15: key = 6; break;
                case 16: key = 153; break;
                case 17: key = 55; break;
                case 18: key = 77; break;
                case 19: key = 23; break;
                case 20: key = 56; break;
                case 21: key = 169; break;
                case 22: key = 158; break;
                case 23: key = 42; break;
                case 24: key = 110; break;
                case 25: key = 104; break;
                case 26: key = 251; break;
                case 27: key = 134; break;
                case 28: key = 21; break;
                case 29: key = 216; break;
                case 30: key = 73; break;
                case 31: key = 163; break;
                case 32: key = 174; break;
                case 33: key = 189; break;
                case 34: key = 204; break;
                case 35: key = 182; break;
                case 36: key = 236; break;
                case 37: key = 38; break;
                case 38: key = 229; break;
                case 39: key = 222; break;
                case 40: key = 197; break;
                case 41: key = 167; break;
                case 42: key = 135; break;
                case 43: key = 219; break;
                case 44: key = 101; break;
                case 45: key = 193; break;
                case 46: key = 22; break;
                case 47: key = 196; break;
                case 48: key = 66; break;
                case 49: key = 78; break;
                case 50: key = 211; break;
                case 51: key = 68; break;
                case 52: key = 13; break;
                case 53: key = 245; break;
                case 54: key = 80; break;
                case 55: key = 148; break;
                case 56: key = 254; break;
                case 57: key = 191; break;
                case 58: key = 59; break;
                case 59: key = 99; break;
                case 60: key = 58; break;
                case 61: key = 136; break;
                case 62: key = 252; break;
                case 63: key = 8; break;
                case 64: key = 237; break;
                case 65: key = 118; break;
                case 66: key = 221; break;
                case 67: key = 190; break;
                case 68: key = 115; break;
                case 69: key = 0; break;
                case 70: key = 203; break;
                case 71: key = 187; break;
                case 72: key = 65; break;
                case 73: key = 184; break;
                case 74: key = 84; break;
                case 75: key = 130; break;
                case 76: key = 70; break;
                case 77: key = 192; break;
                case 78: key = 144; break;
                case 79: key = 95; break;
                case 80: key = 82; break;
                case 81: key = 105; break;
                case 82: key = 209; break;
                case 83: key = 143; break;
                case 84: key = 200; break;
                case 85: key = 53; break;
                case 86: key = 213; break;
                case 87: key = 39; break;
                case 88: key = 27; break;
                case 89: key = 34; break;
                case 90: key = 247; break;
                case 91: key = 159; break;
                case 92: key = 89; break;
                case 93: key = 102; break;
                case 94: key = 122; break;
                case 95: key = 41; break;
                case 96: key = 214; break;
                case 97: key = 19; break;
                case 98: key = 176; break;
                case 99: key = 246; break;
                case 100: key = 57; break;
                case 101: key = 186; break;
                case 102: key = 54; break;
                case 103: key = 52; break;
                case 104: key = 232; break;
                case 105: key = 202; break;
                case 106: key = 48; break;
                case 107: key = 79; break;
                case 108: key = 33; break;
                case 109: key = 109; break;
                case 110: key = 72; break;
                case 111: key = 177; break;
                case 112: key = 225; break;
                case 113: key = 253; break;
                case 114: key = 212; break;
                case 115: key = 69; break;
                case 116: key = 133; break;
                case 117: key = 10; break;
                case 118: key = 94; break;
                case 119: key = 140; break;
                case 120: key = 198; break;
                case 121: key = 51; break;
                case 122: key = 255; break;
                case 123: key = 250; break;
                case 124: key = 208; break;
                case 125: key = 111; break;
                case 126: key = 116; break;
                case 127: key = 93; break;
                case 128: key = 17; break;
                case 129: key = 178; break;
                case 130: key = 30; break;
                case 131: key = 170; break;
                case 132: key = 49; break;
                case 133: key = 199; break;
                case 134: key = 25; break;
                case 135: key = 40; break;
                case 136: key = 223; break;
                case 137: key = 244; break;
                case 138: key = 249; break;
                case 139: key = 173; break;
                case 140: key = 36; break;
                case 141: key = 149; break;
                case 142: key = 230; break;
                case 143: key = 62; break;
                case 144: key = 112; break;
                case 145: key = 28; break;
                case 146: key = 92; break;
                case 147: key = 114; break;
                case 148: key = 165; break;
                case 149: key = 180; break;
                case 150: key = 108; break;
                case 151: key = 194; break;
                case 152: key = 15; break;
                case 153: key = 146; break;
                case 154: key = 164; break;
                case 155: key = 16; break;
                case 156: key = 83; break;
                case 157: key = 242; break;
                case 158: key = 155; break;
                case 159: key = 181; break;
                case 160: key = 195; break;
                case 161: key = 20; break;
                case 162: key = 160; break;
                case 163: key = 85; break;
                case 164: key = 119; break;
                case 165: key = 97; break;
                case 166: key = 9; break;
                case 167: key = 188; break;
                case 168: key = 215; break;
                case 169: key = 201; break;
                case 170: key = 141; break;
                case 171: key = 91; break;
                case 172: key = 14; break;
                case 173: key = 227; break;
                case 174: key = 126; break;
                case 175: key = 74; break;
                case 176: key = 207; break;
                case 177: key = 45; break;
                case 178: key = 44; break;
                case 179: key = 125; break;
                case 180: key = 61; break;
                case 181: key = 171; break;
                case 182: key = 147; break;
                case 183: key = 50; break;
                case 184: key = 166; break;
                case 185: key = 7; break;
                case 186: key = 103; break;
                case 187: key = 172; break;
                case 188: key = 32; break;
                case 189: key = 129; break;
                case 190: key = 235; break;
                case 191: key = 3; break;
                case 192: key = 210; break;
                case 193: key = 64; break;
                case 194: key = 224; break;
                case 195: key = 220; break;
                case 196: key = 63; break;
                case 197: key = 161; break;
                case 198: key = 228; break;
                case 199: key = 87; break;
                case 200: key = 86; break;
                case 201: key = 4; break;
                case 202: key = 234; break;
                case 203: key = 240; break;
                case 204: key = 35; break;
                case 205: key = 75; break;
                case 206: key = 107; break;
                case 207: key = 156; break;
                case 208: key = 113; break;
                case 209: key = 138; break;
                case 210: key = 100; break;
                case 211: key = 150; break;
                case 212: key = 139; break;
                case 213: key = 145; break;
                case 214: key = 96; break;
                case 215: key = 131; break;
                case 216: key = 88; break;
                case 217: key = 90; break;
                case 218: key = 106; break;
                case 219: key = 128; break;
                case 220: key = 98; break;
                case 221: key = 124; break;
                case 222: key = 37; break;
                case 223: key = 206; break;
                case 224: key = 185; break;
                case 225: key = 162; break;
                case 226: key = 179; break;
                case 227: key = 26; break;
                case 228: key = 11; break;
                case 229: key = 151; break;
                case 230: key = 43; break;
                case 231: key = 121; break;
                case 232: key = 46; break;
                case 233: key = 117; break;
                case 234: key = 157; break;
                case 235: key = 31; break;
                case 236: key = 243; break;
                case 237: key = 132; break;
                case 238: key = 217; break;
                case 239: key = 81; break;
                case 240: key = 24; break;
                case 241: key = 127; break;
                case 242: key = 205; break;
                case 243: key = 12; break;
                case 244: key = 239; break;
                case 245: key = 226; break;
                case 246: key = 60; break;
                case 247: key = 238; break;
                case 248: key = 76; break;
                case 249: key = 233; break;
                case 250: key = 168; break;
                case 251: key = 241; break;
                case 252: key = 137; break;
                case 253: key = 18; break;
                case 254: key = 5; break;
                default: key = 29; break;
            }
            int k1 = (seed & 255) - key;
            if (k1 < 0) {
                k1 += 256;
            }
            int k2 = ((seed & 65535) >>> 8) - key;
            if (k2 < 0) {
                k2 += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                switch (i % 2) {
                    case 0: {
                        chars[i] = (char) (chars[i] ^ k1);
                        k1 = ((k1 >>> 3 | k1 << 5) ^ chars[i]) & 255;
                        break;
                    }
                    default: {
                        chars[i] = (char) (chars[i] ^ k2);
                        k2 = ((k2 >>> 3 | k2 << 5) ^ chars[i]) & 255;
                        break;
                    }
                }
            }
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }
}
