package com.lorlator.appl.appraisal;

import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.JQuery;
import com.lorlator.view.PageContext;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.P;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TH;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;
import org.apache.ecs.html.TextArea;

/**
 * A section of an appraisal form; its {@link ScreenType} tells which. A section lists the positions of the appraisal
 * chain that work on it and has its title, instructions and help text. The appraisal pages render it for editing or
 * read-only, save it and check whether it is complete; the form designer renders its settings and reads them back.
 */
public abstract class FormSection {

    /** Request parameters of the designer fields that all sections share. */
    protected static final String TITLE_PARAM = "sectionTitle";
    protected static final String INSTRUCTIONS_PARAM = "sectionInstructions";
    protected static final String HELP_PARAM = "sectionHelp";
    protected static final String APPRAISEES_PARAM = "sectionAppraisees";
    protected static final String SCOPE_PARAM = "sectionScope";
    protected static final String COLUMNS_PARAM = "sectionColumns";
    protected static final String REQUIRED_PARAM = "sectionRequired";
    protected static final String PREVIOUS_PARAM = "sectionPreviousColumns";
    protected static final String NOTE_PARAM = "sectionNote";
    protected static final String LABEL_SUFFIX = "_label";
    protected static final String CATEGORY_PARAM = "sectionCategory";

    private static final String[] FLAGS = new String[0];

    private final String id;
    private final ScreenType type;
    private final String title;
    private final String instructions;
    private final String help;
    private final int sequence;
    private final List<Appraisee> appraisees;
    private final String note;

