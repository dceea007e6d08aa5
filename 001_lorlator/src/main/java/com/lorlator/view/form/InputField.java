package com.lorlator.view.form;

import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;

/** A form input with its label. */
public class InputField {

    private final Input input;

    private final String label;

    public InputField(final Input input, final String label) {
        this.input = input;
        this.label = label;
    }

    public Input getInput() {
        return input;
    }

    /** The label (where there is one) for the input, followed by the input. */
    public Element getLabeledElement() {
        final ElementContainer container = new ElementContainer();
        if (label != null) {
            container.addElement(new Label(input.getAttribute("id")).addElement(label));
        }
        return container.addElement(input);
    }
}
