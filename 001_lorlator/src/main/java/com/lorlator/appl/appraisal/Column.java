package com.lorlator.appl.appraisal;

import com.lorlator.appl.appraisal.roles.AppraisalRole;
import com.lorlator.util.EKPDate;
import com.lorlator.view.PageContext;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.TextArea;

/**
 * The columns (fields) of the appraisal sections. Each has a kind (text, date, rating or yes/no flag) and may belong to
 * a role: only a viewer in that role may change it. A field's request parameter is the column's name followed by the
 * row's name.
 */
public enum Column {
    OBJECTIVES(Kind.TEXT, null),
    HOW(Kind.TEXT, null),
    DETAILS(Kind.TEXT, null),
    MEASURE(Kind.TEXT, null),
    TARGET_DATE(Kind.DATE, null),
    PAST_TARGET_DATE(Kind.DATE, null),
    APPRAISEE_RATING(Kind.RATING, AppraisalRole.APPRAISEE),
    APPRAISER_RATING(Kind.RATING, AppraisalRole.APPRAISER),
    AGREED_RATING(Kind.RATING, AppraisalRole.APPRAISER),
    RATING_NA(Kind.FLAG, null),
    APPRAISEE_COMMENTS(Kind.TEXT, AppraisalRole.APPRAISEE),
    APPRAISER_COMMENTS(Kind.TEXT, AppraisalRole.APPRAISER),
    ALLOW_COPY(Kind.FLAG, null),
    AUTO_COPY(Kind.FLAG, null),
    APPRAISEE_FINAL_COMMENT(Kind.TEXT, AppraisalRole.APPRAISEE),
    APPRAISER_FINAL_COMMENT(Kind.TEXT, AppraisalRole.APPRAISER),
    SUPER_APPRAISER_FINAL_COMMENT(Kind.TEXT, AppraisalRole.SUPER_APPRAISER),
    COMPLIANCE_ATTITUDE(Kind.TEXT, null),
    CAREER_DEV_DIALOGUE(Kind.FLAG, null),
    APPRAISEE_ACCEPTANCE(Kind.FLAG, AppraisalRole.APPRAISEE),
    APPRAISER_ACCEPTANCE(Kind.FLAG, AppraisalRole.APPRAISER),
    SUPER_APPRAISER_ACCEPTANCE(Kind.FLAG, AppraisalRole.SUPER_APPRAISER);

    enum Kind {
        TEXT, DATE, RATING, FLAG
    }

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    private final Kind kind;
    private final AppraisalRole owner;

    Column(final Kind kind, final AppraisalRole owner) {
        this.kind = kind;
        this.owner = owner;
    }

    /** The column's share of a table's width: text columns take three shares, the others one. */
    private int weight() {
        return kind == Kind.TEXT ? 3 : 1;
    }

    /** The shares of the columns together. */
    public static int totalWeight(final List<Column> columns) {
        int total = 0;
        for (final Column column : columns) {
            total += column.weight();
        }
        return total;
    }

    public static int totalWidth(final List<Column> columns) {
        return totalWeight(columns);
    }

    /** The column's width (a percentage) in a table of the total shares. */
    public String widthFor(final int totalWeight) {
        return totalWeight <= 0 ? "" : weight() * 100 / totalWeight + "%";
    }

    public String width(final int totalWeight) {
        return widthFor(totalWeight);
    }

    /** The column's label in the locale. */
    public String localize(final Locale locale) {
        return com.lorlator.util.LocaleBundles.getString(getLabelKey(), locale);
    }

    /** Whether the column is rated on a scale. */
    public boolean isRating() {
        return usesScale();
    }

    /** Whether the viewer at the position, in these roles, may not change the column (as getAccess). */
    public boolean isReadOnly(final RatingScale scale, final Appraisee position, final List<AppraisalRole> roles, final boolean readOnly) {
        return getAccess(scale, null, roles, readOnly);
    }

    public boolean isHidden(final RatingScale scale, final Appraisee position, final List<AppraisalRole> roles, final boolean readOnly) {
        return isReadOnly(scale, position, roles, readOnly);
    }

    /** The bundle key of the column's label. */
    public String getLabelKey() {
        return "appraisal.column." + name().toLowerCase(Locale.ROOT);
    }

    /**
     * Whether the column has its own label (a column of a role, or "not applicable"); the designer names the
     * others.
     */
    public boolean isFixedLabel() {
        return owner != null || this == RATING_NA;
    }

    public boolean isLocalized() {
        return isFixedLabel();
    }

    /** The bundle key of the column's own label. */
    public String getDefaultLabel() {
        return getLabelKey();
    }

    public String getLabel() {
        return getDefaultLabel();
    }

    /** Whether the column is rated on a scale. */
    public boolean usesScale() {
        return kind == Kind.RATING;
    }

    /** Whether the viewer in these roles may not change the column: in a read-only view, or where it belongs to a role the viewer lacks. */
    public boolean getAccess(final RatingScale scale, final AppraisalStep step, final List<AppraisalRole> roles, final boolean readOnly) {
        return readOnly || owner != null && !owner.isIn(roles);
    }

    public boolean isApplicable(final RatingScale scale, final AppraisalStep step, final List<AppraisalRole> roles, final boolean readOnly) {
        return getAccess(scale, step, roles, readOnly);
    }

