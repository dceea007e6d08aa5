/*
 * Shows the first address line of an Assignment as a labeled input and writes the submitted value
 * back to that same line. The render method reads getAddress().getLine1() and expects to be placed
 * inside a fieldset, while updateFromForm copies the form's address1 value onto the form's user.
 * The class keeps no per-instance state, so the one shared INSTANCE serves every form.
 */
package com.lorlator.appl.user.attribute;

import com.lorlator.appl.user.Assignment;
import com.lorlator.appl.user.UserForm;
import com.lorlator.util.FormElements;
import com.lorlator.view.PageContext;
import com.lorlator.view.form.InputField;

import java.util.Map;

import org.apache.ecs.Element;
import org.apache.ecs.html.FieldSet;

/**
 * Class to render the first address field
 */
public class Address1Field extends FormFieldBase
{
    public static final Address1Field INSTANCE = new Address1Field();

    @Override
    public void render(PageContext pc, Element parentElement, Assignment assignment, boolean editable,
            Map<FieldsetKey, Object> fieldsetDefinitions, Map<FieldsetKey, String> formContextValues)
    {
        // The parent must be a FieldSet, which is what FieldGroup.render passes to its children;
        // any other element type throws ClassCastException here.
        FieldSet fieldset = (FieldSet) parentElement;
        // The label text is looked up in the page's resource bundle under the ADDRESS_1 key, and
        // the editable flag decides what kind of element the helper builds.
        InputField input = FormElements.createInputField(editable, assignment.getAddress().getLine1(), 150, 40, cssClass, pc.getBundle()
                .getString(FieldsetKey.ADDRESS_1.getKey()));
        fieldset.addElement(input.getLabeledElement());
    }

    @Override
    public void updateFromForm(UserForm form)
    {
        String address1 = form.getAddress1();
        Assignment user = form.getUser();
        // The value is stored without any validation, so a blank or null entry replaces the
        // current line as it is.
        user.getAddress().setLine1(address1);
    }

    private static final String cssClass;
    static
    {
        cssClass = "".intern();
    }
}
