/*
 * Puts an input and its text label into one container. The label goes after a checkbox or radio
 * input and before every other type. The render and asElement methods both return the result of
 * toElement.
 */
package com.lorlator.view.widget;

import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;

/** An input field with its label; the label follows a checkbox or radio button and precedes other fields. */
public class LabeledField extends com.lorlator.view.form.CellModel {

    private final Input input;

    private final String label;

    public LabeledField(final Input input, final String label) {
        super(input, label);
        this.input = input;
        this.label = label;
    }

    public Input getInput() {
        return input;
    }

    public String getLabel() {
        return label;
    }

    /** The field with its label. */
    public Element toElement() {
        final ElementContainer container = new ElementContainer();
        final String type = input.getAttribute("type");
        // The type is compared ignoring case, so a type of "Checkbox" also puts the label after
        // the input.
        final boolean after = Input.CHECKBOX.equalsIgnoreCase(type) || Input.RADIO.equalsIgnoreCase(type);
        if (!after) {
            addLabel(container);
        }
        container.addElement(input);
        if (after) {
            addLabel(container);
        }
        return container;
    }

    public Element render() {
        return toElement();
    }

    public Element asElement() {
        return toElement();
    }

    private void addLabel(final ElementContainer container) {
        if (label != null && !label.isEmpty()) {
            // The label points at the input's id, or at its name where the input has no id; a null
            // or empty label adds nothing.
            final String id = input.getAttribute("id");
            container.addElement(new Label(id == null ? input.getAttribute("name") : id).addElement(label));
        }
    }
}
