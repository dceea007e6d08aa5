package com.lorlator.view.form;

import com.lorlator.view.widget.LabeledField;
import org.apache.ecs.html.Input;

/** A form's input field with its label. */
public class FormField extends LabeledField {

    public FormField(final Input input, final String label) {
        super(input, label);
    }

    /** A radio button of the id in the group of the name, with its value and label. */
    public FormField(final String id, final String name, final String value, final boolean checked, final String label) {
        this(radio(id, name, value, checked), label);
    }

    private static Input radio(final String id, final String name, final String value, final boolean checked) {
        final Input input = new Input(Input.RADIO, name, value);
        input.setID(id);
        input.setChecked(checked);
        return input;
    }

    /** The same as {@link #localize(java.util.ResourceBundle)}, under the name that the appraisal pages call. */
    public FormField withBundle(final java.util.ResourceBundle bundle) {
        return localize(bundle);
    }

    /** Marks the field as written in the bundle's language. */
    public FormField localize(final java.util.ResourceBundle bundle) {
        getInput().setLang(bundle.getLocale().toLanguageTag());
        return this;
    }
}
