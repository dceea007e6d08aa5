/*
 * Builds a select field from which a form designer picks a position of an appraisal chain. build
 * makes one option for each position in the PositionLookup, after a leading empty option that
 * stands for no position, and marks the option equal to the passed selection.
 */
package com.lorlator.appl.appraisal;

import com.lorlator.view.widget.SelectField;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.Option;

/** The designer's choice of a position of the appraisal chain. */
public class PositionPicker {

    private final PositionLookup positions;

    public PositionPicker(final PositionLookup positions) {
        this.positions = positions;
    }

    /** A select of the chain's positions (and none), the selected one chosen. */
    public SelectField build(final ResourceBundle bundle, final String name, final String label, final Appraisee selected, final boolean disabled) {
        final List<Option> options = new ArrayList<Option>();
        // The empty option is chosen only when the selection is null, so the select still has a
        // chosen value.
        options.add(new Option("").setSelected(selected == null).addElement(""));
        // A null lookup gives a select that holds only the empty option.
        if (positions != null) {
            for (final Appraisee appraisee : positions.getAppraisees()) {
                // Each option's value is the position's id; its name is HTML-escaped, and a null
                // name shows as empty.
                options.add(new Option(appraisee.getId()).setSelected(appraisee.equals(selected))
                        .addElement(StringEscapeUtils.escapeHtml4(appraisee.getName() == null ? "" : appraisee.getName())));
            }
        }
        final SelectField field = new SelectField(name, label, name, options, bundle);
        field.setDisabled(disabled);
        return field;
    }
}
