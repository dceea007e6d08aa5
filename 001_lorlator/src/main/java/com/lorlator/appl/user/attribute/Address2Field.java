/*
 * Shows the second address line of an Assignment as a labeled input and writes the submitted value
 * back to that same line. The render method reads getAddress().getLine2() and expects to be placed
 * inside a fieldset, while updateFromForm copies the form's address2 value onto the form's user.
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
 * Class to render the second address field
 */
public class Address2Field extends FormFieldBase
{
    public static final Address2Field INSTANCE = new Address2Field();

    @Override
    public void render(PageContext pc, Element parentElement, Assignment assignment, boolean editable,
            Map<FieldsetKey, Object> fieldsetDefinitions, Map<FieldsetKey, String> formContextValues)
    {
        // The parent must be a FieldSet, which is what FieldGroup.render passes to its children;
        // any other element type throws ClassCastException here.
        FieldSet fieldset = (FieldSet) parentElement;
        // The label text comes from the page's resource bundle under the ADDRESS_2 key, and the
        // editable flag is passed through unchanged.
        InputField input = FormElements.createInputField(editable, assignment.getAddress().getLine2(), 150, 40, cssClass, pc.getBundle().getString(
                FieldsetKey.ADDRESS_2.getKey()));
        fieldset.addElement(input.getLabeledElement());
    }

    @Override
    public void updateFromForm(UserForm form)
    {
        String address2 = form.getAddress2();
        Assignment user = form.getUser();
        // The value is stored without validation, so a blank or null entry replaces the current
        // second line.
        user.getAddress().setLine2(address2);
    }

    private static final String cssClass;
    static
    {
        cssClass = "".intern();
    }
}