    /**
     * The column's labelled field in a section's form, named by the column and the section's sequence: the value as
     * text where it is read-only, else an input; marked where it is required. A field of the appraisee is disabled
     * for a viewer who is not the appraisee.
     */
    public Element renderField(final PageContext context, final String label, final int sequence, final RatingScale scale, final Object value,
            final boolean readOnly, final boolean required, final boolean notAppraisee) {
        final Div div = new Div();
        final String name = name() + sequence;
        final Label caption = new Label(name);
        caption.addElement(StringEscapeUtils.escapeHtml4(context.getResourceString(getLabelKey())));
        if (required) {
            caption.addElement("*");
        }
        div.addElement(caption);
        if (readOnly) {
            div.addElement(formatValue(context, scale, value));
        } else {
            final Element input = input(context, name, scale, value, notAppraisee && owner == AppraisalRole.APPRAISEE);
            div.addElement(input);
        }
        return div;
    }

    /** A row of the column's label and value. */
    public Element renderRow(final PageContext context, final RatingScale scale, final Object value) {
        final TR tr = new TR();
        tr.addElement(new TD(StringEscapeUtils.escapeHtml4(context.getResourceString(getLabelKey()))));
        tr.addElement(new TD(formatValue(context, scale, value)));
        return tr;
    }

    /** The column's input cell of the row; marked where a required value is missing. */
    public Element renderCell(final PageContext context, final String prefix, final String rowName, final RatingScale scale, final Object value,
            final boolean readOnly, final boolean markMissing, final boolean notOwnAppraisal) {
        final TD td = new TD();
        if (markMissing) {
            td.setClass("missing");
        }
        td.addElement(input(context, name() + rowName, scale, value, readOnly));
        return td;
    }

    public Element renderInput(final PageContext context, final String prefix, final String rowName, final RatingScale scale, final Object value,
            final boolean readOnly, final boolean markMissing, final boolean notOwnAppraisal) {
        return renderCell(context, prefix, rowName, scale, value, readOnly, markMissing, notOwnAppraisal);
    }

    public Element render(final PageContext context, final String prefix, final String rowName, final RatingScale scale, final Object value,
            final boolean readOnly, final boolean markMissing, final boolean notOwnAppraisal) {
        return renderCell(context, prefix, rowName, scale, value, readOnly, markMissing, notOwnAppraisal);
    }

    public Element inputCell(final PageContext context, final String prefix, final String rowName, final RatingScale scale, final Object value,
            final boolean readOnly, final boolean markMissing, final boolean notOwnAppraisal) {
        return renderCell(context, prefix, rowName, scale, value, readOnly, markMissing, notOwnAppraisal);
    }

    /** The column's value as a cell. */
    public Element renderReadOnlyCell(final PageContext context, final RatingScale scale, final Object value) {
        return new TD(formatValue(context, scale, value));
    }

    public Element renderValue(final PageContext context, final RatingScale scale, final Object value) {
        return renderReadOnlyCell(context, scale, value);
    }

    public Element renderReadOnly(final PageContext context, final RatingScale scale, final Object value) {
        return renderReadOnlyCell(context, scale, value);
    }

    public Element summaryCell(final PageContext context, final RatingScale scale, final Object value) {
        return renderReadOnlyCell(context, scale, value);
    }

    private Element input(final PageContext context, final String name, final RatingScale scale, final Object value, final boolean disabled) {
        switch (kind) {
            case RATING: {
                if (scale == null) {
                    final Input field = new Input(Input.TEXT, name, value == null ? "" : value.toString());
                    field.setDisabled(disabled);
                    return field;
                }
                final Select select = new Select(name);
                select.addElement(new Option("").addElement(""));
                for (final java.util.Map.Entry<String, String> option : scale.getValues().entrySet()) {
                    select.addElement(new Option(option.getKey()).setSelected(option.getKey().equals(value))
                            .addElement(StringEscapeUtils.escapeHtml4(context.getResourceString(option.getValue()))));
                }
                select.setDisabled(disabled);
                return select;
            }
            case FLAG: {
                final Input box = new Input(Input.CHECKBOX, name, "Y");
                box.setChecked(Boolean.TRUE.equals(value));
                box.setDisabled(disabled);
                return box;
            }
            case DATE: {
                final Input field = new Input(Input.TEXT, name, value instanceof Date ? formatDate(context, (Date) value) : "");
                field.setID(name);
                field.setDisabled(disabled);
                return field;
            }
            default: {
                final TextArea area = new TextArea(name, 3, 40);
                area.addElement(StringEscapeUtils.escapeHtml4(value == null ? "" : value.toString()));
                area.setDisabled(disabled);
                return area;
            }
        }
    }

    private static String formatDate(final PageContext context, final Date date) {
        final SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
        format.setTimeZone(context.calendarFactory().get().getTimeZone());
        return format.format(date);
    }

    private Element formatValue(final PageContext context, final RatingScale scale, final Object value) {
        final ElementContainer container = new ElementContainer();
        if (kind == Kind.RATING && scale != null && value != null && scale.getValues().containsKey(value.toString())) {
            final String label = StringEscapeUtils.escapeHtml4(context.getResourceString(scale.getValues().get(value.toString())));
            container.addElement(scale.isScoreHidden() ? label : StringEscapeUtils.escapeHtml4(value.toString()) + " " + label);
        } else if (value instanceof Date) {
            container.addElement(EKPDate.showDate((Date) value, context.getLocale(), context.calendarFactory()));
        } else if (value instanceof Boolean) {
            final Input box = new Input(Input.CHECKBOX, name(), "Y");
            box.setChecked((Boolean) value);
            box.setDisabled(true);
            container.addElement(box);
        } else if (value != null) {
            container.addElement(StringEscapeUtils.escapeHtml4(value.toString()));
        }
        return container;
    }
}
