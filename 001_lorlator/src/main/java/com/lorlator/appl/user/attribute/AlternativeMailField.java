/*
 * Shows the user's alternative email as a labeled input and, on update, checks the submitted data
 * against the AlternativeMailRule chosen in the form. The validateMail method returns 0 when the
 * data passes, or a nonzero code when it fails. On 0 the new address is stored in the user's
 * contact info. On a nonzero code, SetUser.getErrorMessage turns the code and the form's error
 * parameters into text, and that text is recorded against ALTERNATIVE_MAIL while the stored
 * address stays unchanged.
 */
package com.lorlator.appl.user.attribute;

import com.lorlator.appl.user.AlternativeMailRule;
import com.lorlator.appl.user.Assignment;
import com.lorlator.appl.user.UserForm;
import com.lorlator.tx.user.SetUser;
import com.lorlator.util.Validate;
import com.lorlator.util.FormElements;
import com.lorlator.view.PageContext;
import com.lorlator.view.form.InputField;

import java.util.Map;
import java.util.ResourceBundle;

import org.apache.ecs.Element;
import org.apache.ecs.html.FieldSet;

/**
 * Class to render the Alternative email field
 */
public class AlternativeMailField extends FormFieldBase
{
    public static final AlternativeMailField INSTANCE = new AlternativeMailField();

    @Override
    public void render(PageContext pc, Element parentElement, Assignment assignment, boolean editable,
            Map<FieldsetKey, Object> fieldsetDefinitions, Map<FieldsetKey, String> formContextValues)
    {
        // The cast requires a FieldSet parent, as supplied by FieldGroup.render.
        final FieldSet fieldset = (FieldSet) parentElement;
        final ResourceBundle rb = pc.getBundle();

        // Make the input, and add it to fieldset.
        final InputField input = FormElements.createInputField(editable, assignment.getContactInfo().getAlternativeMail(), 85, 50, cssClass, rb
                .getString(FieldsetKey.ALTERNATIVE_MAIL.getKey()));

        fieldset.addElement(input.getLabeledElement());
    }

    @Override
    public void updateFromForm(UserForm form)
    {
        final Assignment user = form.getUser();

        final String mail = form.getAlternativeMail();
        final AlternativeMailRule rule = form.getAlternativeMailRule();
        final String currentMail = form.getCurrentAlternativeMail();
        final String oldMail = form.getOldAlternativeMail();

        // For example, rule CHECK with a blank new address returns 206, so an error is added and
        // the contact info keeps its previous value.
        int errorCode = validateMail(user, rule, mail, currentMail, oldMail);
        if (errorCode != 0)
        {
            String strings[] = form.getErrorParameters();
            String errorMessage = SetUser.getErrorMessage(errorCode, strings);
            form.addError(FieldsetKey.ALTERNATIVE_MAIL, errorMessage);
        }
        else
        {
            // This is reached only when validation returned 0. form.getUser() yields the same
            // assignment held in user above.
            form.getUser().getContactInfo().setAlternativeMail(mail);
        }
    }

    private static final String cssClass;
    static
    {
        cssClass = "".intern();
    }

    /**
     * Each rule checks a different input: LEAVE checks currentMail, CHECK checks newMail, REMOVE
     * checks oldMail. The first failed check returns its code at once.
     */
    private int validateMail(Assignment assignment, AlternativeMailRule rule, String newMail, String currentMail, String oldMail)
    {

        // A null rule skips every check and falls through to return 0.
        if (rule != null)
        {
            switch (rule)
            {
                case CHANGE:
                    // No validation necessary
                    break;

                case LEAVE:
                    if (Validate.isBlank(currentMail))
                    {
                        return (205);
                    }
                    break;

                case CHECK:
                    // The blank test comes before the format test, so an empty entry yields 206
                    // rather than 208.
                    if (Validate.isBlank(newMail))
                    {
                        return (206);
                    }
                    if (!Validate.isEmail(newMail))
                    {
                        return (208);
                    }
                    break;

                case REMOVE:
                    if (Validate.isBlank(oldMail))
                    {
                        return (207);
                    }
                    break;
            }
        }
        // Reaching this line means the data passed, or there was nothing to check.
        return (0);
    }
}
