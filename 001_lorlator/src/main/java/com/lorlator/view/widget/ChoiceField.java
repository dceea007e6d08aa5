/*
 * A form field for a radio input with its label. Its toElement appends a span of class description
 * after the field's own element.
 */
package com.lorlator.view.widget;

import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Span;

/** A radio button with its label and, where given, a description after it. */
public class ChoiceField extends com.lorlator.view.form.FormField {

    private final String description;

    public ChoiceField(final Input input, final String label, final String description) {
        super(input, label);
        this.description = description;
    }

    @Override
    public Element toElement() {
        final ElementContainer container = new ElementContainer().addElement(super.toElement());
        // A null or empty description adds no span, so the container holds only the field's
        // element.
        if (description != null && !description.isEmpty()) {
            final Span span = new Span();
            span.setClass("description");
            container.addElement(span.addElement(description));
        }
        return container;
    }
}
