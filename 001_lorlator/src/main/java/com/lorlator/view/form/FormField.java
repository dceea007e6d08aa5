package com.lorlator.view.form;

import com.lorlator.view.widget.LabeledField;
import org.apache.ecs.html.Input;

/** A form's input field with its label. */
public class FormField extends LabeledField {

    public FormField(final Input input, final String label) {
        super(input, label);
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