    protected FormSection(final String id, final ScreenType type, final String title, final String instructions, final String help,
            final int sequence, final List<Appraisee> appraisees, final String note) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.instructions = instructions;
        this.help = help;
        this.sequence = sequence;
        this.appraisees = appraisees == null ? new ArrayList<Appraisee>() : appraisees;
        this.note = note;
    }

    public static String[] guardFlags() {
        return FLAGS;
    }

    public static String[] controlFlags() {
        return FLAGS;
    }

    /** The mark of a required field. */
    public static Element requiredMarker(final java.util.ResourceBundle bundle) {
        final org.apache.ecs.html.Span span = new org.apache.ecs.html.Span();
        span.setClass("required");
        span.setTitle(bundle.getString("appraisal.required"));
        return span.addElement("*");
    }

    public String getId() {
        return id;
    }

    public ScreenType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getHelp() {
        return help;
    }

    /** The section's place in the form; its fields are named by it. */
    public int getSequence() {
        return sequence;
    }

    /** The positions of the chain that work on the section. */
    public List<Appraisee> getAppraisees() {
        return Collections.unmodifiableList(appraisees);
    }

    public String getNote() {
        return note;
    }

    /** The category under which entries are copied between sections; none unless the section says so. */
    public String getCategory() {
        return null;
    }

    /** Whether the section is worked on at the step: the position whose turn it is works on it. */
    protected boolean isActiveAt(final AppraisalStep step) {
        return step != null && step.getAppraisee() != null && appraisees.contains(step.getAppraisee());
    }

    /** The section's box: its title, its instructions and then the element (a legend, a frame ...), if any. */
    protected Div createContainer(final PageContext context, final Element element) {
        final Div div = new Div();
        div.setClass("appraisalSection");
        if (StringUtils.isNotBlank(title)) {
            div.addElement(new P().addElement(StringEscapeUtils.escapeHtml4(context.getResourceString(title))));
        }
        if (StringUtils.isNotBlank(instructions)) {
            div.addElement(new P().addElement(StringEscapeUtils.escapeHtml4(instructions)));
        }
        if (element != null) {
            div.addElement(element);
        }
        return div;
    }

    // --- the slots each section fills ---

    /** The section for editing, its fields named with the prefix. */
    public abstract Element render(PageContext context, String prefix, Appraisal appraisal, boolean flag1, boolean flag2, boolean flag3);

    /** The section read-only. */
    public abstract Element renderReadOnly(PageContext context, Appraisal appraisal, boolean flag);

    /** Saves the section's fields of the request. */
    public abstract void save(TransactionContext context, Appraisal appraisal, boolean flag) throws com.lorlator.appl.ApplicationException;

    /** Whether the section is complete (or need not be) for the appraisal. */
    public abstract boolean isApplicable(Appraisal appraisal, boolean flag1, boolean flag2, boolean flag3);

    /** Whether the section is closed to the viewer of the appraisal; none is unless it says so. */
    public boolean isHidden(final Appraisal appraisal) {
        return false;
    }

    /** The designer's fields of the section's settings. */
    public abstract void addFields(Div div, PageContext context, AppraisalScores scores, Map<String, RatingScale> scales, PositionLookup positions);

    /** Reads the section's settings from the designer's request. */
    protected abstract FormSection loadFrom(TransactionContext context, ScaleCatalog scales, PositionLookup positions)
            throws com.lorlator.appl.ApplicationException;

    /** The bundle keys of the messages the section's scripts show. */
    public abstract List<String> getMessages();

    /** Whether the section stands apart for the viewer of the appraisal; none does unless it says so. */
    public boolean isNotSelfAppraisal(final Appraisal appraisal) {
        return false;
    }

    /** Which columns the viewer must fill in; a section sets its own. */
    protected Map<Column, Boolean> buildCommentPermissions() {
        final Map<Column, Boolean> map = new EnumMap<Column, Boolean>(Column.class);
        for (final Column column : Column.values()) {
            map.put(column, Boolean.FALSE);
        }
        return map;
    }

    /** Adds the scripts (and their resources) the section's page needs; none unless the section says so. */
    public void registerResources(final JQuery jQuery, final Set<String> resources) {
    }

    // --- designer helpers ---

    /** The columns chosen in the designer's request. */
    protected List<Column> readColumns(final TransactionContext context) {
        return toColumns(context.getUtf8ParameterValues(COLUMNS_PARAM));
    }

    /** The columns marked as required in the designer's request. */
    protected List<Column> readRequiredColumns(final TransactionContext context) {
        return toColumns(context.getUtf8ParameterValues(REQUIRED_PARAM));
    }

    private static List<Column> toColumns(final String[] names) {
        final List<Column> columns = new ArrayList<Column>();
        if (names != null) {
            for (final String name : names) {
                for (final Column column : Column.values()) {
                    if (column.name().equals(name)) {
                        columns.add(column);
                    }
                }
            }
        }
        return columns;
    }

    /** The columns the section showed when the designer's page was drawn. */
    protected List<Column> readPreviousColumns(final TransactionContext context) {
        return toColumns(context.getUtf8ParameterValues(PREVIOUS_PARAM));
    }

    /** Whether the designer turned the column on or off. */
    protected boolean hasColumnChanged(final List<Column> columns, final List<Column> previous, final Column column) {
        return columns.contains(column) != previous.contains(column);
    }

    /** Whether the position works on the section. */
    protected boolean isShownTo(final Appraisee appraisee) {
        return appraisees.contains(appraisee);
    }

    /**
     * The value of the column to store: the request's value where the viewer may change the column, else the value it
     * held.
     */
    protected String resolveValue(final String value, final String previous, final Column column, final Appraisal appraisal, final RatingScale scale) {
        return column.isReadOnly(scale, appraisal.getAppraisee(), appraisal.getRoles(), false) ? previous : value;
    }

    /** The designer's field of the section's note. */
    protected com.lorlator.view.widget.LabeledField noteField(final PageContext context, final String note) {
        final Input input = new Input(Input.TEXT, NOTE_PARAM, StringUtils.defaultString(note));
        input.setSize(50);
        return new com.lorlator.view.widget.LabeledField(input, context.getResourceString("appraisal.section.note"));
    }

    /** The script's list of the columns of the table: each column's name and label. */
    protected String buildColumnScript(final PageContext context, final List<Column> columns) {
        final StringBuilder js = new StringBuilder("[");
        for (final Column column : columns) {
            if (js.length() > 1) {
                js.append(',');
            }
            js.append("{name:'").append(StringEscapeUtils.escapeEcmaScript(column.name())).append("',label:'")
                    .append(StringEscapeUtils.escapeEcmaScript(context.getResourceString(column.getLabelKey()))).append("'}");
        }
        return js.append("]").toString();
    }

    /** The designer's field of the section's category. */
    protected com.lorlator.view.widget.LabeledField renderCategoryField(final PageContext context, final String category) {
        final Input input = new Input(Input.TEXT, CATEGORY_PARAM, StringUtils.defaultString(category));
        input.setSize(50);
        return new com.lorlator.view.widget.LabeledField(input, context.getResourceString("appraisal.section.category"));
    }

    /** Whether the column is chosen and marked as required. */
    protected boolean isRequired(final List<Column> columns, final List<Column> required, final Column column) {
        return columns.contains(column) && required.contains(column);
    }

    /** The designer's fields of the section itself: title, instructions, help text and the positions that work on it. */
    protected Element renderSectionDetails(final PageContext context, final FormSection section, final PositionLookup positions) {
        final Table table = new Table();
        table.addElement(new TR().addElement(new TD(new Label(TITLE_PARAM).addElement(StringEscapeUtils.escapeHtml4(context.getResourceString("appraisal.section.title")))))
                .addElement(new TD(new Input(Input.TEXT, TITLE_PARAM, StringUtils.defaultString(section.getTitle())).setSize(50).setMaxlength(255))));
        table.addElement(new TR().addElement(new TD(StringEscapeUtils.escapeHtml4(context.getResourceString("appraisal.section.instructions"))))
                .addElement(new TD(new TextArea(INSTRUCTIONS_PARAM, 3, 50).addElement(StringEscapeUtils.escapeHtml4(StringUtils.defaultString(section.getInstructions()))))));
        table.addElement(new TR().addElement(new TD(StringEscapeUtils.escapeHtml4(context.getResourceString("appraisal.section.help"))))
                .addElement(new TD(new TextArea(HELP_PARAM, 3, 50).addElement(StringEscapeUtils.escapeHtml4(StringUtils.defaultString(section.getHelp()))))));
        if (positions != null) {
            final TD td = new TD();
            for (final Appraisee appraisee : positions.getAppraisees()) {
                final Input box = new Input(Input.CHECKBOX, APPRAISEES_PARAM, appraisee.getId());
                box.setChecked(section.getAppraisees().contains(appraisee));
                td.addElement(box).addElement(StringEscapeUtils.escapeHtml4(StringUtils.defaultString(appraisee.getName())));
            }
            table.addElement(new TR().addElement(new TD(StringEscapeUtils.escapeHtml4(context.getResourceString("appraisal.section.appraisees")))).addElement(td));
        }
        return table;
    }

    /** The designer's choice of the roles the section is open to: every role, or one. */
    protected Element renderScopeSelector(final PageContext context, final RoleResolver scope, final boolean disabled) {
        final Select select = new Select(SCOPE_PARAM);
        select.setDisabled(disabled);
        select.addElement(new Option(RoleResolver.ALL.code).addElement(StringEscapeUtils.escapeHtml4(context.getResourceString("appraisal.scope.all")))
                .setSelected(RoleResolver.ALL.equals(scope)));
        for (final com.lorlator.appl.appraisal.roles.AppraisalRole role : com.lorlator.appl.appraisal.roles.AppraisalRole.values()) {
            final RoleResolver one = RoleResolver.parse(role.code);
            select.addElement(new Option(one.code).addElement(StringEscapeUtils.escapeHtml4(context.getResourceString(role.getLabelKey())))
                    .setSelected(one.equals(scope)));
        }
        final ElementContainer container = new ElementContainer();
        container.addElement(new Label(SCOPE_PARAM).addElement(StringEscapeUtils.escapeHtml4(context.getResourceString("appraisal.section.scope"))));
        return container.addElement(select);
    }

    /**
     * The designer's table of the columns the section may show: for each, whether it is shown, its label and whether
     * it is required. Once the form is in use, the table cannot be changed.
     */
    protected Element renderColumnFields(final PageContext context, final Column[] columns, final List<Column> shown, final Map<Column, String> labels,
            final boolean locked) {
        final Table table = new Table();
        table.addElement(new TR().addElement(new TH(StringEscapeUtils.escapeHtml4(context.getResourceString("appraisal.column.shown"))))
                .addElement(new TH(StringEscapeUtils.escapeHtml4(context.getResourceString("appraisal.column.label"))))
                .addElement(new TH(StringEscapeUtils.escapeHtml4(context.getResourceString("appraisal.column.required")))));
        final Map<Column, Boolean> required = buildCommentPermissions();
        for (final Column column : columns) {
            final Input box = new Input(Input.CHECKBOX, COLUMNS_PARAM, column.name());
            box.setChecked(shown != null && shown.contains(column));
            box.setDisabled(locked);
            final String label = labels == null ? null : labels.get(column);
            final Input text = new Input(Input.TEXT, column.name() + LABEL_SUFFIX, StringUtils.defaultString(label));
            text.setDisabled(locked);
            final Input mandatory = new Input(Input.CHECKBOX, REQUIRED_PARAM, column.name());
            mandatory.setChecked(Boolean.TRUE.equals(required.get(column)));
            mandatory.setDisabled(locked);
            final TD shownCell = new TD(box).addElement(StringEscapeUtils.escapeHtml4(context.getResourceString(column.getLabelKey())));
            if (shown != null && shown.contains(column)) {
                shownCell.addElement(new Input(Input.HIDDEN, PREVIOUS_PARAM, column.name()));
            }
            table.addElement(new TR().addElement(shownCell).addElement(new TD(text)).addElement(new TD(mandatory)));
        }
        return table;
    }
}
