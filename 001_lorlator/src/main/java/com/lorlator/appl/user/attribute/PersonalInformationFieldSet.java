package com.lorlator.appl.user.attribute;

import com.lorlator.appl.user.Assignment;
import com.lorlator.util.FormElements;
import com.lorlator.view.PageContext;
import com.lorlator.view.form.InputField;

import java.util.Map;
import java.util.ResourceBundle;

import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.FieldSet;
import org.apache.ecs.html.P;

/**
 * Renders the personal information part of the user form
 */
public class PersonalInformationFieldSet extends FieldGroup
{
    public static final PersonalInformationFieldSet standard = new PersonalInformationFieldSet(false);
    public static final PersonalInformationFieldSet autogenUserId = new PersonalInformationFieldSet(true);

    private boolean userIdAutogen = false;

    /**
     * The constructor is private, so standard and autogenUserId are the only instances.
     */
    private PersonalInformationFieldSet(boolean userIdAutogen)
    {
        this.userIdAutogen = userIdAutogen;
    }

    @Override
    public void render(PageContext pc, Element topLevelDiv, Assignment assignment, boolean editable,
            Map<FieldsetKey, Object> fieldsetDefinitions, Map<FieldsetKey, String> formContextValues)
    {
        ResourceBundle rb = pc.getBundle();

        // The title is taken from the bundle under the key of the chosen definition.
        final FieldSet fieldset = FormElements.createFieldSet(rb.getString(getDefinition().getKey()));

        // Render all the fields
        final FieldsetKey[] fields = getDefinition().getFields();
        for (FieldsetKey field : fields)
        {
            // Children receive the fieldset as their parent, which satisfies the FieldSet casts in
            // the individual field classes.
            field.render(pc, fieldset, assignment, editable, fieldsetDefinitions, formContextValues);
        }

        // The input is created with an empty value, sizes of 1 and a null label. Only its bare
        // input element is used below, not a labeled element.
        InputField noAttributesMsg = FormElements.createInputField(editable, "", 1, 1, "", null);

        P hint = new P();
        hint.setClass(cssClass);
        // An explicit closing tag is required so the paragraph wraps the input correctly.
        hint.setNeedClosingTag(true);
        hint.addElement(noAttributesMsg.getInput());

        fieldset.addElement(hint);

        ((Div) topLevelDiv).addElement(fieldset);
    }

    /**
     * Return a reference to the proper definition instance, based on whether users are auto-generated or not.
     * 
     * @return the definition of this fieldset
     */
    @Override
    public FieldsetKey getDefinition()
    {
        // The flag is fixed at construction, so each instance always returns the same definition.
        if (userIdAutogen)
        {
            return FieldsetKey.PERSONAL_INFORMATION_FIELDSET_USERID_AUTOGEN;
        }
        else
        {
            return FieldsetKey.PERSONAL_INFORMATION_FIELDSET;
        }
    }

    private static final String cssClass;
    static
    {
        cssClass = "".intern();
    }
}
