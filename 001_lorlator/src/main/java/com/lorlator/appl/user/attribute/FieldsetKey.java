package com.lorlator.appl.user.attribute;

import com.lorlator.appl.user.Assignment;
import com.lorlator.appl.user.UserContext;
import com.lorlator.appl.user.UserForm;
import com.lorlator.view.PageContext;

import java.util.Map;

import org.apache.ecs.Element;

/**
 * The fields and fieldsets of the user form: each has its resource key (also the id of a fieldset) and the fields
 * it holds, and hands the form's steps to the class that implements it.
 */
public enum FieldsetKey {
    ADDRESS_1("user.address1"),
    ADDRESS_2("user.address2"),
    ALTERNATIVE_MAIL("user.alternativeMail"),
    EXPIRATION_DATE("user.expirationDate"),
    PERSONAL_INFORMATION_FIELDSET("user.personalInformation", ADDRESS_1, ADDRESS_2, ALTERNATIVE_MAIL, EXPIRATION_DATE),
    PERSONAL_INFORMATION_FIELDSET_USERID_AUTOGEN("user.personalInformation", ADDRESS_1, ADDRESS_2, ALTERNATIVE_MAIL,
            EXPIRATION_DATE),
    USER_ATTRIBUTES_FIELDSET("user.attributes");

    private final String key;

    private final FieldsetKey[] fields;

    FieldsetKey(final String key, final FieldsetKey... fields) {
        this.key = key;
        this.fields = fields;
    }

    public String getKey() {
        return key;
    }

    /** The fields of a fieldset, in their order; none for a field. */
    public FieldsetKey[] getFields() {
        return fields.clone();
    }

    /** The class that implements the field (looked up when used, as some of them are built late). */
    private FormFieldBase field() {
        switch (this) {
        case ADDRESS_1:
            return Address1Field.INSTANCE;
        case ADDRESS_2:
            return Address2Field.INSTANCE;
        case ALTERNATIVE_MAIL:
            return AlternativeMailField.INSTANCE;
        case EXPIRATION_DATE:
            return ExpirationDateField.INSTANCE;
        case PERSONAL_INFORMATION_FIELDSET:
            return PersonalInformationFieldSet.standard;
        case PERSONAL_INFORMATION_FIELDSET_USERID_AUTOGEN:
            return PersonalInformationFieldSet.autogenUserId;
        default:
            return UserAttributesFieldsetBuilder.INSTANCE;
        }
    }

    public void preprocess(final UserContext context) {
        field().preprocess(context);
    }

    public void render(final PageContext pc, final Element parent, final Assignment assignment, final boolean readOnly,
            final Map<FieldsetKey, Object> fieldsetDefinitions, final Map<FieldsetKey, String> formContextValues) {
        field().render(pc, parent, assignment, readOnly, fieldsetDefinitions, formContextValues);
    }

    public void updateFromForm(final UserForm form) {
        field().updateFromForm(form);
    }

    public void afterUpdate(final UserForm form) {
        field().afterUpdate(form);
    }
}
