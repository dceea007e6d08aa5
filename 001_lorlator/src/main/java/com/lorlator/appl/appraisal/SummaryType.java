package com.lorlator.appl.appraisal;

import com.lorlator.view.widget.SelectField;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import org.apache.ecs.html.Option;

/** The summary row of a rated table: none, or the average of one of the rating columns. */
public enum SummaryType {
    NONE(null),
    APPRAISEE_AVERAGE(Column.APPRAISEE_RATING),
    APPRAISER_AVERAGE(Column.APPRAISER_RATING),
    AGREED_AVERAGE(Column.AGREED_RATING);

    /** The request parameter of the designer's choice. */
    static final String PARAM = "summaryType";

    /** The type's code in requests and stored settings. */
    public final String code = name();

    private final Column column;

    SummaryType(final Column column) {
        this.column = column;
    }

    /** The rating column that is averaged, or null. */
    public Column getColumn() {
        return column;
    }

    /** The type of the code (its name); NONE where there is none. */
    public static SummaryType fromCode(final String code) {
        for (final SummaryType type : values()) {
            if (type.name().equals(code)) {
                return type;
            }
        }
        return NONE;
    }

    public static SummaryType fromString(final String code) {
        return fromCode(code);
    }

    /**
     * The summary: the text, then the average of the rows' numeric ratings in the column with the decimals; only the
     * text where no row holds a numeric rating.
     */
    public String summarize(final ResourceBundle bundle, final RatingScale scale, final int decimals, final Collection<? extends RatedEntry> entries,
            final String text) {
        final String label = text == null ? "" : text;
        if (column == null || entries == null) {
            return label;
        }
        double sum = 0;
        int count = 0;
        for (final RatedEntry entry : entries) {
            final Object value = entry.getValue(column);
            if (value != null) {
                try {
                    sum += Double.parseDouble(value.toString().trim());
                    count++;
                } catch (final NumberFormatException e) {
                    // a rating that is no number does not count
                }
            }
        }
        if (count == 0) {
            return label;
        }
        final NumberFormat format = NumberFormat.getNumberInstance(bundle == null ? Locale.getDefault() : bundle.getLocale());
        format.setMinimumFractionDigits(Math.max(0, decimals));
        format.setMaximumFractionDigits(Math.max(0, decimals));
        return (label.isEmpty() ? "" : label + " ") + format.format(sum / count);
    }

    public String summarize(final ResourceBundle bundle, final int decimals, final Collection<? extends RatedEntry> entries, final String text) {
        return summarize(bundle, null, decimals, entries, text);
    }

    public String summarizeWithScale(final ResourceBundle bundle, final RatingScale scale, final int decimals,
            final Collection<? extends RatedEntry> entries, final String text) {
        return summarize(bundle, scale, decimals, entries, text);
    }

    /** The designer's choice of the summary type. */
    public static SelectField selector(final Locale locale, final SummaryType selected) {
        final List<Option> options = new ArrayList<Option>();
        for (final SummaryType type : values()) {
            final Option option = new Option(type.name());
            option.setSelected(type == selected);
            option.setTagText(type.name());
            options.add(option);
        }
        return new SelectField(PARAM, "", PARAM, options, locale);
    }

    public static SelectField chooser(final Locale locale, final SummaryType selected) {
        return selector(locale, selected);
    }

    public static SelectField createSelect(final Locale locale, final SummaryType selected) {
        return selector(locale, selected);
    }
}
