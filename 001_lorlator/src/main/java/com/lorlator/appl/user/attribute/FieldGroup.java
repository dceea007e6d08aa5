/*
 * An abstract composite field: the subclass supplies a FieldsetKey through getDefinition, and that
 * key's getFields array lists the child fields. Each lifecycle call (preprocess, render,
 * updateFromForm and afterUpdate) is forwarded to every child in array order. Rendering wraps the
 * children in a new FieldSet whose title comes from the bundle and whose id is the definition's
 * key. That fieldset is then appended to the parent, which must be a Div.
 */
package com.lorlator.appl.user.attribute;

import com.lorlator.appl.user.Assignment;
import com.lorlator.appl.user.UserContext;
import com.lorlator.appl.user.UserForm;
import com.lorlator.util.FormElements;
import com.lorlator.view.PageContext;

import java.util.Map;

import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.FieldSet;

public abstract class FieldGroup extends FormFieldBase
{
    public abstract FieldsetKey getDefinition();

    @Override
    public void preprocess(UserContext context)
    {
        // getDefinition is called again in each method, so a subclass whose definition depends on
        // instance state affects every pass the same way.
        FieldsetKey[] defs = getDefinition().getFields();
        for (FieldsetKey fs : defs)
        {
            fs.preprocess(context);
        }
    }

    @Override
    public void render(PageContext pc, Element parentElement, Assignment assignment, boolean editable,
            Map<FieldsetKey, Object> fieldsetDefinitions, Map<FieldsetKey, String> formContextValues)
    {
        // The same definition key supplies both the bundle lookup for the title and the id set on
        // the next line.
        final FieldSet fieldset = FormElements.createFieldSet(pc.getBundle().getString(getDefinition().getKey()));
        fieldset.setID(getDefinition().getKey());
        final FieldsetKey[] fields = getDefinition().getFields();

        for (FieldsetKey field : fields)
        {
            // Children render into the new fieldset rather than into the parent Div, which is why
            // child fields can cast their parent to FieldSet.
            field.render(pc, fieldset, assignment, editable, fieldsetDefinitions, formContextValues);
        }
        ((Div) parentElement).addElement(fieldset);
    }

    @Override
    public void updateFromForm(UserForm form)
    {
        final FieldsetKey[] fields = getDefinition().getFields();

        for (FieldsetKey field : fields)
        {
            // Children update in array order, so a later child sees any changes an earlier child
            // made to the form or user.
            field.updateFromForm(form);
        }
    }

    @Override
    public void afterUpdate(UserForm form)
    {
        final FieldsetKey[] fields = getDefinition().getFields();

        for (FieldsetKey field : fields)
        {
            field.afterUpdate(form);
        }
    }
}
