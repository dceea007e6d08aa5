package com.lorlator.appl.appraisal;

import com.lorlator.view.PageContext;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/** A rating scale of an appraisal: its values (code and label, in order), the position that owns it, and whether scores stay hidden. */
public class RatingScale {

    private final String key;
    private final String name;
    private final Appraisee owner;
    private final boolean scoreHidden;
    private final Map<String, String> values;

    public RatingScale(final String key, final String name, final Appraisee owner, final boolean scoreHidden, final Map<String, String> values) {
        this.key = key;
        this.name = name;
        this.owner = owner;
        this.scoreHidden = scoreHidden;
        this.values = values == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<String, String>(values);
    }

    public String getKey() {
        return key;
    }

    public String getCode() {
        return key;
    }

    public String getName() {
        return name;
    }

    /** The position that rates with the scale. */
    public Appraisee getOwner() {
        return owner;
    }

    public boolean isScoreHidden() {
        return scoreHidden;
    }

    /** The scale's values: code to label, in order. */
    public Map<String, String> getValues() {
        return Collections.unmodifiableMap(values);
    }

    /** The legend of the scale for the rated columns: each value with its label. */
    public Element renderLegend(final PageContext context, final List<Column> columns) {
        final Table table = new Table();
        table.setClass("ratingLegend");
        for (final Map.Entry<String, String> value : values.entrySet()) {
            final TR tr = new TR();
            if (!scoreHidden) {
                tr.addElement(new TD(StringEscapeUtils.escapeHtml4(value.getKey())));
            }
            tr.addElement(new TD(StringEscapeUtils.escapeHtml4(context.getResourceString(value.getValue()))));
            table.addElement(tr);
        }
        return new Div().addElement(table);
    }

    public Element legend(final PageContext context, final List<Column> columns) {
        return renderLegend(context, columns);
    }
}
